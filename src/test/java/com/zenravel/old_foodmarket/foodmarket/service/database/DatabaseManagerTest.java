/*
 * Tests the DatabaseManager singleton against Firebase data grouped under a store node chosen by
 * the catalogue key in context. After a sync, the test reads back the catalogue, product displays,
 * products, supplements, headers, shipping types and the version and message events. It also
 * checks three more behaviours: live writes to the database show up, changing or clearing the key
 * swaps or empties the catalogue, and records missing a required key are dropped. Setup restarts
 * the singleton's observers for store_1 and idles the main thread. Every test that writes restores
 * the old values in finally, so the shared singleton ends each test on store_1's data. Requests go
 * through await or awaitFailure, which idle before reading the callback's outcome.
 */
package com.zenravel.old_foodmarket.foodmarket.service.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.firebase.database.FirebaseDatabase;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.delmazza.StartedAppTest;
import com.zenravel.mbv_commerce_plugin.entity.ShippingType;
import com.zenravel.old_foodmarket.foodmarket.model.APIServerVersion;
import com.zenravel.old_foodmarket.foodmarket.model.Product;
import com.zenravel.old_foodmarket.foodmarket.model.ProductDisplay;
import com.zenravel.old_foodmarket.foodmarket.model.StoreMessage;
import com.zenravel.old_foodmarket.foodmarket.model.Taxonomy;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.utils.ParserHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The catalogue of the Firebase stand-in's data, synced for the catalogue key in context.
 */
public class DatabaseManagerTest extends StartedAppTest {

    private final Events events = new Events();
    private final DatabaseManager db = DatabaseManager.getInstance();

    /**
     * Subscriber whose received list keeps events in arrival order for later lookup.
     */
    public static class Events {
        final List<Object> received = new ArrayList<>();

        @Subscribe
        public void onVersion(APIServerVersion.APIServerVersionUpdatedEvent event) {
            received.add(event);
        }

        @Subscribe
        public void onMessage(StoreMessage message) {
            received.add(message);
        }

        <T> T first(Class<T> type) {
            // Linear scan, so the earliest event of the type wins; null when none arrived.
            for (Object event : received) {
                if (type.isInstance(event)) {
                    return type.cast(event);
                }
            }
            return null;
        }
    }

