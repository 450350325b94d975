/*
 * Builds one cart item from a product display and walks the user through its choices before adding
 * it to the cart. run either starts directly with the only product or opens a popup whose chosen
 * row comes back through publish. runMainCartItem then creates mMainCartItem, and
 * runNextAttributes repeats for each missing attribute: it fills trivial ones itself, or loads a
 * selection module whose context variables loadCurrentContextInModule fills. The page answers
 * through updateSupplement, addMissingSupplement, calculePreview and updateQuantity. Each of those
 * methods dereferences mMainCartItem, so they need runMainCartItem's database callback to have
 * succeeded first. Totals and errors reach the UI through module-scope context variables followed
 * by update notifications.
 */
package com.zenravel.old_foodmarket.foodmarket.service;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.IModuleNavigator;
import com.zenravel.client.android.mobyk.exception.PluginError;
import com.zenravel.client.android.mobyk.exception.SettingsException;
import com.zenravel.client.android.mobyk.object.AnimationVo;
import com.zenravel.client.android.mobyk.object.action.event.Event;
import com.zenravel.client.android.mobyk.object.action.event.IEventHandler;
import com.zenravel.client.android.mobyk.object.action.event.ISubscriber;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.services.mobyts.MobytsHelper;
import com.zenravel.client.android.mobyk.view.module.BodyController;
import com.zenravel.client.android.mobyk.view.module.MobyController;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.base.event.WillAddCartItemEvent;
import com.zenravel.old_foodmarket.foodmarket.model.ISupplement;
import com.zenravel.old_foodmarket.foodmarket.model.Product;
import com.zenravel.old_foodmarket.foodmarket.model.ProductDisplay;
import com.zenravel.old_foodmarket.foodmarket.model.ProductHeader;
import com.zenravel.old_foodmarket.foodmarket.model.Taxonomy;
import com.zenravel.old_foodmarket.foodmarket.model.cart.SimpleCartItem;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Attribute;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMVerifyException;
import com.zenravel.old_foodmarket.foodmarket.service.database.DatabaseManager;
import com.zenravel.old_foodmarket.foodmarket.service.database.IDatabaseManager;
import com.zenravel.old_popup.popup.model.PopupAction;
import com.zenravel.old_popup.popup.utils.PopupUtils;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.plugin.context.model.ScopeTypeEnum;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements IEventHandler so that the popup's choice arrives in publish. The handler and
 * subscription methods are empty, so publish is the only route in.
 */
public class CartItemFactory implements IEventHandler {

    public static final String POPUP_IDENTIFIER = "ChooseProduct";
    private static final String TAG = CartItemFactory.class.getName();
    /**
     * Shared singleton, used both for synchronous lookups and for the callback-based
     * getProductById in runMainCartItem.
     */
    private IDatabaseManager mDbManager = DatabaseManager.getInstance();
    /**
     * Read from the "pr_ref" custom setting at construction. It is embedded in the collection type
     * of custom_manage_attributes_1, so a value of 12 gives
     * "Collection<#12,Entity<ProductDisplay>>".
     */
    private int mFieldProductRef;
    /**
     * Held weakly, so getContext returns whatever the reference still holds, which is null once
     * the activity has been collected.
     */
    private WeakReference<IMobyActivity> mContextRef;
    /**
     * History depth recorded by run, with -1 meaning run has not happened yet. After a successful
     * add, backToHistory uses this value.
     */
    private int mBeginStackHistory = -1;
    /**
     * Last total computed by syncTotalPrice, before formatting.
     */
    private double mPriceNumber = 0;
    /**
     * Unit price of a candidate choice that is not yet committed. It is multiplied by the quantity
     * in the total and reset to 0 whenever a selection module is filled.
     */
    private double mPreview = 0;
    /**
     * Null until the database callback in runMainCartItem succeeds. Every later step reads and
     * mutates this single item.
     */
    private SimpleCartItem mMainCartItem;
    private ProductDisplay mProductDisplay;
    /**
     * Pickup slot passed to every availability check and to the product ordering, so the popup
     * list and the publish lookup agree.
     */
    private Date mSlotPickup;


