package com.zenravel.old_foodmarket.foodmarket.service.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.mbv_commerce_plugin.entity.ShippingType;
import com.zenravel.old_foodmarket.foodmarket.FoodMarketPlugin;
import com.zenravel.old_foodmarket.foodmarket.model.APIServerVersion;
import com.zenravel.old_foodmarket.foodmarket.model.ISupplement;
import com.zenravel.old_foodmarket.foodmarket.model.Product;
import com.zenravel.old_foodmarket.foodmarket.model.ProductDisplay;
import com.zenravel.old_foodmarket.foodmarket.model.ProductHeader;
import com.zenravel.old_foodmarket.foodmarket.model.Taxonomy;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.utils.ComponentsFactory;
import com.zenravel.plugin.context.accessor.IContentAccessor;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The catalogue read from the Firebase Realtime Database: value listeners keep in memory the nodes
 * of the catalogue named by the context variable mbv_commerce_plugin.current_catalog_key
 * (/&lt;catalogKey&gt;/{catalog, supplements, products, product_displays, product_headers}), and
 * follow the global /messages and /api_server_version, posted on the default EventBus. Shipping
 * types are read from /shipping_types on each request.
 */
public class DatabaseManager implements IDatabaseManager {

    private static final String TAG = "DatabaseManager";

    private static final String NODE_CATALOG = "catalog";
    private static final String NODE_SUPPLEMENTS = "supplements";
    private static final String NODE_PRODUCTS = "products";
    private static final String NODE_PRODUCT_DISPLAYS = "product_displays";
    private static final String NODE_PRODUCT_HEADERS = "product_headers";
    private static final String NODE_SHIPPING_TYPES = "shipping_types";
    private static final String NODE_MESSAGES = "messages";
    private static final String NODE_API_SERVER_VERSION = "api_server_version";

    private static DatabaseManager sInstance;

    private String mCatalogKey;
    private Context mContext;

    /**
     * Each cache is swapped for a newly built map and never changed in place, so a reader on
     * another thread sees a whole map, old or new.
     */
    private volatile Map<String, Taxonomy> mCatalog = Collections.emptyMap();
    private volatile Map<String, Taxonomy> mCatalogTerms = Collections.emptyMap();
    private volatile Map<String, Taxonomy> mSupplements = Collections.emptyMap();
    private volatile Map<String, Product> mProducts = Collections.emptyMap();
    private volatile Map<String, ProductHeader> mProductHeaders = Collections.emptyMap();
    private volatile Map<String, ProductDisplay> mProductDisplays = Collections.emptyMap();

    /**
     * The raw snapshots are kept so products and displays can be rebuilt when a node they depend
     * on changes.
     */
    private DataSnapshot mProductsData;
    private DataSnapshot mProductDisplaysData;

    private final Observer mSupplementsObserver = new Observer(NODE_SUPPLEMENTS, true) {
        @Override
        void onData(DataSnapshot snapshot) {
            Map<String, Taxonomy> supplements = new HashMap<>();
            // The accepted supplements are put in the new map by product id, before it replaces
            // the old one.
            acceptedRecords(snapshot, NODE_SUPPLEMENTS, supplements);
            mSupplements = supplements;
            // Product options take their status and image from the supplements.
            rebuildProducts();
        }
    };

    private final Observer mCatalogObserver = new Observer(NODE_CATALOG, true) {
        @Override
        void onData(DataSnapshot snapshot) {
            HashMap<String, HashMap<String, Object>> records = acceptedRecords(snapshot, NODE_CATALOG, null);
            try {
                Map<String, Taxonomy> roots = ComponentsFactory.generateTaxonomies(records);
                Map<String, Taxonomy> terms = new HashMap<>();
                // Both fields are set only after the whole tree is built, so a failure keeps the
                // previous catalogue and its index matched.
                indexTerms(roots.values(), terms);
                mCatalog = roots;
                mCatalogTerms = terms;
            } catch (FMException e) {
                Log.e(TAG, "Catalogue of " + mCatalogKey + " not read", e);
            }
        }
    };

