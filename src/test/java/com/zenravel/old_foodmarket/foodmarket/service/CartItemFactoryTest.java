/*
 * Drives the add-to-cart wizard end to end in the started commerce activity. A context instruction
 * carrying the tapped display starts it. An attribute page, attributesingle or attributemultiple,
 * opens for each attribute that needs a choice, and a popup asks which product when a display
 * holds several. The finished line goes to the back end, whose cart CommerceCenter then holds, and
 * a test waits for a LOCAL notification followed by SERVER on success or ERROR on refusal. Pages
 * are read through the body module's entities and views, and taps land on rows and on the views
 * tagged submit and back.
 */
package com.zenravel.old_foodmarket.foodmarket.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.zenravel.client.android.mobyk.facade.accessor.MapEntitiesContentAccessorFacade;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.delmazza.StartedCommerceTest;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.old_foodmarket.foodmarket.model.ProductDisplay;
import com.zenravel.old_foodmarket.foodmarket.model.cart.ApiCartItem;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Vocabulary;
import com.zenravel.old_foodmarket.foodmarket.service.Center.CartNotificationType;
import com.zenravel.old_foodmarket.foodmarket.service.database.DatabaseManager;
import com.zenravel.old_foodmarket.foodmarket.service.database.IDatabaseManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Adding a product of the menu to the cart through the configuration wizard (CartItemFactory), as
 * the app runs it: the menu's tap instruction, the attribute pages, the chooser popup, the back
 * end's cart.
 */
public class CartItemFactoryTest extends StartedCommerceTest {

    /**
     * The page shown before the wizard; a finished add is expected to return to it.
     */
    private String startPage;

    @Before
    public void chooseTheStore() throws Exception {
        chooseStore("1", "pickup");
        startPage = page();
        // Clearing here means an empty list later proves no add reached the cart.
        notifications.received.clear();
    }

    @After
    public void forgetTheTestProduct() {
        // The catalogue stand-in lives as long as the process: the product the back end doesn't
        // know goes away with its test.
        FirebaseDatabase.getInstance().getReference("store_1/product_displays/node_1901").setValue(null);
        // Both the product and its display are deleted; idle lets the observers see the deletion
        // before the next test.
        FirebaseDatabase.getInstance().getReference("store_1/products/product_901").setValue(null);
        idle();
    }

    // region The menu and the wizard's pages, as the user meets them

    private ProductDisplay display(String nid) {
        // The lookup answers through a callback; failed ignores the error, so found stays null and
        // only the wait ends the lookup.
        AtomicReference<ProductDisplay> found = new AtomicReference<>();
        DatabaseManager.getInstance().getProductDisplayById(nid, new IDatabaseManager.ICallbackRequest<ProductDisplay>() {
            @Override
            public void success(ProductDisplay display) {
                found.set(display);
            }

            @Override
            public void failed(Throwable t) {
            }
        });
        idleUntil("display " + nid + " in the catalogue", () -> found.get() != null);
        return found.get();
    }

    /**
     * A tap on the product in the menu: the instruction the menu runs, with the display it shows.
     */
    private void tapProduct(String nid) throws Exception {
        // variable() gives the path to the display, which the instruction uses as its value path;
        // settle then lets the pages and calls it starts run.
        String shown = variable(display(nid));
        execute(new JSONObject().put("type", "context").put("variablePath", "/context/selectedproductdisplay")
                .put("operation", "context_put").put("customClass", "OldAddToCartCommand")
                .put("valuePath", new JSONObject().put("paths", new JSONArray().put(shown))));
        settle();
    }

    /**
     * No frame is drawn here: the page left is let go from the window, as on a device once its
     * slide has ended.
     */
    private View screen() {
        // The decor view holds the whole window, so the submit and back tags are found on whatever
        // page is showing.
        return activity.getWindow().getDecorView();
    }

    private static String text(View parent, String tag) {
        // Non-breaking and other horizontal spaces become plain spaces so texts compare with
        // ordinary strings.
        return ((TextView) parent.findViewWithTag(tag)).getText().toString().replaceAll("\\h", " ");
    }