    /*** Methods ***/
    CartItemFactory(IMobyActivity context, ProductDisplay product, Date slotPickup) {
        mContextRef = new WeakReference<>(context);
        mProductDisplay = product;
        mSlotPickup = slotPickup;
        // SettingsException is checked, so a missing or bad "pr_ref" setting is rethrown as an
        // Error and construction fails outright.
        try {
            mFieldProductRef = Integer.valueOf(context.getSettingsAccessor().getCustomSettingsInt("mbv_foodmarket",
                    "pr_ref"));
        } catch (SettingsException e) {
            throw new Error(e.getMessage(), e);
        }
    }

    /**
     * Changes the quantity and then recomputes the displayed total and quantity. When the context
     * proxy cannot be found, the change is kept but the variables are not refreshed.
     */
    public void updateQuantity(int itemQuantity) {
        mMainCartItem.setItemQuantity(itemQuantity);
        //Context
        ContextProxy contextProxy = (ContextProxy) CustomContextApiFacade.getInstance()
                .retrieveProxy(ContextProxy.class.getName());
        if (contextProxy == null) {
            Log.e(TAG, "calculePreview: proxy null ...");
        } else {
            syncTotalPrice(contextProxy);
        }
    }

    public ProductDisplay getCurrentProductDisplay() {
        return mProductDisplay;
    }

    /**
     * May return null once the activity has been garbage collected.
     */
    public IMobyActivity getContext() {
        return mContextRef.get();
    }

    /*** Methods : Mains flow ***/
    void run() throws FMException {
        // Takes the current history size plus one before any module is pushed, so a size of 3
        // records 4. runFinalize passes this number to backToHistory after the cart accepts the
        // item.
        mBeginStackHistory  = getContext().getModuleLoader().getHistory().size(getContext()
                .getModuleLoader().getActualContextHistory())+1;
        // One product starts the item flow directly, several open a chooser popup, and zero throws
        // NO_PRODUCT_FOUND.
        if (mProductDisplay.getProducts().size() == 1) {
            List<Product> productList = new ArrayList<Product>(mProductDisplay.getProducts().values());
            Product productToUpdate = productList.get(0);
            if (productToUpdate != null) {
                Product product = mDbManager.getProductById(productToUpdate.getProductId());
                // Updates the display's product in place with the stored record. runMainCartItem
                // then loads the product by id again, asynchronously.
                productToUpdate.updateProduct(product);
            }
            runMainCartItem(productList.get(0));
        } else if (mProductDisplay.getProducts().size() > 1) {
            // Each product is refreshed in place so that the popup's ordering and prices come from
            // the database.
            for (Product product : mProductDisplay.getProducts().values()) {
                // Refresh each product from the database
                Product productInDb = mDbManager.getProductById(product.getProductId());
                product.updateProduct(productInDb);
            }
            runPopupModule();
        } else {
            throw new FMException(FMException.FMExceptionType.NO_PRODUCT_FOUND);
        }
    }

    /**
     * Loads the product asynchronously. On success it creates the item with quantity 1 under the
     * display's nid and copies the stored price into the display, then starts the attribute walk.
     * Every failure goes to failedManageItem and nothing is thrown to the caller.
     */
    private void runMainCartItem(Product product) {
        // Requete à la base pour récuperer le produit par rapport à son id
        mDbManager.getProductById(product.getProductId(), new IDatabaseManager.ICallbackRequest<Product>() {
            @Override
            public void success(Product product) {
                // Création du SimpleCartItem principale, représentant le produit choisis par le user
                mMainCartItem = new SimpleCartItem(mProductDisplay.getNid(), product, 1);
                mProductDisplay.setCurrentPrice(product.getPrice());
                try {
                    // The callback cannot throw checked exceptions, so an FMException from the
                    // walk is reported here instead.
                    runNextAttributes();
                } catch (FMException e) {
                    failedManageItem(e);
                }
            }

            @Override
            public void failed(Throwable caught) {
                failedManageItem(caught);
            }
        });
    }