    /**
     * Products count as loaded only once the supplements are too, since their options read the
     * supplements.
     */
    private final Observer mProductsObserver = new Observer(NODE_PRODUCTS, true, mSupplementsObserver) {
        @Override
        void onData(DataSnapshot snapshot) {
            mProductsData = snapshot;
            rebuildProducts();
        }
    };

    private final Observer mProductHeadersObserver = new Observer(NODE_PRODUCT_HEADERS, true) {
        @Override
        void onData(DataSnapshot snapshot) {
            HashMap<String, HashMap<String, Object>> records = acceptedRecords(snapshot, NODE_PRODUCT_HEADERS, null);
            try {
                mProductHeaders = ComponentsFactory.generateProductHeaders(records);
            } catch (FMException e) {
                Log.e(TAG, "Product headers of " + mCatalogKey + " not read", e);
            }
        }
    };

    /**
     * Displays count as loaded only once products, and through them supplements, are.
     */
    private final Observer mProductDisplaysObserver = new Observer(NODE_PRODUCT_DISPLAYS, true, mProductsObserver) {
        @Override
        void onData(DataSnapshot snapshot) {
            mProductDisplaysData = snapshot;
            rebuildProductDisplays();
        }
    };

    private final Observer mMessagesObserver = new Observer(NODE_MESSAGES, false) {
        @Override
        @SuppressWarnings("unchecked")
        void onData(DataSnapshot snapshot) {
            Object messages = snapshot.getValue();
            // A value that is not a map posts nothing.
            if (messages instanceof HashMap) {
                EventBus.getDefault().post(ComponentsFactory.generateStoreMessages((HashMap<String, Object>) messages));
            }
        }
    };

    private final Observer mApiServerVersionObserver = new Observer(NODE_API_SERVER_VERSION, false) {
        @Override
        void onData(DataSnapshot snapshot) {
            Object record = snapshot.getValue();
            if (record instanceof HashMap) {
                try {
                    Gson gson = new Gson();
                    // The round trip through a JSON tree maps the record's keys onto the version
                    // class's fields.
                    APIServerVersion version = gson.fromJson(gson.toJsonTree(record), APIServerVersion.class);
                    EventBus.getDefault().post(new APIServerVersion.APIServerVersionUpdatedEvent(version));
                } catch (JsonParseException e) {
                    Log.w(TAG, "API server version record left out", e);
                }
            }
        }
    };

    /**
     * These lists are built from the fields above, and fields initialise in textual order. Moved
     * higher, they would hold nulls. The products observer likewise needs the supplements observer
     * declared before it.
     */
    private final List<Observer> mCatalogObservers = Arrays.asList(mSupplementsObserver, mCatalogObserver,
            mProductsObserver, mProductHeadersObserver, mProductDisplaysObserver);

    /**
     * Every observer here is offered the chance to answer its waiting requests whenever any node
     * changes.
     */
    private final List<Observer> mObservers = Arrays.asList(mSupplementsObserver, mCatalogObserver,
            mProductsObserver, mProductHeadersObserver, mProductDisplaysObserver, mMessagesObserver,
            mApiServerVersionObserver);

    private DatabaseManager() {
    }

    /**
     * Synchronized, so concurrent first calls make a single instance.
     */
    public static synchronized DatabaseManager getInstance() {
        if (sInstance == null) {
            sInstance = new DatabaseManager();
        }
        return sInstance;
    }