    @Before
    public void syncStore1() throws Exception {
        // Registered before syncing so events posted during the sync below are caught.
        EventBus.getDefault().register(events);
        // The singleton outlives each test's app: start its observers afresh.
        db.cancelAllObservers();
        // The key names the top-level node, here store_1, that the observers read.
        ContextUtils.putInContext(activity.getContentAccessor(), "mbv_commerce_plugin.current_catalog_key", "store_1");
        db.syncAllObservers(activity);
        db.syncApiServerVersion();
        // Runs the queued main-thread work so listener callbacks have filled the caches before any
        // test reads them.
        idle();
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void syncGivesTheCatalogueOfTheStoreInContextAndFollowsItsChanges() throws Exception {
        Map<String, Taxonomy> roots = await(cb -> db.getCatalog(cb));
        List<Taxonomy> categories = new ArrayList<>(roots.values());
        // Roots come as a map keyed by node; sorting by sort number gives the order the test can
        // compare.
        categories.sort(Comparator.comparingInt(Taxonomy::getSortNum));
        List<String> names = new ArrayList<>();
        for (Taxonomy category : categories) {
            names.add(category.getName());
        }
        assertEquals(List.of("Pizzas", "Salades", "Desserts", "Boissons", "Formules"), names);
        assertEquals("3", db.getItemInCatalogByAlias("desserts").getTid());

        Map<String, ProductDisplay> pizzas = await(cb -> db.getProductsDisplayByAlias(activity, "pizzas", cb));
        assertEquals(3, pizzas.size());
        assertEquals(0, pizzas.get("node_1001").getSortNum());
        assertEquals(2, pizzas.get("node_1003").getSortNum());
        assertEquals("9,50 €", priceForm(pizzas.get("node_1001")));
        // The display's price form carries a "from" prefix, unlike the single price of node_1001.
        assertEquals("À partir de 11,50 €", priceForm(pizzas.get("node_1003")));
        ProductDisplay quatreFromages = await(cb -> db.getProductDisplayById("1003", cb));
        assertEquals("Quatre fromages", quatreFromages.getTitle());

        assertEquals("Quatre fromages grande (33 cm)", db.getProductById("104").getTitle());
        Product formule = await(cb -> db.getProductById("601", cb));
        assertEquals("Formule midi", formule.getTitle());
        assertEquals("Base crème", db.getItemInSupplement("11").getName());
        // A supplement with a false status is still returned by the lookup.
        assertFalse(db.getItemInSupplement("12").getStatus());
        assertEquals("Personnalisez votre pizza", db.getProductHeaderByTermAlias("supplements-pizza")
                .getContentByFieldId(ParserHelper.getFieldForSettings("prh_title")));

        List<ShippingType> shippingTypes = await(cb -> db.getShippingType(activity, cb));
        assertEquals("pickup", shippingTypes.get(0).getKey());
        assertEquals("Livraison", shippingTypes.get(1).getLabel());

        assertEquals("https://play.google.com/store/apps/details?id=com.zenravel.kerlili",
                events.first(APIServerVersion.APIServerVersionUpdatedEvent.class).getApiServerVersion().getStores().getAndroid());
        assertEquals("Bienvenue chez Del Mazza", events.first(StoreMessage.class).getHome().getTitle());

        // Paths run store node, collection, then a prefixed record key.
        String pricePath = "store_1/products/product_101/price";
        String tiramisuProductsPath = "store_1/product_displays/node_1005/products";
        // Old values are read first so finally can write them back.
        Object oldPrice = read(pricePath);
        Object tiramisuProducts = read(tiramisuProductsPath);
        try {
            HashMap<String, Object> price = new HashMap<>();
            price.put("amount", 1000);
            price.put("formatted", "10,00 €");
            FirebaseDatabase.getInstance().getReference(pricePath).setValue(price);
            // Clearing the tiramisu's products drops that display from the desserts list, leaving
            // only node_1006.
            FirebaseDatabase.getInstance().getReference(tiramisuProductsPath).setValue(null);
            idle();

            // The product cache follows the write: 1000 instead of the 950 checked after
            // restoring.
            assertEquals(1000, db.getProductById("101").getPrice().getAmount());
            ProductDisplay margherita = await(cb -> db.getProductDisplayById("1001", cb));
            // The display's price form is refreshed from the changed product too.
            assertEquals("10,00 €", priceForm(margherita));
            Map<String, ProductDisplay> desserts = await(cb -> db.getProductsDisplayByAlias(activity, "desserts", cb));
            assertEquals(List.of("node_1006"), new ArrayList<>(desserts.keySet()));
        } finally {
            FirebaseDatabase.getInstance().getReference(pricePath).setValue(oldPrice);
            FirebaseDatabase.getInstance().getReference(tiramisuProductsPath).setValue(tiramisuProducts);
            // Idles so the restored values reach the caches before the final check.
            idle();
        }
        assertEquals(950, db.getProductById("101").getPrice().getAmount());
    }

    @Test
    public void anOptionWhosePriceIsIncludedIsWrittenWithNoPrice() throws Exception {
        // The first attribute of formula 601 holds its options keyed by product node, here
        // product_501.
        Product drink = (Product) db.getProductById("601").getAttributes().get(0).getValues().get("product_501");
        JSONObject stored = drink.toJsonObject();

        // The included option is stored with no price key at all.
        assertFalse(stored.has("price"));
        // The stored JSON still parses back into a product without its price.
        assertEquals("Coca-Cola 33 cl", new Product(stored).getTitle());
    }

    @Test
    public void theCatalogueIsTheOneOfTheKeyInContextAndNoKeyGivesNone() throws Exception {
        String key = "mbv_commerce_plugin.current_catalog_key";
        try {
            ContextUtils.putInContext(activity.getContentAccessor(), key, "store_2");
            db.syncAllObservers(activity);
            idle();
            // store_2 has its own price for product 101, 990, and lacks product 102.
            assertEquals(990, db.getProductById("101").getPrice().getAmount());
            assertNull(db.getProductById("102"));
            Map<String, ProductDisplay> pizzas = await(cb -> db.getProductsDisplayByAlias(activity, "pizzas", cb));
            assertEquals(Set.of("node_1001", "node_1003"), pizzas.keySet());

            ContextUtils.clearInContext(activity.getContentAccessor(), key);
            db.syncAllObservers(activity);
            idle();
            assertNull(db.getProductById("101"));
            // With no key the catalogue request fails with MISSING_DATA instead of giving an empty
            // map.
            Throwable noCatalogue = DatabaseManagerTest.<Map<String, Taxonomy>>awaitFailure(db::getCatalog);
            assertEquals(FMException.FMExceptionType.MISSING_DATA, ((FMException) noCatalogue).getType());
        } finally {
            // store_1 is put back and resynced even if an assertion fails, so other tests see its
            // catalogue.
            ContextUtils.putInContext(activity.getContentAccessor(), key, "store_1");
            db.syncAllObservers(activity);
            idle();
        }
        assertEquals(950, db.getProductById("101").getPrice().getAmount());
    }

    @Test
    public void aRecordMissingARequiredKeyIsLeftOutAndTheRestKept() throws Exception {
        // This product has no sku and the term below has no tid, so neither record should be
        // loaded.
        HashMap<String, Object> noSku = new HashMap<>();
        noSku.put("product_id", "999");
        noSku.put("title", "Calzone");
        noSku.put("revision", 1);
        HashMap<String, Object> noTid = new HashMap<>();
        noTid.put("name", "Pâtes");
        noTid.put("weight", 5);
        try {
            FirebaseDatabase.getInstance().getReference("store_1/products/product_999").setValue(noSku);
            FirebaseDatabase.getInstance().getReference("store_1/catalog/term_9").setValue(noTid);
            idle();
            assertNull(db.getProductById("999"));
            assertNotNull(db.getProductById("101"));
            Map<String, Taxonomy> roots = await(cb -> db.getCatalog(cb));
            // Still five roots: term_9 was left out while the other categories were kept.
            assertEquals(5, roots.size());
        } finally {
            FirebaseDatabase.getInstance().getReference("store_1/products/product_999").setValue(null);
            FirebaseDatabase.getInstance().getReference("store_1/catalog/term_9").setValue(null);
            idle();
        }
    }

    /**
     * Sends the request, lets the main thread answer it and returns why it failed.
     */
    private static <T> Throwable awaitFailure(Request<T> request) {
        AtomicReference<Throwable> failure = new AtomicReference<>();
        request.send(new IDatabaseManager.ICallbackRequest<T>() {
            @Override
            public void success(T value) {
                // Any success fails the test, since only the failure is expected.
                throw new AssertionError("Unexpected success: " + value);
            }

            @Override
            public void failed(Throwable t) {
                failure.set(t);
            }
        });
        // Idles so the callback has run before the outcome is checked.
        idle();
        // Neither callback ran within the idle.
        assertNotNull("No answer", failure.get());
        return failure.get();
    }

    private static Object priceForm(ProductDisplay display) {
        // The field id for the formatted price form comes from the settings.
        return display.getContentByFieldId(ParserHelper.getFieldForSettings("pd_price_form"));
    }

    /**
     * Lets lambdas and method references such as db::getCatalog be passed to await and
     * awaitFailure.
     */
    interface Request<T> {
        void send(IDatabaseManager.ICallbackRequest<T> callback);
    }

    /**
     * Sends the request, lets the main thread answer it and returns its result.
     */
    private static <T> T await(Request<T> request) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        request.send(new IDatabaseManager.ICallbackRequest<T>() {
            @Override
            public void success(T value) {
                result.set(value);
            }

            @Override
            public void failed(Throwable t) {
                failure.set(t);
            }
        });
        idle();
        // A failure is rethrown with its cause so the test shows why the request failed.
        if (failure.get() != null) {
            throw new AssertionError("Request failed", failure.get());
        }
        // A success with null also counts as no answer.
        assertNotNull("No answer", result.get());
        return result.get();
    }
}