    /**
     * Return <code>true</code> if attribute has to be selected automatically
     */
    private boolean oneAttribute(Attribute attribute) {
        // An attribute with no values is filled automatically, with none.
        if (attribute.getValues().size() == 0)
            return true;
        // Only a single value that is required exactly once (min 1, max 1) and is not merged is
        // picked automatically. A single value with min 0, for example, still shows the selection
        // module.
        if (attribute.getValues().size() == 1 && attribute.getMin() == 1 && attribute.getMax() == 1
                && !attribute.shouldBeMerged()) {
            return true;
        }
        return false;
    }

    /*** Methods : Supplements state management ***/
    void updateSupplement(String key, List<ISupplement> supplements) throws FMException {
        // A refused choice writes a message and is then rethrown. The message is picked by
        // comparing the count with max: three choices with max 2 give the max message, and one
        // choice with min 2 gives the min message.
        try {
            // Ajout du nouveau produit choisis par l'utilisateur
            mMainCartItem.addMissingAttributes(key, supplements);
        } catch (FMException e) {
            // The page's refusal alert reads the message of the limit that refused the choice.
            Attribute refused = mMainCartItem.getMissingAttributes();
            if (refused != null) {
                putProcessFailure(supplements.size() > refused.getMax() ? generateMaxMessage(refused) : generateMinMessage(refused));
            }
            // Rethrown before runNextAttributes, so the walk does not advance and the same
            // selection module stays on screen.
            throw e;
        }
        // Réactualisation
        runNextAttributes();
    }

    /**
     * Adds to the next missing attribute without a key, then continues the walk.
     * autoAddFirstProduct uses it, so trivial attributes chain through runNextAttributes until a
     * module is needed or the item is finalized.
     */
    void addMissingSupplement(List<ISupplement> supplements) throws FMException {
        // Ajout du nouveau produit choisis par l'utilisateur
        mMainCartItem.addNextMissingAttributes(supplements);
        // Réactualisation
        runNextAttributes();
    }

