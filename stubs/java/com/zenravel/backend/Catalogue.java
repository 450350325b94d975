/*
 * Part of the stand-in for the Drupal Commerce REST back end (see BackendServer): the data it
 * serves, read from the class path resource /database.json (stubs/data/database.json): stores,
 * shipping types, each store's catalogue, coupons and home content.
 */
package com.zenravel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

final class Catalogue {

    private static final String DATA_RESOURCE = "/database.json";

    private final JSONObject mRoot;

    private Catalogue(JSONObject root) {
        mRoot = root;
    }

    static Catalogue load() {
        InputStream in = Catalogue.class.getResourceAsStream(DATA_RESOURCE);
        if (in == null) {
            throw new IllegalStateException(DATA_RESOURCE + " is not on the class path (stubs/data)");
        }
        try {
            // The data file is read once here and never written back, so stores, products and
            // coupons stay as the file gives them for the server's life. Drupal Commerce reads
            // these from its database instead.
            return new Catalogue(new JSONObject(BackendServer.readText(in)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Could not read " + DATA_RESOURCE, e);
        }
    }

    private static List<JSONObject> children(JSONObject node) {
        List<JSONObject> children = new ArrayList<>();
        if (node != null) {
            for (Iterator<String> keys = node.keys(); keys.hasNext(); ) {
                JSONObject child = node.optJSONObject(keys.next());
                if (child != null) {
                    children.add(child);
                }
            }
        }
        return children;
    }

    // region Stores and shipping types

    /**
     * The stores in the file's order.
     */
    List<JSONObject> stores() {
        return children(mRoot.optJSONObject("stores"));
    }

    JSONObject store(String nid) {
        for (JSONObject store : stores()) {
            if (store.optString("nid").equals(nid)) {
                return store;
            }
        }
        throw new ApiException(404, "STORE_NOT_FOUND", "Restaurant inconnu : " + nid);
    }

    JSONObject shippingTypes() {
        JSONObject types = mRoot.optJSONObject("shipping_types");
        return types == null ? new JSONObject() : types;
    }

    JSONObject shippingType(String key) {
        JSONObject type = key == null ? null : shippingTypes().optJSONObject(key);
        if (type == null) {
            throw new ApiException(400, "SHIPPING_TYPE_INVALID", "Type de retrait inconnu : " + key);
        }
        return type;
    }

    /**
     * The key of the catalogue a store uses for a shipping type, or null when the store does not
     * offer that type.
     */
    String catalogueKey(String storeNid, String shippingType) {
        JSONArray stores = shippingTypes().optJSONObject(shippingType) == null ? null
                : shippingTypes().optJSONObject(shippingType).optJSONArray("stores");
        for (int i = 0; stores != null && i < stores.length(); i++) {
            JSONObject entry = stores.optJSONObject(i);
            if (entry != null && entry.optString("id").equals(storeNid)) {
                return entry.optString("fbkey");
            }
        }
        return null;
    }

    OpeningHours hours(JSONObject store) {
        JSONObject office = store.optJSONObject("open_office_hours");
        return new OpeningHours(office == null ? null : office.optString("open_hours", null));
    }

    /**
     * Whether the customer can pay at the restaurant; a store says so with "payment_on_site"
     * (true when absent), and only for pick-up.
     */
    boolean paysOnSite(JSONObject store, String shippingType) {
        return "pickup".equals(shippingType) && store.optBoolean("payment_on_site", true);
    }

    /**
     * The minimum subtotal, in cents, of an order of that shipping type ("min_amount", 0 when
     * absent).
     */
    long minAmount(String shippingType) {
        JSONObject type = shippingTypes().optJSONObject(shippingType);
        return type == null ? 0 : type.optLong("min_amount", 0);
    }

    JsonObject storeJson(JSONObject store, ZonedDateTime now, Double distanceKm) {
        OpeningHours hours = hours(store);
        boolean open = hours.isOpen(now);
        ZonedDateTime limit = open ? hours.closing(now) : hours.nextOpening(now);
        JSONObject office = store.optJSONObject("open_office_hours");
        JsonObject officeHours = Json.obj(
                "status", open ? "Ouvert" : "Fermé",
                "open_hours", office == null ? null : office.optString("open_hours", null),
                "now", now.getHour() * 100 + now.getMinute(),
                "limit", limit == null ? null : limit.getHour() * 100 + limit.getMinute(),
                "today", now.getDayOfWeek().getValue(),
                "is_open", open);
        return Json.obj(
                "nid", store.optString("nid"),
                "title", store.optString("title", null),
                "subtitle", store.optString("subtitle", null),
                "address", store.optString("address", null),
                "latlon", store.optString("latlon", null),
                "email", store.optString("email", null),
                "email_order", store.optString("email_order", store.optString("email", null)),
                "phone", store.optString("phone", null),
                "accept_orders", store.optBoolean("accept_orders", true),
                "auto_delivery", store.optBoolean("auto_delivery", false),
                "distance", distanceKm,
                "distance_label", distanceKm == null ? null : String.format(Locale.FRANCE, "%.1f km", distanceKm),
                "check_distance", false,
                "check_postal_code", false,
                "available_discounts_count", activeCoupons(now).size(),
                "open_office_hours", officeHours);
    }

    // endregion

    // region Catalogue

    private JSONObject catalogue(String catalogueKey) {
        JSONObject catalogue = mRoot.optJSONObject(catalogueKey);
        return catalogue == null ? new JSONObject() : catalogue;
    }

    /**
     * A product of a catalogue by its id, or null.
     */
    JSONObject product(String catalogueKey, String productId) {
        JSONObject products = catalogue(catalogueKey).optJSONObject("products");
        return products == null ? null : products.optJSONObject("product_" + productId);
    }

    /**
     * The name of an option term (a taxonomy value), looked up in the catalogue's terms, or null.
     */
    String termName(String catalogueKey, String tid) {
        for (String vocabulary : new String[] {"supplements", "catalog", "product_headers"}) {
            JSONObject term = catalogue(catalogueKey).optJSONObject(vocabulary) == null ? null
                    : catalogue(catalogueKey).optJSONObject(vocabulary).optJSONObject("term_" + tid);
            if (term != null) {
                return term.optString("name", null);
            }
        }
        return null;
    }

    /**
     * The product displays a store shows on its home: those listed under /home/{catalogue key},
     * else its first ones by rank.
     */
    JsonArray homeDisplays(String catalogueKey) {
        JSONObject displays = catalogue(catalogueKey).optJSONObject("product_displays");
        JsonArray result = new JsonArray();
        if (displays == null) {
            return result;
        }
        JSONObject home = mRoot.optJSONObject("home") == null ? null : mRoot.optJSONObject("home").optJSONObject(catalogueKey);
        JSONArray featured = home == null ? null : home.optJSONArray("displays");
        if (featured != null) {
            for (int i = 0; i < featured.length(); i++) {
                JSONObject display = displays.optJSONObject(featured.optString(i));
                if (display != null) {
                    result.add(Json.fromOrgJson(display));
                }
            }
            return result;
        }
        List<JSONObject> all = children(displays);
        Collections.sort(all, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject first, JSONObject second) {
                return Long.compare(first.optLong("rank"), second.optLong("rank"));
            }
        });
        for (int i = 0; i < all.size() && i < 3; i++) {
            result.add(Json.fromOrgJson(all.get(i)));
        }
        return result;
    }

