/*
 * Starts the commerce activity through StartedCommerceTest and checks the delegate's work at start
 * and when the store or shipping type changes. At start it checks the settings load, the signed-in
 * user and the cart refresh from the server, with the context values the refresh writes. On a
 * store change it checks the catalogue key in context and the catalogue synced into
 * DatabaseManager. Whether product 101 or 102 can be looked up tells which store's catalogue,
 * store_2 or store_1, has arrived.
 */
package com.zenravel.old_foodmarket.foodmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.delmazza.StartedCommerceTest;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.entity.ShippingType;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;
import com.zenravel.old_foodmarket.foodmarket.service.Center;
import com.zenravel.old_foodmarket.foodmarket.service.database.DatabaseManager;
import com.zenravel.plugin.context.accessor.IContentAccessor;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The delegate that joins the commerce back end and the catalogue to the activity's life.
 */
public class FoodMarketAppDelegateTest extends StartedCommerceTest {

    /**
     * Context keys the commerce plug-in uses for the catalogue it follows and the last shipping
     * type chosen; the tests read and write them directly.
     */
    private static final String CATALOG_KEY = "mbv_commerce_plugin.current_catalog_key";
    private static final String LAST_SHIPPING_TYPE = "mbv_commerce_plugin.last_shipping_type";

    /**
     * Product lookups on this singleton show whether a catalogue has been synced.
     */
    private final DatabaseManager db = DatabaseManager.getInstance();

    private IContentAccessor context() {
        return activity.getContentAccessor();
    }

    /**
     * True once the delegate has logged its settings-load success under its own tag; ShadowLog
     * keeps every line of the run, so the log is cleared before a restart to see that line again.
     */
    private static boolean apiConfigured() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FoodMarketAppDelegate")) {
            if ("Success load settings".equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aStartWithASavedStoreAndTypeSyncsTheirCatalogueAndRefreshesTheirCart() throws Exception {
        // No store chosen yet: the session is open and follows no catalogue.
        assertTrue(apiConfigured());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(db.getProductById("101"));

        // A store id and shipping type saved in context before start(null), so the restart finds a
        // choice already made.
        ContextUtils.putInContext(context(), "current_store_id", "2");
        ContextUtils.putInContext(context(), LAST_SHIPPING_TYPE, shippingType("pickup"));
        ShadowLog.clear();
        start(null);
        // The cart refresh comes later than start, so the test waits until a notification has been
        // received.
        idleUntil("the cart refresh of the start", () -> !notifications.received.isEmpty());

        assertTrue(apiConfigured());
        // The last notification must be the server's and carry the very cart CommerceCenter holds,
        // with the saved store and type.
        Center.CartRefreshNotification refresh = notifications.last();
        assertEquals(Center.CartNotificationType.SERVER, refresh.getType());
        Cart cart = refresh.getCart();
        assertSame(cart, CommerceCenter.getInstance().getCart());
        assertEquals("2", cart.getRestaurant().getStore());
        assertEquals("pickup", cart.getShippingType().getShippingType());
        // The refresh also writes payment-on-site availability, its label and the user's order
        // count; the count is read as a Number so any boxed numeric type passes.
        assertEquals(Boolean.TRUE, ContextUtils.getValueInContext(context(), "paymentonsiteavailable"));
        assertEquals("Paiement sur place", ContextUtils.getValueInContext(context(), "paymentonsitelabel"));
        assertEquals(0, ((Number) ContextUtils.getValueInContext(context(), "user_orders_count")).intValue());

        // The catalogue key is "store_" plus the store id; the catalogue itself arrives
        // asynchronously and is awaited after.
        assertEquals("store_2", ContextUtils.getValueInContext(context(), CATALOG_KEY));
        idleUntil("the catalogue of store_2", () -> db.getProductById("101") != null);
    }

    @Test
    public void choosingAStoreAndATypeKeepsThemInContextAndSyncsTheirCatalogue() throws Exception {
        assertNull(db.getProductById("101"));
        CommerceCenter center = CommerceCenter.getInstance();

        // The test expects, once updateShippingType has followed updateRestaurant, the type stored
        // under LAST_SHIPPING_TYPE and the store's catalogue key set.
        center.updateRestaurant(activity, "2");
        center.updateShippingType(activity, shippingType("delivery"));

        assertEquals("delivery", ((ShippingType) ContextUtils.getEntityInContextByName(context(), LAST_SHIPPING_TYPE)).getKey());
        assertEquals("store_2", ContextUtils.getValueInContext(context(), CATALOG_KEY));
        idleUntil("the catalogue of store_2", () -> db.getProductById("101") != null);

        // Another store: its catalogue replaces the first one.
        center.updateRestaurant(activity, "1");
        center.updateShippingType(activity, shippingType("delivery"));

        // The key follows the latest store chosen; product 102 appearing marks store_1's catalogue
        // as synced.
        assertEquals("store_1", ContextUtils.getValueInContext(context(), CATALOG_KEY));
        idleUntil("the catalogue of store_1", () -> db.getProductById("102") != null);
    }
}