    /**
     * Runs once the selection module has loaded. It writes breadcrumb, factory, min, max and
     * candidate variables into the module's view context, refreshes header, messages and total,
     * sends notifications, and then hands the sorted candidates to the module.
     */
    private void loadCurrentContextInModule(BodyController bodyModuleView, String strAttribute, Attribute attribute) {

        List<ISupplement> supplementList = new ArrayList<ISupplement>(attribute.getValues().values());

        ContextProxy contextProxy = (ContextProxy) CustomContextApiFacade.getInstance()
                .retrieveProxy(ContextProxy.class.getName());

        IMobyActivity currentMobyContext = bodyModuleView.getMobyContext();
        // A null context is only logged, and the values below are still put with it.
        if (currentMobyContext == null) {
            Log.e(TAG, "loadCurrentContextInModule: bodyModuleView.getMobyContext() null ...");
        }

        // BreadCrumb
        VariableDefinitionVo varCurrentBreadCrumb = new VariableDefinitionVo("custom_manage_pr_breadcrumb", "String",
                ScopeTypeEnum.MODULE, null, "Current BreadCrumb");
        contextProxy.addDefinition(varCurrentBreadCrumb);
        // The missing-attribute key from runNextAttributes becomes the breadcrumb value.
        bodyModuleView.getViewContext().putValueInVariable(currentMobyContext, strAttribute, varCurrentBreadCrumb);

        // ProductDisplay contexte (le factory)
        VariableDefinitionVo varCurrentFactory = new VariableDefinitionVo("custom_manage_pr_display",
                "Entity<ProductDisplay>", ScopeTypeEnum.MODULE, null, "Current factory");
        contextProxy.addDefinition(varCurrentFactory);
        bodyModuleView.getViewContext().putValueInVariable(currentMobyContext, mProductDisplay, varCurrentFactory);

        // Attribute 1
        VariableDefinitionVo varCustomAttributes1Min = new VariableDefinitionVo("custom_manage_attributes_1_min",
                "Number", ScopeTypeEnum.MODULE, null, "Current Attributes 1 min");
        contextProxy.addDefinition(varCustomAttributes1Min);
        bodyModuleView.getViewContext().putValueInVariable(currentMobyContext, attribute.getMin(), varCustomAttributes1Min);

        VariableDefinitionVo varCustomAttributes1Max = new VariableDefinitionVo("custom_manage_attributes_1_max",
                "Number", ScopeTypeEnum.MODULE, null, "Current Attributes 1 max");
        contextProxy.addDefinition(varCustomAttributes1Max);
        bodyModuleView.getViewContext().putValueInVariable(currentMobyContext, attribute.getMax(), varCustomAttributes1Max);

        // Collection des valeurs possibles de l'attribut
        VariableDefinitionVo varCustomAttributes1 = new VariableDefinitionVo("custom_manage_attributes_1",
                "Collection<#" + mFieldProductRef + ",Entity<ProductDisplay>>", ScopeTypeEnum.MODULE, null,
                "Current Attributes 1");
        contextProxy.addDefinition(varCustomAttributes1);
        //Manage supplement to restrict displays

        Map<String, ISupplement> mapSupplement = new HashMap<>();
        for (ISupplement supplement : supplementList) {
            // Soit il s'agit d'un attribut avec la fusion à false
            if (!attribute.shouldBeMerged()) {
                // Si le supplement est disponible, on le rajoute dans l'attribut de la cart item
                if (supplement.isAvailable(mDbManager, mSlotPickup))
                    mapSupplement.put(supplement.getRef(), supplement);
                // puis on passe à la suite. Puisque c'est false, ne pas prendre en compte le contenu du produit
                // s'il a des attributs potentiels
                continue;
            }
            // Sinon on récupère l'id du produit et on le mets dans l'attribut list
            String productId = supplement.getProductId();
            // A merged value stands for a product whose single attribute's values replace it.
            // Products that are missing, or that have zero or several attributes, contribute
            // nothing.
            Product product = mDbManager.getProductById(productId);
            // Et on check si le produit n'est pas null et qu'il a bien un seul attribut
            if (product != null && product.getAttributes().size() == 1) {
                // On ne récupère pas le supplement lui-même mais le contenu de l'unique attribut du produit,
                // vu comme un array de supplement
                for (ISupplement supplement2 : product.getAttributes().get(0).getValues().values()) {
                    // When the attribute's price is not included, each taxonomy option takes its
                    // product's price, so a product at 3.50 makes every one of its options 3.50.
                    // This changes the object returned by the database manager.
                    if (supplement2 instanceof Taxonomy && !attribute.isPriceIncluded())
                        ((Taxonomy) supplement2).setPrice(product.getPrice());
                    if (supplement2.isAvailable(mDbManager, mSlotPickup))
                        mapSupplement.put(supplement2.getRef(), supplement2);
                }
            }
        }

        // A chaque affichage de module il faut ordonner les valeures potentiels avant de
        // passer à la suite
        MobytListVo<ISupplement> mobytListVo = new MobytListVo<>((ArrayList) MobytsHelper.sortByTitle(mapSupplement));

        // The context variable receives the map keyed by ref, while the view below receives the
        // title-ordered list.
        bodyModuleView.getViewContext().putValueInVariable(currentMobyContext, mapSupplement, varCustomAttributes1);

        syncHeaderVariables(contextProxy, attribute, bodyModuleView);
        syncMessageMinMax(contextProxy, attribute, bodyModuleView);
        // Resets the preview so that the total shown when a new step opens counts only committed
        // choices.
        mPreview = 0;
        syncTotalPrice(contextProxy);

        // Notifications are sent only after every value has been put, so listeners read a complete
        // state.
        ContextUtils.sendContextUpdatedNotification(getContext().getContext(),
                "context/" + varCurrentBreadCrumb.getKey());
        ContextUtils.sendContextUpdatedNotification(getContext().getContext(),
                "context/" + varCurrentFactory.getKey());
        ContextUtils.sendContextUpdatedNotification(getContext().getContext(),
                "context/" + varCustomAttributes1.getKey());
        ContextUtils.sendContextUpdatedNotification(getContext().getContext(),
                "context/" + varCustomAttributes1Min.getKey());
        ContextUtils.sendContextUpdatedNotification(getContext().getContext(),
                "context/" + varCustomAttributes1Max.getKey());

        // Entities are set first, then the view is redrawn from the same list.
        bodyModuleView.setEntities(mobytListVo);
        bodyModuleView.updateViewWithEntities(mobytListVo);
    }