    /**
     * Signs in anonymously once; later calls answer with the signed-in user.
     */
    @Override
    public void getSession(IMobyContext context, final FirebaseUserCallback callback) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        final FirebaseUser user = auth.getCurrentUser();
        if (user != null) {
            // The known user is posted rather than returned at once, so the callback always comes
            // later on the main thread, as on the sign-in path.
            post(new Runnable() {
                @Override
                public void run() {
                    callback.success(user);
                }
            });
            return;
        }
        // A Task listener added without an executor runs on the main thread.
        auth.signInAnonymously().addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    Log.d(TAG, "Signed in as " + task.getResult().getUser().getUid());
                    callback.success(task.getResult().getUser());
                } else {
                    // A failed task may carry no exception, so a generic FMException is sent
                    // instead.
                    callback.failure(task.getException() != null ? task.getException()
                            : new FMException("Firebase sign-in failed"));
                }
            }
        });
    }

    /**
     * Follows the catalogue of the catalogue key now in context (dropping the previous one when the
     * key changed), and the messages.
     */
    @Override
    public void syncAllObservers(IMobyContext context) {
        if (context.getContext() != null) {
            // The application context is kept so an activity is not held by the singleton.
            mContext = context.getContext().getApplicationContext();
        }
        // The key is set first, so the syncs below start on the new catalogue's paths.
        useCatalogKey(readCatalogKey(context));
        syncSupplement();
        syncCatalog();
        syncProduct();
        syncProductHeaders();
        // Displays cannot be built without a context, so they are not followed until one is known.
        if (mContext != null) {
            syncProductDisplay(mContext);
        }
        syncMessages();
    }

    @Override
    public void cancelAllObservers() {
        // Every listener is removed before any waiting request fails, so nothing is answered from
        // new data once cancellation has begun.
        for (Observer observer : mObservers) {
            observer.stop();
        }
        FMException cancelled = new FMException("Database observers cancelled");
        for (Observer observer : mObservers) {
            observer.failWaiting(cancelled);
        }
    }

    @Override
    public void getCatalog(final ICallbackRequest<Map<String, Taxonomy>> callback) {
        mCatalogObserver.whenLoaded(new Request() {
            @Override
            public void ready() {
                // A copy, so the caller cannot change the cached map. The terms themselves are
                // shared.
                callback.success(new HashMap<>(mCatalog));
            }

            @Override
            public void failed(Throwable t) {
                callback.failed(t);
            }
        });
    }

    @Override
    public void syncProduct() {
        startCatalogObserver(mProductsObserver);
    }

    @Override
    public void syncMessages() {
        mMessagesObserver.start();
    }

    @Override
    public void syncProductHeaders() {
        startCatalogObserver(mProductHeadersObserver);
    }

    /**
     * The context gives the displays' "from" price text.
     */
    @Override
    public void syncProductDisplay(Context context) {
        setContext(context);
        startCatalogObserver(mProductDisplaysObserver);
    }

    @Override
    public void cancelSyncProductDisplay() {
        // Only the displays stop. Products and the other nodes keep syncing.
        mProductDisplaysObserver.stop();
        mProductDisplaysObserver.failWaiting(new FMException("Product display sync cancelled"));
    }

    @Override
    public void syncApiServerVersion() {
        mApiServerVersionObserver.start();
    }

    @Override
    public void syncSupplement() {
        startCatalogObserver(mSupplementsObserver);
    }

    @Override
    public void syncCatalog() {
        startCatalogObserver(mCatalogObserver);
    }

    /**
     * Any term of the catalogue tree, by tid or by its key "term_&lt;tid&gt;".
     */
    @Override
    public Taxonomy getItemInCatalog(String termId) {
        if (termId == null) {
            return null;
        }
        // Example: "term_12" and "12" both find the term with tid 12.
        return mCatalogTerms.get(termId.startsWith("term_") ? termId.substring("term_".length()) : termId);
    }

    @Override
    public Taxonomy getItemInCatalogByAlias(String alias) {
        // A linear scan over every term. When aliases repeat, which one wins depends on map order.
        for (Taxonomy term : mCatalogTerms.values()) {
            if (term.getAlias() != null && term.getAlias().equals(alias)) {
                return term;
            }
        }
        return null;
    }

    @Override
    public Taxonomy getItemInSupplement(String termId) {
        return termId != null ? mSupplements.get(termId) : null;
    }

    @Override
    public Product getProductById(String productId) {
        return productId != null ? mProducts.get(productId) : null;
    }

    @Override
    public void getProductById(final String productId, final ICallbackRequest<Product> callback) {
        mProductsObserver.whenLoaded(new Request() {
            @Override
            public void ready() {
                Product product = getProductById(productId);
                if (product != null) {
                    callback.success(product);
                } else {
                    callback.failed(new FMException("No product " + productId + " in catalogue " + mCatalogKey,
                            FMException.FMExceptionType.NO_PRODUCT_FOUND));
                }
            }

            @Override
            public void failed(Throwable t) {
                callback.failed(t);
            }
        });
    }

    /**
     * Read once from /shipping_types, sorted by ranking.
     */
    @Override
    public void getShippingType(IMobyContext context, final ICallbackRequest<List<ShippingType>> callback) {
        // A single read that is not kept in sync, and the path is global rather than under the
        // catalogue key.
        FirebaseDatabase.getInstance().getReference(NODE_SHIPPING_TYPES).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                HashMap<String, HashMap<String, Object>> records = acceptedRecords(snapshot, NODE_SHIPPING_TYPES, null);
                List<ShippingType> shippingTypes;
                try {
                    shippingTypes = ComponentsFactory.generateShippingType(records);
                } catch (FMException e) {
                    callback.failed(e);
                    return;
                }
                callback.success(shippingTypes);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                callback.failed(error.toException());
            }
        });
    }

    /**
     * The display whose nid is productDisplayId.
     */
    @Override
    public void getProductDisplayById(final String productDisplayId, final ICallbackRequest<ProductDisplay> productDisplayCallback) {
        // Without a context the displays are never built, so the request fails at once instead of
        // waiting forever.
        if (mContext == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    productDisplayCallback.failed(new FMException("Product displays are not synced",
                            FMException.FMExceptionType.MISSING_DATA));
                }
            });
            return;
        }
        mProductDisplaysObserver.whenLoaded(new Request() {
            @Override
            public void ready() {
                for (ProductDisplay display : mProductDisplays.values()) {
                    if (display.getNid() != null && display.getNid().equals(productDisplayId)) {
                        productDisplayCallback.success(display);
                        return;
                    }
                }
                productDisplayCallback.failed(new FMException("No product display " + productDisplayId
                        + " in catalogue " + mCatalogKey, FMException.FMExceptionType.NO_PRODUCT_FOUND));
            }

            @Override
            public void failed(Throwable t) {
                productDisplayCallback.failed(t);
            }
        });
    }

    /**
     * The displays of the catalogue term with this alias, keyed as in the database; empty when
     * none.
     */
    @Override
    public void getProductsDisplayByAlias(Context context, final String alias, final ICallbackRequest<Map<String, ProductDisplay>> callback) {
        if (mContext == null) {
            // Only the first context given is kept.
            setContext(context);
        }
        mProductDisplaysObserver.whenLoaded(new Request() {
            @Override
            public void ready() {
                Map<String, ProductDisplay> displays = new HashMap<>();
                for (Map.Entry<String, ProductDisplay> entry : mProductDisplays.entrySet()) {
                    Taxonomy category = entry.getValue().getCatalog();
                    if (category != null && category.getAlias() != null && category.getAlias().equals(alias)) {
                        displays.put(entry.getKey(), entry.getValue());
                    }
                }
                callback.success(displays);
            }

            @Override
            public void failed(Throwable t) {
                callback.failed(t);
            }
        });
    }

    /**
     * Every display of the catalogue whose key is now in context (following it first when the key
     * changed). A display's record names its category without the term's weight: each is given
     * the weight of the catalogue's term, which orders the menu's categories.
     */
    @Override
    public void getProductDisplays(IMobyContext context, final ICallbackRequest<List<ProductDisplay>> callback) {
        // Syncing first means a changed catalogue key is followed before the displays are read.
        syncAllObservers(context);
        mCatalogObserver.whenLoaded(new Request() {
            @Override
            public void ready() {
                // The displays are read only after the catalogue terms are loaded, since their
                // weights come from those terms.
                mProductDisplaysObserver.whenLoaded(new Request() {
                    @Override
                    public void ready() {
                        List<ProductDisplay> displays = new ArrayList<>(mProductDisplays.values());
                        for (ProductDisplay display : displays) {
                            Taxonomy category = display.getCatalog();
                            Taxonomy term = category != null ? mCatalogTerms.get(category.getTid()) : null;
                            if (term != null) {
                                // This changes the category object held by the cached display, so
                                // the weight stays for later readers too.
                                category.setWeight(term.getWeight());
                            }
                        }
                        callback.success(displays);
                    }

                    @Override
                    public void failed(Throwable t) {
                        callback.failed(t);
                    }
                });
            }

            @Override
            public void failed(Throwable t) {
                callback.failed(t);
            }
        });
    }

    /**
     * The header whose alias, or tid, is the given alias (an attribute's header_product without
     * its "term_" prefix).
     */
    @Override
    public ProductHeader getProductHeaderByTermAlias(String alias) {
        if (alias == null) {
            return null;
        }
        for (ProductHeader header : mProductHeaders.values()) {
            // Matches on alias or on tid. The first match in map order is returned.
            if (alias.equals(header.getAlias()) || alias.equals(header.getTid())) {
                return header;
            }
        }
        return null;
    }

    private void setContext(Context context) {
        if (context != null) {
            // Falls back to the given context when it has no application context.
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    private void startCatalogObserver(Observer observer) {
        // start() is false only when no catalogue key is set.
        if (!observer.start()) {
            Log.w(TAG, "No catalogue selected, " + observer.mNode + " not synced");
        }
    }

    /**
     * A new catalogue key drops the observers and caches of the previous catalogue; requests still
     * waiting are answered from the new one.
     */
    private void useCatalogKey(String catalogKey) {
        // A null-safe equality check. The same key keeps the listeners and caches as they are.
        if (catalogKey == null ? mCatalogKey == null : catalogKey.equals(mCatalogKey)) {
            return;
        }
        // The listeners are removed while their paths still name the old catalogue, and each is
        // marked not loaded.
        for (Observer observer : mCatalogObservers) {
            observer.stop();
        }
        mCatalogKey = catalogKey;
        mCatalog = Collections.emptyMap();
        mCatalogTerms = Collections.emptyMap();
        mSupplements = Collections.emptyMap();
        mProducts = Collections.emptyMap();
        mProductHeaders = Collections.emptyMap();
        mProductDisplays = Collections.emptyMap();
        // The raw snapshots are cleared so a rebuild cannot mix the old catalogue's data with the
        // new one's.
        mProductsData = null;
        mProductDisplaysData = null;
        // With no key, waiting requests could never be answered, so they fail. With a new key they
        // stay queued and are answered once the new catalogue loads.
        if (catalogKey == null) {
            FMException noCatalog = new FMException("No catalogue selected", FMException.FMExceptionType.MISSING_DATA);
            for (Observer observer : mCatalogObservers) {
                observer.failWaiting(noCatalog);
            }
        }
    }

    private static String readCatalogKey(IMobyContext context) {
        IContentAccessor accessor = context.getContentAccessor();
        if (accessor == null) {
            return null;
        }
        try {
            String catalogKey = ContextUtils.getStringInContextByName(accessor, FoodMarketPlugin.CUSTOM_VAR_MANAGE_CURRENT_CATALOG_KEY);
            // An empty key is treated as no catalogue.
            return catalogKey != null && !catalogKey.isEmpty() ? catalogKey : null;
        } catch (ContextOperationException e) {
            Log.w(TAG, "No catalogue key in context", e);
            return null;
        }
    }

    private void rebuildProducts() {
        // Nothing is built until the products' first value arrives, even when supplements change.
        if (mProductsData == null) {
            return;
        }
        Map<String, Product> products = new HashMap<>();
        // First pass: every accepted product's model goes into products, read against the cache as
        // it stood.
        HashMap<String, HashMap<String, Object>> records = acceptedRecords(mProductsData, NODE_PRODUCTS, products);
        // This is published before the second pass so that option prices resolve against every
        // product of this snapshot.
        mProducts = products;
        // A product offered as an option takes its price from this cache, so the products with
        // options are read again once every product is in it.
        Map<String, Product> withOptionPrices = new HashMap<>(products);
        for (HashMap<String, Object> record : records.values()) {
            if (record.containsKey("attributes")) {
                try {
                    Product product = new Product(record, this);
                    withOptionPrices.put(product.getProductId(), product);
                } catch (FMException | ClassCastException e) {
                    Log.w(TAG, "Product " + record.get("product_id") + " left out", e);
                }
            }
        }
        mProducts = withOptionPrices;
        // The displays' "from" prices come from the products.
        rebuildProductDisplays();
    }

    private void rebuildProductDisplays() {
        // Both the snapshot and a context are needed. Until then the previous displays stay.
        if (mProductDisplaysData == null || mContext == null) {
            return;
        }
        HashMap<String, HashMap<String, Object>> records = acceptedRecords(mProductDisplaysData, NODE_PRODUCT_DISPLAYS, null);
        try {
            // A failure keeps the previous displays.
            mProductDisplays = ComponentsFactory.generateProductsDisplay(mContext, records, this);
        } catch (FMException e) {
            Log.e(TAG, "Product displays of " + mCatalogKey + " not read", e);
        }
    }

    private static void indexTerms(Collection<Taxonomy> terms, Map<String, Taxonomy> index) {
        for (Taxonomy term : terms) {
            // put returns the earlier term for a tid seen before. The new term replaces it, but
            // its children are not walked again, which also ends any cycle in the tree.
            if (index.put(term.getTid(), term) == null) {
                indexTerms(term.getChilds(), index);
            }
        }
    }

    /**
     * The records of a collection node that its model accepts; a record it refuses is logged and
     * left out. The models of the accepted supplements or products are put in items, by product
     * id (a term's tid).
     */
    @SuppressWarnings("unchecked")
    private <T> HashMap<String, HashMap<String, Object>> acceptedRecords(DataSnapshot snapshot, String node, Map<String, T> items) {
        HashMap<String, HashMap<String, Object>> records = new HashMap<>();
        for (DataSnapshot child : snapshot.getChildren()) {
            Object value = child.getValue();
            // Only map values are records. Lists and primitives under the node are skipped.
            if (!(value instanceof HashMap)) {
                Log.w(TAG, node + " " + child.getKey() + " left out: not an object");
                continue;
            }
            HashMap<String, Object> record = (HashMap<String, Object>) value;
            try {
                // The model is built even when items is null, to check that the record is
                // accepted. A refused record is not returned.
                Object model = readModel(node, child.getKey(), record);
                if (items != null) {
                    // items must only be given for nodes whose model is an ISupplement. For any
                    // other node, every record fails this cast and is left out.
                    items.put(((ISupplement) model).getProductId(), (T) model);
                }
                // A record is returned only after its model was built.
                records.put(child.getKey(), record);
            } catch (FMException | ClassCastException e) {
                Log.w(TAG, node + " " + child.getKey() + " left out", e);
            }
        }
        return records;
    }

    private Object readModel(String node, String key, HashMap<String, Object> record) throws FMException {
        switch (node) {
            case NODE_PRODUCTS:
                return new Product(record, this);
            case NODE_PRODUCT_HEADERS:
                return new ProductHeader(record);
            case NODE_PRODUCT_DISPLAYS:
                return new ProductDisplay(record, this);
            case NODE_SHIPPING_TYPES:
                // A shipping type also takes its node key.
                return new ShippingType(key, record);
            default:
                // The catalogue's terms and the supplements
                return new Taxonomy(record);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * A request answered from a cache once it is loaded: exactly one of ready or failed is called,
     * on the main thread.
     */
    private interface Request {

        void ready();

        void failed(Throwable t);
    }

    /**
     * The value listener of one node, in the current catalogue or global, with the requests waiting
     * for its first value. A node built from others (its dependencies) is loaded once they are.
     */
    private abstract class Observer implements ValueEventListener {

        private final String mNode;
        private final boolean mInCatalog;
        private final Observer[] mDependencies;
        private final List<Request> mWaiting = new ArrayList<>();
        private DatabaseReference mReference;
        private String mPath;
        private boolean mLoaded;

        Observer(String node, boolean inCatalog, Observer... dependencies) {
            mNode = node;
            mInCatalog = inCatalog;
            mDependencies = dependencies;
        }

        abstract void onData(DataSnapshot snapshot);

        /**
         * Listens to the node, after its dependencies; false when it belongs to a catalogue and
         * none is selected.
         */
        boolean start() {
            String path = mNode;
            if (mInCatalog) {
                if (mCatalogKey == null) {
                    return false;
                }
                // Dependencies are started every time, even when this path is unchanged, so a node
                // can complete its loading.
                for (Observer dependency : mDependencies) {
                    dependency.start();
                }
                path = mCatalogKey + "/" + mNode;
            }
            // Same path: the listener is kept, so it is never added twice.
            if (mReference != null && path.equals(mPath)) {
                return true;
            }
            // A different path: the old listener is removed first.
            stop();
            mPath = path;
            mReference = FirebaseDatabase.getInstance().getReference(path);
            mReference.addValueEventListener(this);
            return true;
        }

        void stop() {
            if (mReference != null) {
                mReference.removeEventListener(this);
                mReference = null;
                mPath = null;
            }
            // Not loaded again until the new path's first value, so requests wait for current
            // data.
            mLoaded = false;
        }

        /**
         * Recursive. For example, displays are loaded only when products and supplements are too.
         */
        boolean isLoaded() {
            if (!mLoaded) {
                return false;
            }
            for (Observer dependency : mDependencies) {
                if (!dependency.isLoaded()) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Transitive. Displays depend on supplements through products.
         */
        boolean dependsOn(Observer observer) {
            for (Observer dependency : mDependencies) {
                if (dependency == observer || dependency.dependsOn(observer)) {
                    return true;
                }
            }
            return false;
        }

        void whenLoaded(final Request request) {
            if (isLoaded()) {
                // Posted even when loaded, so ready always comes later on the main thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        request.ready();
                    }
                });
            } else if (start()) {
                mWaiting.add(request);
            } else {
                // start() fails only when no catalogue is selected.
                post(new Runnable() {
                    @Override
                    public void run() {
                        request.failed(new FMException("No catalogue selected", FMException.FMExceptionType.MISSING_DATA));
                    }
                });
            }
        }

        void answerWaiting() {
            if (mWaiting.isEmpty() || !isLoaded()) {
                return;
            }
            // The list is copied and cleared first, so a request queued from inside ready lands in
            // the fresh list, not the one being walked.
            List<Request> waiting = new ArrayList<>(mWaiting);
            mWaiting.clear();
            for (Request request : waiting) {
                request.ready();
            }
        }

        void failWaiting(Throwable t) {
            List<Request> waiting = new ArrayList<>(mWaiting);
            mWaiting.clear();
            for (Request request : waiting) {
                request.failed(t);
            }
        }

        @Override
        public void onDataChange(DataSnapshot snapshot) {
            // The caches are rebuilt before the node counts as loaded, so no request is answered
            // from stale data.
            onData(snapshot);
            mLoaded = true;
            // Every observer is checked, because this value may complete a node that depends on
            // this one.
            for (Observer observer : mObservers) {
                observer.answerWaiting();
            }
        }

        @Override
        public void onCancelled(DatabaseError error) {
            Log.e(TAG, "Sync of " + mPath + " cancelled: " + error.getMessage());
            // The listener is removed and the node marked not loaded, so a later whenLoaded starts
            // listening again.
            stop();
            Throwable cause = error.toException();
            for (Observer observer : mObservers) {
                // Requests waiting on nodes that depend on this one fail too, since they can no
                // longer load.
                if (observer == this || observer.dependsOn(this)) {
                    observer.failWaiting(cause);
                }
            }
        }
    }
}
