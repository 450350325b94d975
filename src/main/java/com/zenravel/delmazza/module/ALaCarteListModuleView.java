/*
 * Shows a list module that groups product entities by catalog category into a sectioned list, with
 * a cart bar pinned under the list. initializeList asks for two header controllers and stores them
 * when they arrive. draw builds the cart bar from the child controller, registers for cart events
 * and asks for a cart refresh. updateViewWithEntities groups the current entities by category
 * title, sorts the titles by taxonomy weight and installs a CategorySectionRecyclerViewAdapter.
 * onMessageEvent refreshes the price and quantity labels and slides the bar in or out depending on
 * the local cart's items, until clearModule unregisters it.
 */
package com.zenravel.delmazza.module;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.entity.IEntitiesResult;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.services.generator.connect.IModuleFactory;
import com.zenravel.client.android.mobyk.view.module.MobyController;
import com.zenravel.client.android.mobyk.view.module.header.IFooterController;
import com.zenravel.core.ui.view.module.grid.GridModuleAdapter;
import com.zenravel.delmazza.MainActivity;
import com.zenravel.delmazza.adapter.CategorySectionRecyclerViewAdapter;
import com.zenravel.kerlili.R;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.old_foodmarket.foodmarket.model.ProductDisplay;
import com.zenravel.old_foodmarket.foodmarket.model.Taxonomy;
import com.zenravel.old_foodmarket.foodmarket.model.cart.ApiCartItem;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Price;
import com.zenravel.old_foodmarket.foodmarket.service.Center;
import com.zenravel.plugin.childview.ChildController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ALaCarteListModuleView extends AbstractListParentModuleView {

    /**
     * Duration in milliseconds for both the show and hide slides; a non-animated call uses 0
     * instead.
     */
    private static final int ANIMATION_DURATION = 500;
    /**
     * Fixed id for the cart bar, so rearrangeViewLayoutParams can place the list ABOVE it through
     * mCartLayout.getId().
     */
    private static final int BUTTON_SUBMIT_ID = 432;

    /**
     * Uid of the only child listed by getChildrenIds; draw looks it up with getChild to build the
     * cart bar.
     */
    private static final String CHILD_ID = "5f157b96-097a-400a-a857-cf02e76e29cc";
    /**
     * This tag and the next two are searched inside the cart bar by bind after the child has drawn
     * into it.
     */
    private static final String QUANTITY_ID = "C984ACC1-754A-3569-D6DD-E6EE3EF1CAA2";
    private static final String PRICE_ID = "A34D3FCF-9AF6-6827-C410-E6EE3EF0B397";
    private static final String TITLE_ID = "66B7C46A-5E33-5ADF-1AC2-E6EE3EEFBB9C";

    private RelativeLayout mCartLayout;

    private TextView mPriceLabel;
    private TextView mQuantityLabel;
    private TextView mTitleLabel;

    /**
     * Acts only when the current footer is a CustomFooterModuleView; with any other footer a click
     * does nothing.
     */
    private View.OnClickListener mCartLayoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            IFooterController actualFooterModule = getMobyContext().getActualFooterModule();
            // The cast below requires the context to be a MainActivity, or it throws
            // ClassCastException.
            if (actualFooterModule instanceof CustomFooterModuleView){
                ((CustomFooterModuleView) actualFooterModule).selectFooter(6);
                ((MainActivity)getMobyContext()).getHistory().clearAllItemsInAllHistories();
            }
        }
    };
    /**
     * Tracks whether the bar sits at its shown position, and show and hide act only when this flag
     * changes. It starts true, so the hideGoToCartButton call in draw really slides the bar out.
     */
    private boolean mIsSubmitButtonVisible = true;
    /**
     * Distance in pixels the bar slides down when hidden; it stays 0 if the child's module is not
     * a ListModuleVo.
     */
    private int mSubmitButtonHeight = 0;
    /**
     * Last count written to the quantity label, with -1 meaning none yet; onMessageEvent reads it
     * to decide whether to skip the visibility check.
     */
    private int mLastQuantity = -1;

    GridModuleAdapter gridModuleAdapter;
    private String headerControllerId = "c48b3f7e-cf15-4feb-b570-40ba68f824d0";
    private String firstCategoryHeaderControllerId = "601aef3c-42d0-469c-a008-e01734f3e2c5";

    /**
     * All four maps are keyed by category title. The two product maps are cleared on each
     * grouping; the taxonomy maps are not, so the first Taxonomy stored for a title is kept across
     * updates.
     */
    private HashMap<String, ArrayList<ProductDisplay>> productsDisplayByCategories = new HashMap<>();
    private HashMap<String, List<IEntity>> entitiesByCategories = new HashMap<>();
    private HashMap<String, Taxonomy> taxonomyDictionary = new HashMap<>();
    private HashMap<String, IEntity> taxonomyEntitiesDictionary = new HashMap<>();
    private ArrayList<String> categoryKeys = new ArrayList<>();
    /**
     * Set once the sectioned adapter is installed; after that updateViewWithEntities no longer
     * regroups.
     */
    private boolean isDraw = false;

    // Header Controllers
    private MobyController headerController;
    private MobyController firstCategoryHeaderController;

    public ALaCarteListModuleView(IMobyActivity mobyContext, ListModuleVo module, PageLayoutManager defaultLayout) {
        super(mobyContext, module, defaultLayout);
    }

    @Override
    protected ChildController generateChild(ListModuleVo childModule) {
        // The cast requires the activity to be a MobyKActivity; every child gets its own
        // RelativeLayoutPageManager.
        return new ChildController<>((MobyKActivity) getMobyContext().getActivity(), childModule, new RelativeLayoutPageManager());
    }

    @Override
    public List<String> getChildrenIds() {
        ArrayList<String> children = new ArrayList<>();
        children.add(CHILD_ID);
        return children;
    }

    @Override
    public boolean draw() {
        // The cart bar and event registration happen only when super.draw succeeded.
        boolean result =  super.draw();
        if(result) {
            // Registering here pairs with onMessageEvent; clearModule unregisters it when the page
            // is let go.
            EventBus.getDefault().register(this);
            ChildController child = getChild(CHILD_ID);
            if (child != null) {
                if (child.getModule() instanceof ListModuleVo) {
                    final ListModuleVo childModule = (ListModuleVo) child.getModule();
                    // The child's cell height is reused as the slide distance for hiding the bar.
                    mSubmitButtonHeight = childModule.getCellHeight();
                }
                // The cart bar and its labels exist only when the child controller is found;
                // otherwise mCartLayout stays null and onMessageEvent ignores the notifications.
                mCartLayout = new RelativeLayout(getContext());
                mCartLayout.setId(BUTTON_SUBMIT_ID);
                mCartLayout.setOnClickListener(mCartLayoutListener);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.BELOW, mRecyclerView.getId());
                mCartLayout.setLayoutParams(params);
                // The child must draw its elements into the bar before the bind calls, because
                // bind searches the bar's descendants by tag.
                child.drawElementsInGroupView(mCartLayout);
                mQuantityLabel = bind(QUANTITY_ID, TextView.class);
                mPriceLabel = bind(PRICE_ID, TextView.class);
                mTitleLabel = bind(TITLE_ID, TextView.class);
                if (mTitleLabel != null) {
                    mTitleLabel.setText("aller au panier".toUpperCase());
                }

                bodyContainer.addView(mCartLayout);
                // This needs mCartLayout to be set, which is why it runs only inside this branch.
                rearrangeViewLayoutParams();
                // With the flag starting true, this instant hide moves the bar down by
                // mSubmitButtonHeight and its end listener makes it GONE; it stays hidden until a
                // cart event finds items.
                hideGoToCartButton(false);
            }

            // Registration already happened above, so any CartRefreshNotification posted after
            // this call reaches onMessageEvent.
            CommerceCenter.getInstance().refreshCart(getMobyContext());
        }
        return result;
    }

    @Override
    public void clearModule() {
        super.clearModule();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected GridModuleAdapter loadAdapter(Context context, ListModuleVo moduleVo) {
        // Keeps the adapter built by the superclass, although a sectioned adapter may later
        // replace it on the list.
        gridModuleAdapter = super.loadAdapter(context, moduleVo);
        return gridModuleAdapter;
    }

    @Override
    protected void initializeList() {
        // The callbacks store the controllers so that updateViewWithEntities can hand them to the
        // sectioned adapter.
        super.initializeList();
        /**
         * On charge les contrôleurs d'en-tête
         */
        ModuleUtils.getController(headerControllerId, getMobyContext(), new IModuleListener() {
            @Override
            public void receiveModule(MobyController controller) {
                headerController = controller;
            }
        });
        ModuleUtils.getController(firstCategoryHeaderControllerId, getMobyContext(), new IModuleListener() {
            @Override
            public void receiveModule(MobyController controller) {
                firstCategoryHeaderController = controller;
            }
        });
    }

    @Override
    public String getModuleUidByCellIdentifier(String cellIdentifier) {
        // No cell identifier maps to a module uid in this view.
        return null;
    }

    @Override
    public void updateViewWithEntities(IEntitiesResult entities) {
        // The superclass update runs first, even for null entities.
        super.updateViewWithEntities(entities);
        if (entities == null){
            return;
        } else if (!isDraw) {
            /**
             * Sépare par catégorie
             */
            List<IEntity> mobyts = this.mobyts.getCurrentEntities();
            if(mobyts != null){
                productsDisplayByCategories.clear();
                entitiesByCategories.clear();
                for (IEntity entity : mobyts) {
                    // Entities that are not ProductDisplay are skipped and appear in no section.
                    if(entity instanceof ProductDisplay){
                        ProductDisplay productDisplay = (ProductDisplay) entity;

                        // Séparations des catégories :
                        Taxonomy category = productDisplay.getCatalog();
                        // Grouping is by title, so two catalogs with the same title share a
                        // section and use the first Taxonomy stored for that title.
                        String taxonomyName = category.getTitle();
                        Taxonomy taxonomy = taxonomyDictionary.get(taxonomyName);
                        if(taxonomy == null){
                            taxonomyDictionary.put(taxonomyName, category);
                            taxonomyEntitiesDictionary.put(taxonomyName, category);
                        }

                        // Dictionnaire comportant le nom de la catégorie et la liste des produits :
                        ArrayList<ProductDisplay> categoryEntities = productsDisplayByCategories.get(taxonomyName);
                        if (categoryEntities!=null) {
                            categoryEntities.add(productDisplay);
                            productsDisplayByCategories.put(taxonomyName, categoryEntities);
                        } else {
                            ArrayList<ProductDisplay> listTemp = new ArrayList<>();
                            listTemp.add(productDisplay);
                            productsDisplayByCategories.put(taxonomyName, listTemp);
                        }

                        // Dictionnaire comportant le nom de la catégorie et la liste des moby entities :
                        List<IEntity> categoryEntitiesTempArray = entitiesByCategories.get(taxonomyName);
                        if (categoryEntitiesTempArray!= null) {
                            categoryEntitiesTempArray.add(entity);
                            entitiesByCategories.put(taxonomyName, categoryEntitiesTempArray);
                        } else {
                            List<IEntity> listTemp = new ArrayList<>();
                            listTemp.add(entity);
                            entitiesByCategories.put(taxonomyName, listTemp);
                        }
                    }
                }
                // Trie / Ordonne les catégories :
                categoryKeys = new ArrayList<>(productsDisplayByCategories.keySet());
                // With zero or one category the sectioned adapter is not installed and isDraw
                // stays false, so a later update groups the entities again from empty maps.
                if(categoryKeys.size() > 1){
                    // Sorts ascending by weight: categories weighted 3 and 1 are shown as the
                    // weight-1 one first, then the weight-3 one.
                    Collections.sort(categoryKeys, new Comparator<String>() {
                        @Override
                        public int compare(String key1, String key2) {
                            return taxonomyDictionary.get(key1).getWeight().compareTo(taxonomyDictionary.get(key2).getWeight());
                        }
                    });

                    // The adapter gets both header controllers, the grouped entities, the sorted
                    // titles and the Taxonomy per title.
                    CategorySectionRecyclerViewAdapter mapAdapter = new CategorySectionRecyclerViewAdapter(this, getMobyContext(),
                            headerController, firstCategoryHeaderController, entitiesByCategories, categoryKeys, taxonomyEntitiesDictionary);

                    mRecyclerView.setAdapter(mapAdapter);
                    isDraw = true;
                }
            }
        }
    }

    private void getHeaderController(final String controllerId, final IModuleListener listener) {
        // Loads a body module through the factory resolved under "MBVCoreUi"/"modulefactory" and
        // gives it the body view context before passing it on. On error it only logs, and the
        // listener is never called.
        IModuleFactory moduleFactory = (IModuleFactory) getMobyContext().getResolverCustomClass().getCustomObject("MBVCoreUi", "modulefactory");
        moduleFactory.getBodyModule(getMobyContext(), controllerId, new IModuleFactory.ModuleListener() {

            @Override
            public void receiveModule(MobyController module) {
                module.getUid();
                module.setViewContext(getMobyContext().getBodyContext());
                listener.receiveModule(module);
            }

            @Override
            public void receiveError(Exception e) {
                Log.e("Utils", "receiveError: getBodyModule : " + e.getMessage());
            }
        });
    }

    /**
     * Makes the list fill the width from the top and stop above the cart bar; mCartLayout must
     * already exist.
     */
    private void rearrangeViewLayoutParams() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ABOVE, mCartLayout.getId());
        mRecyclerView.setLayoutParams(params);
    }

    public <T extends View>  T bind(String uid, Class<T> elementClass) {
        // Returns null when there is no bar or no view has the tag; a view of another type makes
        // cast throw ClassCastException.
        return mCartLayout != null ? elementClass.cast(mCartLayout.findViewWithTag(uid)) : null;
    }

    protected void showGoToCartButton(boolean animated){
        showGoToCartButton(animated,null);
    }

    protected void showGoToCartButton(boolean animated, AnimatorListenerAdapter listener){
        // Does nothing if the flag already says visible; otherwise it makes the bar VISIBLE before
        // sliding it back to its resting place.
        if (!mIsSubmitButtonVisible) {
            mCartLayout.setVisibility(View.VISIBLE);

            long duration = animated ? ANIMATION_DURATION : 0;
            // Animating translationY on the same animator replaces a running hide, and setListener
            // replaces its listener. With a null listener, a pending GONE from an earlier hide
            // never fires.
            mCartLayout.animate()
                    .translationY(0)
                    .setDuration(duration)
                    .setListener(listener);
            mIsSubmitButtonVisible = true;
        }
    }

    protected void hideGoToCartButton(boolean animated){
        // The end listener sets GONE so the hidden bar takes no space and gets no clicks; show
        // makes it VISIBLE again.
        hideGoToCartButton(animated, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mCartLayout.setVisibility(View.GONE);
            }
        });
    }

    protected void hideGoToCartButton(boolean animated, AnimatorListenerAdapter listener){
        if (mIsSubmitButtonVisible) {

            long duration = animated ? ANIMATION_DURATION : 0;
            // Sliding down by the bar's own cell height moves it below its bottom-aligned spot.
            mCartLayout.animate()
                    .translationY(mSubmitButtonHeight)
                    .setDuration(duration)
                    .setListener(listener);
            mIsSubmitButtonVisible = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final Center.CartRefreshNotification event){
        if (mCartLayout == null) {
            return;
        }
        Cart cart = event.getCart();

        // Only SERVER notifications update the labels; other types go straight to the local-cart
        // visibility check below.
        if (event.getType() == Center.CartNotificationType.SERVER) {
            String actualPrice = mPriceLabel.getText().toString();
            if(cart == null){
                return;
            }
            Price total = cart.getTotal();
            if (total == null){
                return;
            }
            String priceFormatted = total.getFormatted();

            // Compares text without case: if the label already shows the same formatted total,
            // nothing is set or animated.
            if(!actualPrice.equalsIgnoreCase(priceFormatted)){
                // Price changed :
                mPriceLabel.setText(priceFormatted);

                // Animation :
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if(event.getType() == Center.CartNotificationType.ERROR){
                            mLastQuantity = -1;
                        }
                        // The count is read from the event's cart when the price animation starts,
                        // and then the quantity label gets its own scale animation.
                        int quantity = event.getCart().getNbItem(getContext());
                        mLastQuantity = quantity;
                        mQuantityLabel.setText(String.valueOf(quantity));
                        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_animation);
                        mQuantityLabel.startAnimation(anim);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mPriceLabel.startAnimation(animation);
            }

            // When the count shown and the cart's are positive, the visibility check is skipped
            // and the bar keeps its current state.
            if(mLastQuantity > 0 && cart.getNbItem(getContext()) > 0){
                return;
            }
        }

        // Visibility follows CommerceCenter's local cart, not the event's: items present slide the
        // bar in, a null or empty array slides it out.
        Cart localCart = CommerceCenter.getInstance().getCart();
        if (localCart == null) {
            return;
        }

        ApiCartItem[] cartItems = localCart.getCartItems();
        if(cartItems != null && cartItems.length > 0) {
            showGoToCartButton(true);
        } else {
            hideGoToCartButton(true);
        }
    }
}