    /**
     * Min 0 gives an empty string, min 1 gives the singular sentence, and any other value embeds
     * the count, so 3 gives "...au moins 3 produits.".
     */
    private String generateMinMessage(Attribute attribute) {
        String message = "";
        if (attribute.getMin() == 0) {

        } else if (attribute.getMin() == 1) {
            message = "Vous devez choisir au moins un produit.";
        } else {
            message = "Vous devez choisir au moins " + attribute.getMin() + " produits.";
        }
        return message;
    }

    /**
     * Max 0 forbids any choice, max 1 gives the singular sentence, and any other value embeds the
     * count, so 4 gives "...que 4 produits.".
     */
    private String generateMaxMessage(Attribute attribute) {
        String message = "";
        if (attribute.getMax() == 0) {
            message = "Vous ne pouvez pas choisir de produits.";
        } else if (attribute.getMax() == 1) {
            message = "Vous ne pouvez choisir qu'un seul produit.";
        } else {
            message = "Vous ne pouvez choisir que " + attribute.getMax() + " produits.";
        }
        return message;
    }

    // Simulation du productPreview
    public void calculePreview(Double price) {
        // Stores the candidate's unit price and recomputes the total. A null argument throws
        // NullPointerException when it is unboxed into the double field.
        mPreview = price;
        //Context
        ContextProxy contextProxy = (ContextProxy) CustomContextApiFacade.getInstance()
                .retrieveProxy(ContextProxy.class.getName());
        if (contextProxy == null) {
            Log.e(TAG, "calculePreview: proxy null ...");
        } else {
            syncTotalPrice(contextProxy);
        }
    }

    /**
     * Total is the item's calculatePrice plus preview times quantity, so 12.00 plus a 1.50 preview
     * at quantity 2 gives 15.00. These values go through the activity's content accessor rather
     * than a module's view context.
     */
    private void syncTotalPrice(ContextProxy contextProxy) {
        // Quantity in current header
        double priceNumber = mMainCartItem.calculatePrice();
        priceNumber += (mPreview * mMainCartItem.getItemQuantity());
        mPriceNumber = priceNumber;
        VariableDefinitionVo varQuantityCurrentProduct = new VariableDefinitionVo("total_product_quantity", "String",
                ScopeTypeEnum.MODULE, null, "Quantity current product");
        contextProxy.addDefinition(varQuantityCurrentProduct);
        // Price in current header
        VariableDefinitionVo varPriceCurrentProduct = new VariableDefinitionVo("total_product_price", "String",
                ScopeTypeEnum.MODULE, null, "Price current product");
        contextProxy.addDefinition(varPriceCurrentProduct);

        // Formatted with two decimals in the default locale, so a French locale shows "15,00 €".
        String stringFormat = String.format(Locale.getDefault(), "%.2f \u20ac", mPriceNumber);
        getContext().getContentAccessor().getContextContentAccessor()
                .putValueInVariable(stringFormat, varPriceCurrentProduct);
        ContextUtils.sendContextUpdatedNotification(
                getContext().getContext(), "context/" + varPriceCurrentProduct.getKey());

        // Update current quantity display
        getContext().getContentAccessor().getContextContentAccessor()
                .putValueInVariable(mMainCartItem.getItemQuantity(), varQuantityCurrentProduct);
        ContextUtils.sendContextUpdatedNotification(
                getContext().getContext(),
                "context/" + varQuantityCurrentProduct.getKey());
    }