    // endregion

    // region Coupons

    /**
     * A coupon of /coupons by its code (case-insensitive), or null.
     */
    JSONObject coupon(String code) {
        JSONObject coupons = mRoot.optJSONObject("coupons");
        if (coupons == null || code == null) {
            return null;
        }
        for (Iterator<String> keys = coupons.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.equalsIgnoreCase(code.trim())) {
                return coupons.optJSONObject(key);
            }
        }
        return null;
    }

    String couponCode(JSONObject coupon) {
        JSONObject coupons = mRoot.optJSONObject("coupons");
        for (Iterator<String> keys = coupons.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (coupons.optJSONObject(key) == coupon) {
                return key;
            }
        }
        return null;
    }

    JSONObject couponByDiscountId(String discountId) {
        for (JSONObject coupon : children(mRoot.optJSONObject("coupons"))) {
            if (coupon.optString("discount_id").equals(discountId)) {
                return coupon;
            }
        }
        throw new ApiException(404, "DISCOUNT_NOT_FOUND", "Remise inconnue : " + discountId);
    }

    static boolean isStarted(JSONObject coupon, ZonedDateTime now) {
        ZonedDateTime start = Json.parseTime(coupon.optString("start_date", null));
        return start == null || !now.isBefore(start);
    }

    static boolean isExpired(JSONObject coupon, ZonedDateTime now) {
        ZonedDateTime end = Json.parseTime(coupon.optString("end_date", null));
        return end != null && now.isAfter(end);
    }

    List<JSONObject> activeCoupons(ZonedDateTime now) {
        List<JSONObject> active = new ArrayList<>();
        for (JSONObject coupon : children(mRoot.optJSONObject("coupons"))) {
            if (isStarted(coupon, now) && !isExpired(coupon, now)) {
                active.add(coupon);
            }
        }
        return active;
    }

    /**
     * What a coupon takes off a subtotal, in cents: "percent" of it, or a "fixed" amount, never more
     * than the subtotal.
     */
    static long discountOn(JSONObject coupon, long subtotal) {
        long off = "percent".equals(coupon.optString("type"))
                ? Math.round(subtotal * coupon.optDouble("value", 0) / 100.0)
                : coupon.optLong("value", 0);
        return Math.max(0, Math.min(off, subtotal));
    }

    /**
     * The old API's Discount form of a coupon.
     */
    JsonObject discountJson(JSONObject coupon, ZonedDateTime now) {
        boolean percent = "percent".equals(coupon.optString("type"));
        return Json.obj(
                "discount_id", coupon.optString("discount_id"),
                "label", coupon.optString("label", null),
                "description", coupon.optString("description", null),
                "conditions", coupon.optString("conditions", null),
                "confirmation", coupon.optString("confirmation", null),
                "action", percent ? "percent" : "fixed",
                "private", false,
                "price", percent ? null : Json.price(coupon.optLong("value")),
                "coupons", Collections.singletonList(couponCode(coupon)),
                "start_date", coupon.optString("start_date", null),
                "end_date", coupon.optString("end_date", null),
                "usage_per_person", coupon.optInt("usage_per_person", 0),
                "usage_limit", coupon.optInt("usage_limit", 0),
                "status", isStarted(coupon, now) && !isExpired(coupon, now));
    }

    // endregion
}