    /**
     * Depth-first search that returns the first view of the class, checking the view itself before
     * its children in index order; null when there is none.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The condition ends the loop at once for a view that is not a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Reads only the rows the list has laid out as children, in child order.
     */
    private static List<String> rows(RecyclerView list, String tag) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), tag));
        }
        return texts;
    }

    private RecyclerView optionRows() {
        // The first RecyclerView under the body module: the attribute page's option list.
        return find(activity.getBodyModule().getBaseView(), RecyclerView.class);
    }

    /**
     * The options of the attribute page shown, in the order of its rows.
     */
    private List<String> options() {
        List<String> titles = new ArrayList<>();
        // tapOption finds a title's index here and taps the child row at that index, which holds
        // only while rows are laid out in entity order.
        for (IEntity option : activity.getBodyModule().getEntities().getCurrentEntities()) {
            titles.add(option.getTitle());
        }
        return titles;
    }

    private void tapOption(String title) {
        int row = options().indexOf(title);
        // A title that is not there gives index -1, and the failure lists the titles shown.
        assertTrue("No option " + title + " in " + options(), row >= 0);
        optionRows().getChildAt(row).performClick();
        settle();
    }

    private void tapSubmit() {
        tap(screen(), "submit");
        settle();
    }

    private Object pageVariable(String name) {
        Object value = valueOf("/context/" + name);
        // A list variable comes back as a facade; getAll unwraps it so tests compare the map, and
        // other values pass through unchanged.
        return value instanceof MapEntitiesContentAccessorFacade ? ((MapEntitiesContentAccessorFacade) value).getAll() : value;
    }

    private static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest alert must exist and still be showing before its message is read.
        assertNotNull("No alert", dialog);
        assertTrue("The alert is closed", dialog.isShowing());
        return shadowOf(dialog).getMessage().toString();
    }

    // endregion

    // region The cart

    private Cart cartAfterTheAdd() {
        // Two notifications are awaited, the local one at the add and the server's after it; the
        // cart is then CommerceCenter's.
        idleUntil("the cart the server gives after the add", () -> notifications.types().size() >= 2);
        return CommerceCenter.getInstance().getCart();
    }

    /**
     * The cart's lines: a product with its terms in brackets, its options indented under it.
     */
    private static List<String> lines(Cart cart) {
        List<String> lines = new ArrayList<>();
        // A cart with no items, or a line with no references, reads as empty.
        for (ApiCartItem item : cart.getCartItems() != null ? cart.getCartItems() : new ApiCartItem[0]) {
            // Child lines are indented two spaces; a line reads quantity, title, then its terms in
            // List.toString brackets, as in "1 Margherita [Base tomate]".
            StringBuilder line = new StringBuilder(item.isParent() ? "" : "  ").append(item.getItemQuantity()).append(" ")
                    .append(item.getCommerceProduct().getTitle());
            List<String> terms = new ArrayList<>();
            for (Vocabulary term : item.getReferences() != null ? item.getReferences() : new ArrayList<Vocabulary>()) {
                terms.add(term.getName());
            }
            lines.add(terms.isEmpty() ? line.toString() : line.append(" ").append(terms).toString());
        }
        return lines;
    }

    // endregion

    @Test
    public void aForcedChoiceIsFilledWithoutAPageAndTheOptionsChosenOnTheMultiplePageArePriced() throws Exception {
        // Display 1001 holds the Margherita.
        tapProduct("1001");

        // The base has one value: no page asks it, the first page is the supplements'.
        assertEquals("attributemultiple", page());
        // The breadcrumb holds the key of the attribute the page asks.
        assertEquals("field_supplements", pageVariable("custom_manage_pr_breadcrumb"));
        assertEquals(List.of("Champignons", "Jambon", "Mozzarella", "Olives noires"), options());
        // Rows and entities are checked in the same order so tapOption's index lookup holds.
        assertEquals(List.of("Champignons", "Jambon", "Mozzarella", "Olives noires"), rows(optionRows(), "name"));
        assertEquals("Ajouter au panier", text(screen(), "submit"));

        tapOption("Mozzarella");
        tapOption("Jambon");
        // Choosing options adds nothing until submit.
        assertTrue(notifications.received.isEmpty());
        tapSubmit();

        Cart cart = cartAfterTheAdd();
        assertEquals(startPage, page());
        assertEquals(List.of("1 Margherita [Base tomate]", "  1 Mozzarella", "  1 Jambon"), lines(cart));
        // The pizza, mozzarella and ham prices; the base adds nothing.
        assertEquals(950 + 150 + 200, cart.getTotal().getAmount());
    }

    @Test
    public void aSingleChoicePageRefusesFewerThanItsMinimumWithItsMessageThenTakesTheTappedOption() throws Exception {
        // The supplements of the only multiple choice have a minimum of 0: the base of the Regina
        // (minimum 1) is the choice a page can refuse.
        tapProduct("1002");
        // Display 1002, the Regina, opens a single-choice page for its base.
        assertEquals("attributesingle", page());
        // The pesto base is not available.
        assertEquals(List.of("Base crème", "Base tomate"), options());
        // The minimum's message is on the page before any submit.
        assertEquals("Vous devez choisir au moins un produit.", text(screen(), "required-min"));

        tapSubmit();
        // Submitting with nothing chosen shows that message as an alert and stays on the page
        // without adding.
        assertEquals("Vous devez choisir au moins un produit.", alert());
        assertEquals("attributesingle", page());
        assertTrue(notifications.received.isEmpty());

        // On a single-choice page the tap itself completes the choice; the add follows without a
        // submit.
        tapOption("Base crème");

        Cart cart = cartAfterTheAdd();
        assertEquals(startPage, page());
        assertEquals(List.of("1 Regina [Base crème]"), lines(cart));
        // 1150 for the Regina with the cream base.
        assertEquals(1150, cart.getTotal().getAmount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anAttributeWithNoValuesIsPassedOver() throws Exception {
        // Regina's record gets field_sauce with settings only, no values (min 0, max 1), and is
        // written back; the finally block restores the record read here.
        String path = "store_1/products/product_102";
        Object regina = read(path);
        try {
            Map<String, Object> settings = new HashMap<>();
            settings.put("label", "Sauce");
            settings.put("mobile_view", "attributeSingle");
            settings.put("merged", false);
            settings.put("min", 0L);
            settings.put("max", 1L);
            settings.put("weight", 1L);
            settings.put("price_included", true);
            // The record and its attributes are copied so the map read for the restore stays
            // unchanged.
            Map<String, Object> record = new HashMap<>((Map<String, Object>) regina);
            Map<String, Object> attributes = new HashMap<>((Map<String, Object>) record.get("attributes"));
            attributes.put("field_sauce", Map.of("settings", settings));
            record.put("attributes", attributes);
            FirebaseDatabase.getInstance().getReference(path).setValue(record);
            idle();

            tapProduct("1002");
            tapOption("Base crème");

            Cart cart = cartAfterTheAdd();
            assertEquals(startPage, page());
            // The sauce asks nothing and adds nothing; only the base was chosen.
            assertEquals(List.of("1 Regina [Base crème]"), lines(cart));
        } finally {
            FirebaseDatabase.getInstance().getReference(path).setValue(regina);
            idle();
        }
    }

    @Test
    public void aMultipleChoicePageRefusesMoreThanItsMaximumWithItsMessage() throws Exception {
        tapProduct("1001");
        // Four taps pick all four options, one over the maximum of 3; the refusal comes at submit,
        // not at the tap.
        for (String option : List.of("Champignons", "Jambon", "Mozzarella", "Olives noires")) {
            tapOption(option);
        }

        tapSubmit();
        assertEquals("Vous ne pouvez choisir que 3 produits.", alert());
        assertEquals("attributemultiple", page());
        assertTrue(notifications.received.isEmpty());
    }

    @Test
    public void aDisplayWithTwoProductsAsksWhichInAPopupListingThemByTitle() throws Exception {
        // Display 1003 holds two products; the popup is the fragment tagged "dialog0".
        tapProduct("1003");

        DialogFragment popup = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog0");
        assertNotNull("No chooser popup", popup);
        assertEquals("Choisissez votre produit", text(popup.requireView(), "chooser-title"));
        RecyclerView products = find(popup.requireView(), RecyclerView.class);
        // The large pizza is listed first, each row with its own price.
        assertEquals(List.of("Quatre fromages grande (33 cm)", "Quatre fromages moyenne (29 cm)"), rows(products, "name"));
        assertEquals(List.of("14,50 €", "11,50 €"), rows(products, "price"));
        assertTrue(notifications.received.isEmpty());

        // Row 1 is the medium pizza at 11,50; it has no attribute to ask, so the add follows at
        // once and the popup closes.
        products.getChildAt(1).performClick();
        settle();

        Cart cart = cartAfterTheAdd();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog0"));
        // Exactly one LOCAL notification, then one SERVER notification.
        assertEquals(List.of(CartNotificationType.LOCAL, CartNotificationType.SERVER), notifications.types());
        assertEquals(List.of("1 Quatre fromages moyenne (29 cm)"), lines(cart));
        assertEquals(1150, cart.getTotal().getAmount());
    }

    @Test
    public void backOnAnAttributePageReturnsToThePreviousAttributeWithItsChoiceCleared() throws Exception {
        // Display 1009, a formula, asks the drink, then the dessert.
        tapProduct("1009");
        assertEquals("field_boisson", pageVariable("custom_manage_pr_breadcrumb"));
        tapOption("Coca-Cola 33 cl");
        assertEquals("field_dessert", pageVariable("custom_manage_pr_breadcrumb"));
        assertEquals(List.of("Panna cotta", "Tiramisu"), options());

        // Back from the dessert page returns to the drink page, whose choice must be cleared, null
        // or empty.
        tap(screen(), "back");
        settle();

        assertEquals("attributesingle", page());
        assertEquals("field_boisson", pageVariable("custom_manage_pr_breadcrumb"));
        assertEquals(List.of("Coca-Cola 33 cl", "Eau minérale 50 cl"), options());
        Object chosen = pageVariable("custom_manage_selected");
        assertTrue("Still chosen: " + chosen, chosen == null || ((Map<?, ?>) chosen).isEmpty());

        tapOption("Eau minérale 50 cl");
        assertEquals("field_dessert", pageVariable("custom_manage_pr_breadcrumb"));
        tapOption("Tiramisu");

        Cart cart = cartAfterTheAdd();
        assertEquals(startPage, page());
        List<String> lines = lines(cart);
        // The test doesn't fix the order of the two options, so it checks that each is present;
        // 1350 is the formula's price alone.
        assertEquals(3, lines.size());
        assertEquals("1 Formule midi", lines.get(0));
        assertTrue(lines.toString(), lines.contains("  1 Eau minérale 50 cl"));
        assertTrue(lines.toString(), lines.contains("  1 Tiramisu"));
        assertEquals(1350, cart.getTotal().getAmount());
    }

    @Test
    public void aLineTheServerRefusesShowsTheErrorAndLeavesTheCart() throws Exception {
        // The cart starts with product 501; product 901 and display 1901 are then written to the
        // catalogue, and the test expects the back end to refuse the product.
        Cart before = addLine("501", 1);
        // A product of the catalogue the back end does not know.
        Map<String, Object> price = new HashMap<>();
        price.put("amount", 1200L);
        price.put("formatted", "12,00 €");
        Map<String, Object> product = new HashMap<>();
        product.put("product_id", "901");
        product.put("sku", "PIZ-NEW");
        product.put("title", "Pizza du mois");
        product.put("revision", 1L);
        product.put("price", price);
        Map<String, Object> category = new HashMap<>();
        category.put("tid", "1");
        category.put("name", "Pizzas");
        category.put("alias", "pizzas");
        Map<String, Object> display = new HashMap<>();
        display.put("nid", "1901");
        display.put("title", "Pizza du mois");
        display.put("rank", 10L);
        display.put("rank_category", 10L);
        display.put("catalog", category);
        display.put("products", Map.of("product_901", product));
        FirebaseDatabase.getInstance().getReference("store_1/products/product_901").setValue(product);
        FirebaseDatabase.getInstance().getReference("store_1/product_displays/node_1901").setValue(display);
        notifications.received.clear();
        // The alert showing now, kept so a newer one can be told apart.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();

        tapProduct("1901");

        idleUntil("the alert of the refused add", () -> ShadowAlertDialog.getLatestAlertDialog() != shown);
        // The alert shows the error held in /context/cartprocesserror, which must not be empty.
        assertEquals(valueOf("/context/cartprocesserror"), alert());
        assertFalse(alert().isEmpty());
        idleUntil("the cart the server gives after the refusal", () -> notifications.types().contains(CartNotificationType.ERROR));
        // LOCAL then ERROR, and the cart keeps its order id, lines, total and single counted item.
        assertEquals(List.of(CartNotificationType.LOCAL, CartNotificationType.ERROR), notifications.types());
        Cart after = CommerceCenter.getInstance().getCart();
        assertEquals(before.getOrderId(), after.getOrderId());
        assertEquals(lines(before), lines(after));
        assertEquals(before.getTotal().getAmount(), after.getTotal().getAmount());
        assertEquals(1, after.getNbItem(activity));
    }
}