    /**
     * Publishes the min and max messages of the current attribute as required_min and required_max
     * for the module.
     */
    private void syncMessageMinMax(ContextProxy contextProxy, Attribute attribute, BodyController bodyModuleView) {
        VariableDefinitionVo varRequiredMin = new VariableDefinitionVo("required_min", "String",
                ScopeTypeEnum.MODULE, null, "Min message product");
        contextProxy.addDefinition(varRequiredMin);
        IMobyActivity currentMobyContext = bodyModuleView.getMobyContext();
        if (currentMobyContext == null) {
            Log.e(TAG, "syncMessageMinMax: bodyModuleView.getMobyContext() null ...");
        }
        bodyModuleView.getViewContext()
                .putValueInVariable(currentMobyContext, generateMinMessage(attribute), varRequiredMin);

        // Max message
        VariableDefinitionVo varRequiredMax = new VariableDefinitionVo("required_max", "String",
                ScopeTypeEnum.MODULE, null, "Max message product");
        contextProxy.addDefinition(varRequiredMax);
        bodyModuleView.getViewContext()
                .putValueInVariable(currentMobyContext, generateMaxMessage(attribute), varRequiredMax);
    }

    /**
     * Publishes the header entity and the submit label for the current step.
     */
    private void syncHeaderVariables(ContextProxy contextProxy, Attribute attribute, BodyController bodyModuleView) {
        // RequiredHeader product
        VariableDefinitionVo varCurrentHeaderProduct = new VariableDefinitionVo("current_header_product",
                "Entity<HeaderProduct>", ScopeTypeEnum.MODULE, null, "Current Header Product");
        contextProxy.addDefinition(varCurrentHeaderProduct);
        IMobyActivity currentMobyContext = bodyModuleView.getMobyContext();
        if (currentMobyContext == null) {
            Log.e(TAG, "syncMessageMinMax: bodyModuleView.getMobyContext() null ...");
        }
        if (attribute.getProductHeader() != null) {
            // Removes every "term_" occurrence, so "term_42" is looked up as "42". When no header
            // is found, nothing is put.
            String termAlias = attribute.getProductHeader().replace("term_", "");

            ProductHeader productHeader = mDbManager.getProductHeaderByTermAlias(termAlias);
            if (productHeader != null) {
                bodyModuleView.getViewContext().putValueInVariable(currentMobyContext, productHeader, varCurrentHeaderProduct);
            }
        }
        // Submit label
        VariableDefinitionVo varCurrentSubmitLabel = new VariableDefinitionVo("current_submit_label",
                "String", ScopeTypeEnum.MODULE, null, "Current Submit Label");
        contextProxy.addDefinition(varCurrentSubmitLabel);
        // The count includes the current attribute. More than one remaining shows "Suivant", and
        // otherwise the button reads "Ajouter au panier".
        if (mMainCartItem.countMissingAttributes() > 1) {
            bodyModuleView.getViewContext().putValueInVariable(currentMobyContext, "Suivant", varCurrentSubmitLabel);
        } else {
            bodyModuleView.getViewContext().putValueInVariable(currentMobyContext, "Ajouter au panier", varCurrentSubmitLabel);
        }
    }

    /**
     * Advances the walk by one step: finalize when nothing is missing, fill a trivial attribute
     * automatically, or load the selection module for the next attribute.
     */
    private void runNextAttributes() throws FMException {
        // Verifie qu'il y a des missing attributes
        try {
            Attribute attribute = mMainCartItem.getMissingAttributes();
            if (attribute == null) {
                runFinalize();
            } else {

                // Récupere le nom / adress des missing attributes
                final String strAttribute = mMainCartItem.getMissingKeyAttributes();

                if (oneAttribute(attribute))
                    autoAddFirstProduct(attribute);
                else {
                    // importe le module => Attribute Selection
                    String moduleKey = getContext().getSettingsAccessor().getCustomSettingsString("mbv_foodmarket",
                            "listViews/" + attribute.getMobileView());
                    AnimationVo exitAnimation = new AnimationVo(AnimationVo.AnimationType.ANIMATION_SLIDE,
                            AnimationVo.AnimationDirection.ANIMATION_DIRECTION_LEFT);
                    AnimationVo enterAnimation = new AnimationVo(AnimationVo.AnimationType.ANIMATION_SLIDE,
                            AnimationVo.AnimationDirection.ANIMATION_DIRECTION_RIGHT);
                    // Loads the module asynchronously, and the context is filled only once
                    // moduleIsLoaded fires. A load failure is reported through failedManageItem.
                    getContext().getModuleLoader().loadModule(moduleKey,
                            enterAnimation, exitAnimation, false, true,
                            new IModuleNavigator.OnModuleLoadedListener() {
                                @Override
                                public void moduleIsLoaded(MobyController controller) {
                                    loadCurrentContextInModule((BodyController) controller, strAttribute, attribute);
                                }

                                @Override
                                public void failure(Throwable caught) {
                                    failedManageItem(caught);
                                }
                            });
                }
            }
        } catch (SettingsException e) {
            // Settings errors reach callers as FMException.
            throw new FMException(e.getMessage(), e);
        }

    }

    private void autoAddFirstProduct(Attribute attribute) throws FMException {
        // Only the first value is used. A product is reloaded from the database, a taxonomy is
        // added as is, and any other type throws PluginError. With no values, it is filled with none.
        if (attribute.getValues().size() == 0) {
            addMissingSupplement(new ArrayList<ISupplement>());
        } else {
            final List<ISupplement> list = new ArrayList<ISupplement>(attribute.getValues().values());
            final ISupplement value = list.get(0);
            if (value instanceof Product) {
                final Product product = mDbManager.getProductById(((Product) value).getProductId());
                addMissingSupplement(new ArrayList<ISupplement>() {{
                    add(product);
                }});
            } else if (value instanceof Taxonomy) {
                addMissingSupplement(new ArrayList<ISupplement>() {{
                    add(value);
                }});
            } else {
                throw new PluginError("Value not found");
            }
        }
    }

    /*** Methods : Navigation ***/
    private void failedManageItem(Throwable caught) {

        // The exception's localized message becomes the page's error text before the failure event
        // is dispatched with no data.
        putProcessFailure(caught.getLocalizedMessage());

        getContext().getEventDispatcher().dispatch("customFailedOperationCartItem", null);
    }

    /**
     * Writes a message into the module-scope cartprocesserror variable and notifies its listeners.
     */
    private void putProcessFailure(String message) {
        ContextProxy contextProxy = (ContextProxy) CustomContextApiFacade.getInstance()
                .retrieveProxy(ContextProxy.class.getName());
        VariableDefinitionVo varProcessError = new VariableDefinitionVo("cartprocesserror",
                "String", ScopeTypeEnum.MODULE, null, "Cart Process Error");
        contextProxy.addDefinition(varProcessError);
        getContext().getContentAccessor().getContextContentAccessor()
                .putValueInVariable(message, varProcessError);
        ContextUtils.sendContextUpdatedNotification(
                getContext().getContext(), "context/" + varProcessError.getKey());
    }

    /**
     * Both popup settings must be non-empty. A missing view or a settings error is rethrown as an
     * Error rather than reported to the page.
     */
    private void runPopupModule() {
        try {
            String moduleKey = getContext().getSettingsAccessor().getCustomSettingsString("mbv_foodmarket",
                    "listViews/popup");
            if (moduleKey.isEmpty()) {
                throw new FMException("View popup not found");
            }
            String viewKey = getContext().getSettingsAccessor().getCustomSettingsString("mbv_foodmarket",
                    "listViews/popupCell");
            if (viewKey.isEmpty()) {
                throw new FMException("View popup child not found");
            }
            // Products are ordered by slot and database, and publish recomputes the same ordering
            // to turn the chosen row back into a product.
            List<Product> products = mProductDisplay.getOrderedProducts(mSlotPickup, mDbManager);

            // The "ChoosePopup" event type is what publish matches when a row is picked.
            PopupAction popupAction = new PopupAction(moduleKey, viewKey, "ChoosePopup", products);
            PopupUtils.openPopup(getContext(), popupAction);
        } catch (FMException e) {
            throw new Error(e.getMessage(), e);
        } catch (SettingsException e) {
            throw new Error(e.getMessage(), e);
        }
    }

    /**
     * Verifies the completed item, then either adds it to the cart or, when the quantity is zero,
     * loads the module of the "listViews/final" setting.
     */
    private void runFinalize() {
        /* One more verification */
        try {
            // Verification comes first, and a failure is reported through failedManageItem by the
            // catch below.
            mMainCartItem.verify();

            // A quantity of 0 adds nothing and only loads the "listViews/final" module, whose load
            // callback does nothing on success.
            if (mMainCartItem.getItemQuantity() == 0) {
                String moduleKey = getContext().getSettingsAccessor().getCustomSettingsString("mbv_foodmarket",
                        "listViews/final");
                if (moduleKey.isEmpty()) {
                    throw new FMException("View final not found");
                }

                AnimationVo exitAnimation = new AnimationVo(AnimationVo.AnimationType.ANIMATION_SLIDE,
                        AnimationVo.AnimationDirection.ANIMATION_DIRECTION_LEFT);
                AnimationVo enterAnimation = new AnimationVo(AnimationVo.AnimationType.ANIMATION_SLIDE,
                        AnimationVo.AnimationDirection.ANIMATION_DIRECTION_RIGHT);

                getContext().getModuleLoader().loadModule(moduleKey,
                        enterAnimation, exitAnimation, false, true,
                        new IModuleNavigator.OnModuleLoadedListener() {
                            @Override
                            public void moduleIsLoaded(MobyController controller) {

                            }

                            @Override
                            public void failure(Throwable caught) {
                                failedManageItem(caught);
                            }
                        });
            } else {
                // Envoi le cartitem au controller
                new WillAddCartItemEvent(getContext()).dispatch();
                // The cart receives the completed item. On success the history returns to the
                // depth recorded in run and customSuccessOperationCartItem is dispatched.
                CommerceCenter.getInstance().addToCart(mContextRef.get(), mMainCartItem, new Center.Callback<Void>() {
                    @Override
                    public void success(Void result) {
                        getContext().getModuleLoader().backToHistory(mBeginStackHistory);
                        getContext().getEventDispatcher().dispatch("customSuccessOperationCartItem", null);
                    }

                    @Override
                    public void failure(FMException e) {
                        failedManageItem(e);
                    }
                });
            }
        } catch (FMException | FMVerifyException e) {
            // Verification and cart failures are shown to the user, while settings errors below
            // are rethrown as Error.
            failedManageItem(e);
        } catch (SettingsException e) {
            throw new Error(e.getMessage(), e);
        }
    }
    /*** Methods : Event handler ***/
    @Override
    public void addHandler(IEventHandler handler) {

    }

    @Override
    public void removeHandler(IEventHandler handler) {

    }

    @Override
    public void registerEvent(String eventType, ISubscriber subscriber, List<MacroScriptVo> macroScripts) {

    }

    @Override
    public void unRegisterEvent(String eventType, ISubscriber subscriber) {

    }

    @Override
    public void publish(IMobyContext context, Event event, Map<String, Object> eventData) {
        // Delegates with no event context.
        publish(context, event, eventData, null);
    }

    @Override
    public void publish(IMobyContext context, Event event, Map<String, Object> eventData, IContextContainer eventContext) {
        // Only event types containing "ChoosePopup" that carry data are handled. The row indexes
        // the freshly recomputed ordered list, so a missing "row" throws NullPointerException on
        // unboxing and an out-of-range row throws IndexOutOfBoundsException.
        if (event.getEventType().contains("ChoosePopup") && eventData != null) {
            int row = (int) eventData.get("row");
            List<Product> products = mProductDisplay.getOrderedProducts(mSlotPickup, mDbManager);
            runMainCartItem(products.get(row));
        }
    }

    public void clearBreadcrumb(String bc) {
        // Does nothing until the main item exists.
        if (mMainCartItem != null) {
            mMainCartItem.clearBreadcrumb(bc);
        }
    }

}
