/*
 * Part of the stand-in for the Drupal Commerce REST back end (see BackendServer): its state, in
 * memory, and the work of each route. Carts (one per device uuid, store and shipping type) and
 * orders share their ids: a cart becomes an order when it is checked out. Lines are priced from
 * the catalogue of the cart's store; options are child lines under their product.
 */
package com.zenravel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

final class Shop {

    static final String ONSITE = "ONSITE";
    private static final String ONSITE_LABEL = "Paiement sur place";
    private static final String[] PAYMENT_TYPES = {ONSITE, "CARD", "CHEQUE"};
    private static final String[] PAYMENT_LABELS = {ONSITE_LABEL, "Carte bancaire", "Chèque"};
    private static final Pattern FRENCH_PHONE = Pattern.compile("^(?:0|\\+33|0033)[1-9][0-9]{8}$");
    private static final int DAYS_OF_SLOTS = 7;

    /** A line of a cart: a product, or an option (a child line) of one. */
    private static final class Line {
        int id;
        Order cart;
        Line parent;
        JSONObject product;
        /** For an option, its quantity for one unit of its product. */
        int quantity;
        boolean priceIncluded;
        /** Option terms chosen, by attribute key: {tid, name}. */
        final Map<String, JsonArray> references = new LinkedHashMap<>();

        long unitPrice() {
            JSONObject price = product.optJSONObject("price");
            return price == null ? 0 : price.optLong("amount");
        }

        long chargedUnitPrice() {
            return priceIncluded ? 0 : unitPrice();
        }

        int totalQuantity() {
            return parent == null ? quantity : quantity * parent.quantity;
        }

        long total() {
            return chargedUnitPrice() * totalQuantity();
        }
    }

    private static final class Profile {
        String id;
        String label;
        String address;
        String complement;
        String contact;
        String phone;
        boolean isDefault;

        Profile copy() {
            Profile copy = new Profile();
            copy.id = id;
            copy.label = label;
            copy.address = address;
            copy.complement = complement;
            copy.contact = contact;
            copy.phone = phone;
            copy.isDefault = isDefault;
            return copy;
        }
    }

    /** A cart, or once checked out an order. */
    private static final class Order {
        int id;
        String uuid;
        String storeNid;
        String catalogueKey;
        String shippingType;
        String status = "cart";
        int revision = 1;
        final List<Line> lines = new ArrayList<>();
        /** Coupon codes applied, with the id of their discount line. */
        final Map<String, Integer> coupons = new LinkedHashMap<>();
        ZonedDateTime created;
        ZonedDateTime changed;
        ZonedDateTime placed;
        ZonedDateTime wishTime;
        ZonedDateTime pickupTime;
        String comment;
        Boolean cutlery;
        Profile profile;
        String paymentType;
        boolean paid;

        boolean isCart() {
            return "cart".equals(status);
        }
    }

    private final Catalogue mCatalogue;
    private int mNextOrderId = 1;
    private int mNextItemId = 1;
    private int mNextProfileId = 1;
    private final Map<Integer, Order> mOrders = new LinkedHashMap<>();
    /** The open cart of each uuid, store and shipping type. */
    private final Map<String, Integer> mCartIds = new HashMap<>();
    private final Map<String, Map<String, Profile>> mProfiles = new HashMap<>();
    /** The order each hosted payment page is for. */
    private final Map<String, Integer> mPayments = new HashMap<>();

    Shop(Catalogue catalogue) {
        mCatalogue = catalogue;
    }

    // region Look-ups

    private static int toInt(String text, String code, String message) {
        return toInt(text, 404, code, message);
    }

    private static int toInt(String text, int status, String code, String message) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            throw new ApiException(status, code, message + " : " + text);
        }
    }

    private Order order(String id) {
        Order order = mOrders.get(toInt(id, "ORDER_NOT_FOUND", "Commande inconnue"));
        if (order == null) {
            throw new ApiException(404, "ORDER_NOT_FOUND", "Commande inconnue : " + id);
        }
        return order;
    }

    private Order cart(String id) {
        Order order = mOrders.get(toInt(id, "CART_NOT_FOUND", "Panier inconnu"));
        if (order == null || !order.isCart()) {
            throw new ApiException(404, "CART_NOT_FOUND", "Panier inconnu ou déjà commandé : " + id);
        }
        return order;
    }

    private Order placedOrder(String uuid, String id) {
        Order order = mOrders.get(toInt(id, "ORDER_NOT_FOUND", "Commande inconnue"));
        if (order == null || order.isCart() || !order.uuid.equals(uuid)) {
            throw new ApiException(404, "ORDER_NOT_FOUND", "Commande inconnue : " + id);
        }
        return order;
    }

    private Line parentLine(String itemId) {
        int id = toInt(itemId, "CART_ITEM_NOT_FOUND", "Ligne inconnue");
        for (Order order : mOrders.values()) {
            if (!order.isCart()) {
                continue;
            }
            for (Line line : order.lines) {
                if (line.id == id) {
                    if (line.parent != null) {
                        throw new ApiException(400, "CART_ITEM_INVALID", "Une option se change avec son produit : " + itemId);
                    }
                    return line;
                }
            }
        }
        throw new ApiException(404, "CART_ITEM_NOT_FOUND", "Ligne inconnue : " + itemId);
    }

    private int ordersCount(String uuid) {
        int count = 0;
        for (Order order : mOrders.values()) {
            if (!order.isCart() && order.uuid.equals(uuid)) {
                count++;
            }
        }
        return count;
    }

    private static void touch(Order order) {
        order.revision++;
        order.changed = Json.now();
    }

    private static boolean isTrue(String value) {
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    private static String text(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    // endregion

    // region Stores and slots

    JsonArray stores(Map<String, String> query) {
        String type = query.get("shipping_types[]");
        if (type != null && type.isEmpty()) {
            type = null;
        }
        if (type != null) {
            mCatalogue.shippingType(type);
        }
        double[] point = latLon(query.get("address"));
        ZonedDateTime now = Json.now();
        List<Object[]> found = new ArrayList<>();
        for (JSONObject store : mCatalogue.stores()) {
            if (type == null || mCatalogue.catalogueKey(store.optString("nid"), type) != null) {
                double[] at = latLon(store.optString("latlon", null));
                Double distance = point == null || at == null ? null : distanceKm(point, at);
                found.add(new Object[] {store, distance});
            }
        }
        if (point != null) {
            Collections.sort(found, new Comparator<Object[]>() {
                @Override
                public int compare(Object[] first, Object[] second) {
                    return Double.compare(first[1] == null ? Double.MAX_VALUE : (Double) first[1],
                            second[1] == null ? Double.MAX_VALUE : (Double) second[1]);
                }
            });
        }
        int max = found.size();
        if (query.get("max") != null && !query.get("max").trim().isEmpty()) {
            max = Math.min(max, Math.max(0, toInt(query.get("max"), 400, "MAX_INVALID", "Nombre de restaurants invalide")));
        }
        JsonArray stores = new JsonArray();
        for (Object[] entry : found.subList(0, max)) {
            stores.add(mCatalogue.storeJson((JSONObject) entry[0], now, (Double) entry[1]));
        }
        return stores;
    }

    JsonObject store(String nid) {
        return mCatalogue.storeJson(mCatalogue.store(nid), Json.now(), null);
    }

    /**
     * "lat,lon" text, or null (the stand-in geocodes no other address).
     */
    private static double[] latLon(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double distanceKm(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return Math.round(6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h)) * 10) / 10.0;
    }

    /**
     * The first time that can still be ordered for a shipping type: a quarter-hour at least 15
     * minutes (pick-up) or 45 minutes (delivery) from now.
     */
    private static ZonedDateTime earliest(String shippingType, ZonedDateTime now) {
        ZonedDateTime time = now.plusMinutes(leadMinutes(shippingType)).withSecond(0);
        int extra = (OpeningHours.SLOT_MINUTES - time.getMinute() % OpeningHours.SLOT_MINUTES) % OpeningHours.SLOT_MINUTES;
        return time.plusMinutes(extra);
    }

    private static int leadMinutes(String shippingType) {
        return "delivery".equals(shippingType) ? 45 : 15;
    }

    private List<ZonedDateTime> slots(JSONObject store, String shippingType, LocalDate day, ZonedDateTime now) {
        if (mCatalogue.catalogueKey(store.optString("nid"), shippingType) == null) {
            return new ArrayList<>();
        }
        return mCatalogue.hours(store).slots(day, earliest(shippingType, now));
    }

    private static JsonObject state(List<ZonedDateTime> slots, String shippingType, ZonedDateTime now) {
        JsonArray array = new JsonArray();
        for (ZonedDateTime slot : slots) {
            long left = Math.max(0, Duration.between(now, slot).toMinutes() - leadMinutes(shippingType));
            array.add(Json.obj("date", Json.date(slot), "label", Json.hour(slot),
                    "remaining", Json.obj("hours", left / 60, "minutes", left % 60)));
        }
        return Json.obj("available", !slots.isEmpty(), "slots", array);
    }

    /**
     * The coming days with slots for the shipping type, each with the slots of both types.
     */
    JsonObject storeAvailability(String nid, String shippingType) {
        JSONObject store = mCatalogue.store(nid);
        mCatalogue.shippingType(shippingType);
        if (mCatalogue.catalogueKey(nid, shippingType) == null) {
            throw new ApiException(400, "SHIPPING_TYPE_INVALID", "Ce restaurant ne propose pas : " + shippingType);
        }
        ZonedDateTime now = Json.now();
        JsonArray days = new JsonArray();
        for (int offset = 0; offset < DAYS_OF_SLOTS; offset++) {
            LocalDate day = now.toLocalDate().plusDays(offset);
            List<ZonedDateTime> pickup = slots(store, "pickup", day, now);
            List<ZonedDateTime> delivery = slots(store, "delivery", day, now);
            if (("delivery".equals(shippingType) ? delivery : pickup).isEmpty()) {
                continue;
            }
            days.add(Json.obj(
                    "day", Json.date(day.atStartOfDay(Json.PARIS)),
                    "day_formatted", Json.dayLabel(day),
                    "states", Json.obj("delivery", state(delivery, "delivery", now), "pickup", state(pickup, "pickup", now))));
        }
        return Json.obj("shipping_type", Json.obj("shipping_type", shippingType), "slots", days);
    }

    /**
     * One day's slots for a cart, and whether the store is open that day and the cart can be
     * ordered for it.
     */
    JsonObject cartAvailability(String orderId, String date) {
        Order order = cart(orderId);
        LocalDate day = Json.parseDay(date);
        if (day == null) {
            throw new ApiException(400, "WISH_TIME_INVALID:SLOT_DAY_INVALID", "Jour illisible : " + date);
        }
        JSONObject store = mCatalogue.store(order.storeNid);
        ZonedDateTime now = Json.now();
        List<ZonedDateTime> pickup = slots(store, "pickup", day, now);
        List<ZonedDateTime> delivery = slots(store, "delivery", day, now);
        boolean storeOpen = !mCatalogue.hours(store).on(day).isEmpty() && !day.isBefore(now.toLocalDate());
        return Json.obj(
                "shipping_type", Json.obj("shipping_type", order.shippingType),
                "states", Json.obj(
                        "delivery", state(delivery, "delivery", now),
                        "pickup", state(pickup, "pickup", now),
                        "store", Json.obj("available", storeOpen),
                        "checkout", Json.obj("available", !("delivery".equals(order.shippingType) ? delivery : pickup).isEmpty())));
    }

    /**
     * A wished time checked against now and the store's hours.
     */
    private ZonedDateTime wishTime(Order order, String text) {
        ZonedDateTime time = Json.parseTime(text);
        if (time == null) {
            throw new ApiException(400, "WISH_TIME_INVALID:SLOT_DAY_INVALID", "Heure illisible : " + text);
        }
        if (time.isBefore(Json.now())) {
            throw new ApiException(400, "WISH_TIME_INVALID:SLOT_DAY_PAST", "Ce créneau est déjà passé : " + text);
        }
        if (!mCatalogue.hours(mCatalogue.store(order.storeNid)).accepts(time)) {
            throw new ApiException(400, "WISH_TIME_INVALID:STORE_CLOSED", "Le restaurant est fermé à cette heure : " + text);
        }
        return time;
    }

    // endregion

    // region Cart

    JsonObject cart(String uuid, String storeNid, String shippingType) {
        if (storeNid == null || storeNid.isEmpty()) {
            throw new ApiException(400, "STORE_ID_EMPTY", "Restaurant manquant");
        }
        mCatalogue.store(storeNid);
        mCatalogue.shippingType(shippingType);
        String catalogueKey = mCatalogue.catalogueKey(storeNid, shippingType);
        if (catalogueKey == null) {
            throw new ApiException(400, "SHIPPING_TYPE_INVALID", "Ce restaurant ne propose pas : " + shippingType);
        }
        String key = uuid + "|" + storeNid + "|" + shippingType;
        Integer id = mCartIds.get(key);
        Order order = id == null ? null : mOrders.get(id);
        if (order == null || !order.isCart()) {
            order = new Order();
            order.id = mNextOrderId++;
            order.uuid = uuid;
            order.storeNid = storeNid;
            order.catalogueKey = catalogueKey;
            order.shippingType = shippingType;
            order.created = Json.now();
            order.changed = order.created;
            mOrders.put(order.id, order);
            mCartIds.put(key, order.id);
        }
        return cartJson(order);
    }

    /**
     * Adds the product of the form (form[0][id], form[0][quantity], form[0][data][attribute][i]...)
     * with its options.
     */
    void addItem(String orderId, Map<String, String> form) {
        Order order = cart(orderId);
        Map<String, Object> items = map(formTree(form).get("form"));
        if (items.isEmpty()) {
            throw new ApiException(400, "PRODUCT_NOT_FOUND", "Aucun produit envoyé");
        }
        List<Line> added = new ArrayList<>();
        for (String index : sortedKeys(items)) {
            Map<String, Object> item = map(items.get(index));
            String productId = string(item.get("id"));
            JSONObject product = mCatalogue.product(order.catalogueKey, productId);
            if (product == null) {
                throw new ApiException(404, "PRODUCT_NOT_FOUND", "Produit inconnu : " + productId);
            }
            Line line = new Line();
            line.product = product;
            line.quantity = item.get("quantity") == null ? 1 : toInt(string(item.get("quantity")), 400, "QUANTITY_INVALID", "Quantité invalide");
            if (line.quantity <= 0) {
                throw new ApiException(400, "QUANTITY_INVALID", "Quantité invalide : " + line.quantity);
            }
            added.add(line);
            addOptions(order.catalogueKey, line, line, product, map(item.get("data")), 1, added);
        }
        for (Line line : added) {
            line.id = mNextItemId++;
            line.cart = order;
            order.lines.add(line);
        }
        touch(order);
    }

    /**
     * The options chosen for a product (or an option with its own options), checked against its
     * attributes: terms become references of the line, products become child lines.
     */
    private void addOptions(String catalogueKey, Line top, Line target, JSONObject owner, Map<String, Object> data,
                            int multiplier, List<Line> added) {
        JSONObject attributes = owner.optJSONObject("attributes");
        if (attributes != null) {
            for (Iterator<String> keys = attributes.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONObject settings = attributes.optJSONObject(key).optJSONObject("settings");
                if (settings != null && settings.optInt("min") > 0 && !data.containsKey(key)) {
                    throw new ApiException(400, "ATTRIBUTE_REQUIRED", "Choix manquant : " + settings.optString("label", key));
                }
            }
        }
        for (String key : data.keySet()) {
            JSONObject attribute = attributes == null ? null : attributes.optJSONObject(key);
            if (attribute == null) {
                throw new ApiException(400, "ATTRIBUTE_INVALID", "Option inconnue : " + key);
            }
            JSONObject settings = attribute.optJSONObject("settings") == null ? new JSONObject() : attribute.optJSONObject("settings");
            Map<String, Object> chosen = map(data.get(key));
            int count = 0;
            for (String index : sortedKeys(chosen)) {
                Map<String, Object> value = map(chosen.get(index));
                String id = string(value.get("id"));
                int quantity = value.get("quantity") == null ? 1 : toInt(string(value.get("quantity")), 400, "QUANTITY_INVALID", "Quantité invalide");
                count += quantity;
                JSONObject choice = attributeValue(attribute.optJSONArray("values"), id);
                if (choice == null) {
                    throw new ApiException(400, "ATTRIBUTE_INVALID", "Choix inconnu pour " + key + " : " + id);
                }
                if (choice.has("tid")) {
                    String name = choice.optString("name", mCatalogue.termName(catalogueKey, id));
                    JsonArray references = target.references.get(key);
                    if (references == null) {
                        references = new JsonArray();
                        target.references.put(key, references);
                    }
                    references.add(Json.obj("tid", id, "name", name));
                } else {
                    JSONObject product = mCatalogue.product(catalogueKey, id);
                    if (product == null) {
                        throw new ApiException(404, "PRODUCT_NOT_FOUND", "Produit inconnu : " + id);
                    }
                    Line option = new Line();
                    option.parent = top;
                    option.product = product;
                    option.quantity = quantity * multiplier;
                    option.priceIncluded = settings.optBoolean("price_included");
                    added.add(option);
                    addOptions(catalogueKey, top, option, product, map(value.get("data")), option.quantity, added);
                }
            }
            int max = settings.optInt("max", 0);
            if (count < settings.optInt("min", 0) || (max > 0 && count > max)) {
                throw new ApiException(400, "ATTRIBUTE_INVALID", "Nombre de choix invalide pour " + settings.optString("label", key) + " : " + count);
            }
        }
    }

    private static JSONObject attributeValue(JSONArray values, String id) {
        for (int i = 0; id != null && values != null && i < values.length(); i++) {
            JSONObject value = values.optJSONObject(i);
            if (value != null && (id.equals(value.optString("tid", null)) || id.equals(value.optString("product_id", null)))) {
                return value;
            }
        }
        return null;
    }

    JsonObject updateItem(String itemId, String quantityText) {
        Line line = parentLine(itemId);
        Order order = line.cart;
        int quantity = toInt(quantityText, 400, "QUANTITY_INVALID", "Quantité invalide");
        if (quantity <= 0) {
            removeLine(order, line);
        } else {
            line.quantity = quantity;
        }
        touch(order);
        return cartJson(order);
    }

    JsonObject deleteItem(String itemId) {
        Line line = parentLine(itemId);
        Order order = line.cart;
        removeLine(order, line);
        touch(order);
        return cartJson(order);
    }

    private static void removeLine(Order order, Line line) {
        for (Iterator<Line> it = order.lines.iterator(); it.hasNext(); ) {
            Line each = it.next();
            if (each == line || each.parent == line) {
                it.remove();
            }
        }
    }

    // endregion

    // region Coupons

    JsonObject applyCoupon(String orderId, String code) {
        Order order = cart(orderId);
        JSONObject coupon = mCatalogue.coupon(code);
        ZonedDateTime now = Json.now();
        if (coupon == null || !Catalogue.isStarted(coupon, now)) {
            throw new ApiException(400, "COUPON_INVALID", "Ce code promo n'existe pas : " + code);
        }
        if (Catalogue.isExpired(coupon, now)) {
            throw new ApiException(400, "COUPON_EXPIRED", "Ce code promo a expiré : " + code);
        }
        String key = mCatalogue.couponCode(coupon);
        if (!order.coupons.containsKey(key)) {
            order.coupons.put(key, mNextItemId++);
            touch(order);
        }
        return orderJson(order);
    }

    JsonObject removeCoupon(String orderId, String code) {
        Order order = cart(orderId);
        JSONObject coupon = mCatalogue.coupon(code);
        String key = coupon == null ? null : mCatalogue.couponCode(coupon);
        if (key == null || order.coupons.remove(key) == null) {
            throw new ApiException(400, "COUPON_INVALID", "Ce code promo n'est pas appliqué : " + code);
        }
        touch(order);
        return orderJson(order);
    }

    JsonObject discount(String discountId) {
        return mCatalogue.discountJson(mCatalogue.couponByDiscountId(discountId), Json.now());
    }

    /**
     * The discounts a cart can still get.
     */
    JsonArray discounts(String orderId) {
        cart(orderId);
        ZonedDateTime now = Json.now();
        JsonArray discounts = new JsonArray();
        for (JSONObject coupon : mCatalogue.activeCoupons(now)) {
            discounts.add(mCatalogue.discountJson(coupon, now));
        }
        return discounts;
    }

    private long subtotal(Order order) {
        long subtotal = 0;
        for (Line line : order.lines) {
            subtotal += line.total();
        }
        return subtotal;
    }

    /**
     * What each applied coupon takes off, in order, never more than what is left.
     */
    private Map<String, Long> discountsOf(Order order) {
        Map<String, Long> discounts = new LinkedHashMap<>();
        long left = subtotal(order);
        for (String code : order.coupons.keySet()) {
            long off = Math.min(left, Catalogue.discountOn(mCatalogue.coupon(code), subtotal(order)));
            discounts.put(code, off);
            left -= off;
        }
        return discounts;
    }

    private long total(Order order) {
        long total = subtotal(order);
        for (long off : discountsOf(order).values()) {
            total -= off;
        }
        return total;
    }

    // endregion

    // region Shipping, data and payment methods

    JsonArray shippingMethods(String orderId) {
        Order order = cart(orderId);
        JsonArray methods = new JsonArray();
        JSONObject types = mCatalogue.shippingTypes();
        for (Iterator<String> keys = types.keys(); keys.hasNext(); ) {
            String key = keys.next();
            methods.add(Json.obj("shipping_type", key, "label", types.optJSONObject(key).optString("label", key),
                    "valid", mCatalogue.catalogueKey(order.storeNid, key) != null));
        }
        return methods;
    }

    JsonArray paymentMethods(String orderId) {
        Order order = cart(orderId);
        boolean onSite = mCatalogue.paysOnSite(mCatalogue.store(order.storeNid), order.shippingType);
        JsonArray methods = new JsonArray();
        for (int i = 0; i < PAYMENT_TYPES.length; i++) {
            methods.add(Json.obj("id", PAYMENT_TYPES[i], "label", PAYMENT_LABELS[i], "available", !ONSITE.equals(PAYMENT_TYPES[i]) || onSite));
        }
        return methods;
    }

    /**
     * The wished time, comment and cutlery of a cart, and for delivery its address profile (an
     * existing one by profile[id], or one given in the form).
     */
    void applyShipping(String orderId, Map<String, String> form) {
        Order order = cart(orderId);
        String timeText = text(form, "shipping_service[time]");
        if (timeText == null) {
            throw new ApiException(400, "WISH_TIME_INVALID:SLOT_DAY_INVALID", "Heure de retrait manquante");
        }
        ZonedDateTime time = wishTime(order, timeText);
        Profile profile = order.profile;
        if ("delivery".equals(order.shippingType)) {
            if (text(form, "profile[id]") != null) {
                profile = profile(order.uuid, text(form, "profile[id]")).copy();
            } else if (text(form, "profile[address]") != null || text(form, "profile[phone]") != null) {
                profile = new Profile();
                fillProfile(profile, form, "profile[", "]");
                if (profile.phone == null) {
                    throw new ApiException(400, "PHONE_REQUIRED", "Le téléphone est requis");
                }
            } else if (profile == null) {
                throw new ApiException(400, "PROFILE_REQUIRED", "Une adresse de livraison est requise");
            }
        }
        order.wishTime = time;
        order.profile = profile;
        if (form.containsKey("shipping_service[comment]")) {
            order.comment = text(form, "shipping_service[comment]");
        }
        if (form.containsKey("shipping_service[cutlery]")) {
            order.cutlery = isTrue(form.get("shipping_service[cutlery]"));
        }
        touch(order);
    }

    void updateData(String orderId, Map<String, String> form) {
        Order order = cart(orderId);
        ZonedDateTime time = text(form, "data[time]") == null ? order.wishTime : wishTime(order, text(form, "data[time]"));
        order.wishTime = time;
        if (form.containsKey("data[comment]")) {
            order.comment = text(form, "data[comment]");
        }
        if (form.containsKey("data[cutlery]")) {
            order.cutlery = isTrue(form.get("data[cutlery]"));
        }
        touch(order);
    }

    // endregion

    // region Checkout and payment

    /**
     * ONSITE makes the cart an order at once; any other payment answers the hosted payment page.
     */
    JsonObject checkout(String orderId, Map<String, String> form, String baseUrl) {
        Order order = cart(orderId);
        String type = text(form, "payment_type") == null ? null : text(form, "payment_type").toUpperCase(Locale.ROOT);
        if (type == null || !Arrays.asList(PAYMENT_TYPES).contains(type)) {
            throw new ApiException(400, "PAYMENT_TYPE_INVALID", "Mode de paiement inconnu : " + form.get("payment_type"));
        }
        JSONObject store = mCatalogue.store(order.storeNid);
        if (ONSITE.equals(type) && !mCatalogue.paysOnSite(store, order.shippingType)) {
            throw new ApiException(400, "PAYMENT_TYPE_INVALID", "Le paiement sur place n'est pas possible pour cette commande");
        }
        checkOrderable(order, text(form, "pickup_time"));
        order.paymentType = type;
        if (ONSITE.equals(type)) {
            place(order);
            return Json.obj("order_id", String.valueOf(order.id));
        }
        String token = newPayment(order);
        return Json.obj("order_id", String.valueOf(order.id), "url", baseUrl + "payment/" + token,
                "callback_url", baseUrl + "payment/callback");
    }

    /**
     * The old PayGreen flow: the payment page of a cart, as a JSON string.
     */
    JsonPrimitive payGreen(String orderId, String baseUrl) {
        Order order = cart(orderId);
        checkOrderable(order, null);
        if (order.paymentType == null) {
            order.paymentType = "CARD";
        }
        return new JsonPrimitive(baseUrl + "payment/" + newPayment(order));
    }

    /**
     * The old Braintree flow: billing takes the nonce's payment, refused unless a test has set the
     * next payment paid; the answer is the cart, now an order.
     */
    JsonObject pay(String orderId, String nonce) {
        Order order = cart(orderId);
        if (nonce == null || nonce.trim().isEmpty()) {
            throw new ApiException(400, "PAYMENT_NONCE_MISSING", "Paiement manquant");
        }
        checkOrderable(order, null);
        // Only the nonce's presence is checked; its value goes nowhere, and BackendServer decides
        // the outcome. Braintree would instead charge the payment method the nonce stands for.
        if (!BackendServer.takeNextPaymentPaid()) {
            throw new ApiException(402, "PAYMENT_REFUSED", "Le paiement a été refusé");
        }
        order.paymentType = "CARD";
        order.paid = true;
        place(order);
        return cartJson(order);
    }

    private String newPayment(Order order) {
        String token = UUID.randomUUID().toString();
        mPayments.put(token, order.id);
        return token;
    }

    /**
     * The hosted payment page's verdict ("SUCCESSED" or "REFUSED") and its order id, or null for
     * an unknown page.
     */
    String[] payment(String token) {
        Integer id = mPayments.get(token);
        Order order = id == null ? null : mOrders.get(id);
        if (order == null) {
            return null;
        }
        if (order.isCart()) {
            if (!BackendServer.takeNextPaymentPaid()) {
                return new String[] {"REFUSED", String.valueOf(order.id)};
            }
            order.paid = true;
            place(order);
        }
        return new String[] {order.paid ? "SUCCESSED" : "REFUSED", String.valueOf(order.id)};
    }

    /**
     * A cart can be ordered when it has lines, for a valid wished time (or now, when the store is
     * open), and for delivery with an address.
     */
    private void checkOrderable(Order order, String pickupTime) {
        if (order.lines.isEmpty()) {
            throw new ApiException(400, "CART_EMPTY", "Le panier est vide");
        }
        JSONObject store = mCatalogue.store(order.storeNid);
        if (!store.optBoolean("accept_orders", true)) {
            throw new ApiException(400, "WISH_TIME_INVALID:CHECKOUT_CLOSED", "Ce restaurant ne prend pas de commande");
        }
        if (pickupTime != null) {
            order.wishTime = wishTime(order, pickupTime);
        } else if (order.wishTime != null) {
            wishTime(order, Json.date(order.wishTime));
        } else if (!mCatalogue.hours(store).isOpen(Json.now())) {
            throw new ApiException(400, "WISH_TIME_INVALID:CHECKOUT_CLOSED", "Le restaurant est fermé : choisissez un créneau");
        }
        if ("delivery".equals(order.shippingType) && order.profile == null) {
            throw new ApiException(400, "PROFILE_REQUIRED", "Une adresse de livraison est requise");
        }
    }

    private void place(Order order) {
        ZonedDateTime now = Json.now();
        order.status = "processing";
        order.placed = now;
        order.pickupTime = order.wishTime != null ? order.wishTime : earliest(order.shippingType, now);
        touch(order);
        mCartIds.remove(order.uuid + "|" + order.storeNid + "|" + order.shippingType, order.id);
    }

    // endregion

    // region Orders

    JsonObject orders(String uuid, Map<String, String> query) {
        List<Order> orders = new ArrayList<>();
        for (Order order : mOrders.values()) {
            if (!order.isCart() && order.uuid.equals(uuid)) {
                orders.add(order);
            }
        }
        Comparator<Order> oldestFirst = new Comparator<Order>() {
            @Override
            public int compare(Order first, Order second) {
                int byDate = first.placed.compareTo(second.placed);
                return byDate != 0 ? byDate : Integer.compare(first.id, second.id);
            }
        };
        Collections.sort(orders, "ASC".equalsIgnoreCase(query.get("sort")) ? oldestFirst : Collections.reverseOrder(oldestFirst));
        int offset = query.get("offset") == null ? 0 : Math.max(0, toInt(query.get("offset"), 400, "OFFSET_INVALID", "Début invalide"));
        int limit = query.get("limit") == null ? 25 : Math.max(0, toInt(query.get("limit"), 400, "LIMIT_INVALID", "Nombre invalide"));
        JsonArray page = new JsonArray();
        for (int i = offset; i < orders.size() && i < offset + limit; i++) {
            page.add(orderJson(orders.get(i)));
        }
        return Json.obj("orders", page, "total", orders.size());
    }

    JsonObject order(String uuid, String orderId) {
        return orderJson(placedOrder(uuid, orderId));
    }

    /**
     * Gives an order (or a cart) one of the device's address profiles.
     */
    JsonPrimitive linkProfile(String uuid, String orderId, String profileId) {
        Order order = order(orderId);
        if (!order.uuid.equals(uuid)) {
            throw new ApiException(404, "ORDER_NOT_FOUND", "Commande inconnue : " + orderId);
        }
        order.profile = profile(uuid, profileId).copy();
        touch(order);
        return new JsonPrimitive(true);
    }

    // endregion

    // region Profiles

    private Map<String, Profile> profiles(String uuid) {
        Map<String, Profile> profiles = mProfiles.get(uuid);
        if (profiles == null) {
            profiles = new LinkedHashMap<>();
            mProfiles.put(uuid, profiles);
        }
        return profiles;
    }

    private Profile profile(String uuid, String id) {
        Profile profile = id == null ? null : profiles(uuid).get(id);
        if (profile == null) {
            throw new ApiException(404, "PROFILE_NOT_FOUND", "Adresse inconnue : " + id);
        }
        return profile;
    }

    /**
     * Copies the form's fields (those sent) into a profile, checking the address and phone.
     */
    private static void fillProfile(Profile profile, Map<String, String> form, String prefix, String suffix) {
        String[] fields = {"label", "address", "complement", "contact", "phone"};
        String[] values = {profile.label, profile.address, profile.complement, profile.contact, profile.phone};
        for (int i = 0; i < fields.length; i++) {
            String key = prefix + fields[i] + suffix;
            if (form.containsKey(key)) {
                values[i] = text(form, key);
            }
        }
        if (values[1] == null) {
            throw new ApiException(400, "PROFILE_ADDRESS_INVALID", "L'adresse est requise");
        }
        if (values[4] != null && !FRENCH_PHONE.matcher(values[4].replaceAll("[\\s.\\-]", "").replace("(0)", "")).matches()) {
            throw new ApiException(400, "PROFILE_PHONE_INVALID", "Le numéro de téléphone n'est pas valide : " + values[4]);
        }
        profile.label = values[0];
        profile.address = values[1];
        profile.complement = values[2];
        profile.contact = values[3];
        profile.phone = values[4];
    }

    private void makeDefault(String uuid, Profile profile) {
        for (Profile each : profiles(uuid).values()) {
            each.isDefault = each == profile;
        }
    }

    JsonArray profilesJson(String uuid) {
        JsonArray array = new JsonArray();
        for (Profile profile : profiles(uuid).values()) {
            array.add(profileJson(profile));
        }
        return array;
    }

    JsonObject profileJson(String uuid, String id) {
        return profileJson(profile(uuid, id));
    }

    JsonObject createProfile(String uuid, Map<String, String> form) {
        Profile profile = new Profile();
        fillProfile(profile, form, "", "");
        profile.id = String.valueOf(mNextProfileId++);
        profiles(uuid).put(profile.id, profile);
        if (profiles(uuid).size() == 1 || isTrue(form.get("is_default"))) {
            makeDefault(uuid, profile);
        }
        return profileJson(profile);
    }

    JsonObject updateProfile(String uuid, String id, Map<String, String> form) {
        Profile profile = profile(uuid, id);
        fillProfile(profile, form, "", "");
        if (isTrue(form.get("is_default"))) {
            makeDefault(uuid, profile);
        } else if (form.containsKey("is_default")) {
            profile.isDefault = false;
        }
        return profileJson(profile);
    }

    JsonPrimitive deleteProfile(String uuid, String id) {
        Profile profile = profile(uuid, id);
        profiles(uuid).remove(id);
        if (profile.isDefault && !profiles(uuid).isEmpty()) {
            makeDefault(uuid, profiles(uuid).values().iterator().next());
        }
        return new JsonPrimitive(true);
    }

    JsonPrimitive setDefaultProfile(String uuid, String id) {
        makeDefault(uuid, profile(uuid, id));
        return new JsonPrimitive(true);
    }

    private static JsonObject profileJson(Profile profile) {
        String formatted = profile.address == null ? "" : profile.address
                + (profile.complement == null ? "" : ", " + profile.complement);
        return Json.obj("id", profile.id, "label", profile.label, "address", profile.address,
                "complement", profile.complement, "contact", profile.contact, "phone", profile.phone,
                "is_default", profile.isDefault, "profile_address", Json.obj("formatted", formatted));
    }

    // endregion

    // region Home

    /**
     * The home of a store, by its nid or its catalogue key.
     */
    JsonObject home(String id) {
        JSONObject types = mCatalogue.shippingTypes();
        for (JSONObject store : mCatalogue.stores()) {
            for (Iterator<String> keys = types.keys(); keys.hasNext(); ) {
                String catalogueKey = mCatalogue.catalogueKey(store.optString("nid"), keys.next());
                if (catalogueKey != null && (id.equals(store.optString("nid")) || id.equals(catalogueKey))) {
                    return Json.obj("products", mCatalogue.homeDisplays(catalogueKey));
                }
            }
        }
        throw new ApiException(404, "STORE_NOT_FOUND", "Restaurant inconnu : " + id);
    }

    // endregion

    // region JSON of carts and orders

    /**
     * The lines in the cart's "items" form: each product followed by its options, then the
     * discounts.
     */
    private JsonArray itemsJson(Order order) {
        JsonArray items = new JsonArray();
        for (Line line : order.lines) {
            JSONObject product = line.product;
            JsonObject item = Json.obj(
                    "item_id", line.id,
                    "type", "product",
                    "label", product.optString("title"),
                    "quantity", line.totalQuantity(),
                    "price_included", line.priceIncluded,
                    "field_commerce_line_item_parent", line.parent == null ? "" : String.valueOf(line.parent.id),
                    "commerce_product", Json.obj(
                            "product_id", product.optString("product_id"),
                            "sku", product.optString("sku", null),
                            "title", product.optString("title", null),
                            "revision", product.optLong("revision", 1),
                            "bundle", "product",
                            "status", "1",
                            "price", Json.price(line.unitPrice())),
                    "commerce_unit_price", Json.price(line.chargedUnitPrice()),
                    "commerce_total", Json.price(line.total()));
            for (Map.Entry<String, JsonArray> references : line.references.entrySet()) {
                item.add(references.getKey(), references.getValue());
            }
            items.add(item);
        }
        ZonedDateTime now = Json.now();
        for (Map.Entry<String, Long> discount : discountsOf(order).entrySet()) {
            if (discount.getValue() > 0) {
                JSONObject coupon = mCatalogue.coupon(discount.getKey());
                items.add(Json.obj(
                        "item_id", order.coupons.get(discount.getKey()),
                        "type", "commerce_discount",
                        "label", coupon.optString("label", discount.getKey()),
                        "quantity", 1,
                        "price_included", false,
                        "field_commerce_line_item_parent", "",
                        "commerce_unit_price", Json.price(-discount.getValue()),
                        "commerce_total", Json.price(-discount.getValue()),
                        "discount", mCatalogue.discountJson(coupon, now)));
            }
        }
        return items;
    }

    /**
     * The lines in the "line_items" form of the newer screens: rows (a product row carries its
     * options' total and its chosen terms; option rows follow it) and the footer.
     */
    private JsonObject lineItemsJson(Order order) {
        JsonArray rows = new JsonArray();
        for (Line line : order.lines) {
            long total = line.total();
            if (line.parent == null) {
                for (Line option : order.lines) {
                    if (option.parent == line) {
                        total += option.total();
                    }
                }
            }
            List<String> choices = new ArrayList<>();
            for (JsonArray references : line.references.values()) {
                for (JsonElement reference : references) {
                    choices.add(reference.getAsJsonObject().get("name").getAsString());
                }
            }
            rows.add(Json.obj(
                    "meta", Json.obj("hasParent", line.parent != null, "type", "product"),
                    "product", Json.obj("title", line.product.optString("title"), "product_id", line.product.optString("product_id")),
                    "choice", choices.isEmpty() ? null : Json.obj("label", String.join(", ", choices)),
                    "quantity", Json.obj("quantity", line.totalQuantity(), "label", String.valueOf(line.totalQuantity())),
                    "price", line.chargedUnitPrice() > 0 ? Json.rowPrice(line.chargedUnitPrice()) : null,
                    "total", Json.rowPrice(total)));
        }
        long discountTotal = 0;
        for (Map.Entry<String, Long> discount : discountsOf(order).entrySet()) {
            if (discount.getValue() > 0) {
                String label = mCatalogue.coupon(discount.getKey()).optString("label", discount.getKey());
                JsonObject price = Json.rowPrice(-discount.getValue());
                price.add("discount", Json.obj("label", label, "amount", -discount.getValue()));
                rows.add(Json.obj(
                        "meta", Json.obj("hasParent", false, "type", "commerce_discount"),
                        "product", Json.obj("title", label),
                        "quantity", Json.obj("quantity", 1, "label", "1"),
                        "price", price,
                        "total", Json.rowPrice(-discount.getValue())));
                discountTotal += discount.getValue();
            }
        }
        JsonObject footer = Json.obj(
                "subtotal", Json.obj("label", "Sous-total", "price", Json.price(subtotal(order))),
                "discount", discountTotal > 0 ? Json.obj("label", "Remise", "price", Json.price(-discountTotal)) : null,
                "total", Json.obj("label", "Total", "price", Json.price(total(order))));
        return Json.obj("rows", rows, "footer", footer);
    }

    /**
     * Whether the store takes orders now, its status text, the time it opens when closed
     * ("HHMM"), on-site payment, and today's pick-up times left.
     */
    private JsonObject stateCheckout(Order order, ZonedDateTime now) {
        JSONObject store = mCatalogue.store(order.storeNid);
        OpeningHours hours = mCatalogue.hours(store);
        boolean open = hours.isOpen(now) && store.optBoolean("accept_orders", true);
        ZonedDateTime opening = open ? null : hours.nextOpening(now);
        JsonArray availabilities = new JsonArray();
        for (ZonedDateTime slot : slots(store, order.shippingType, now.toLocalDate(), now)) {
            availabilities.add(Json.obj("id", String.format(Locale.ROOT, "%02d%02d", slot.getHour(), slot.getMinute()),
                    "label", Json.hour(slot), "value", Json.date(slot)));
        }
        return Json.obj(
                "can_checkout", open,
                "status", open ? "Ouvert" : "Fermé",
                "start", opening == null ? null : String.format(Locale.ROOT, "%02d%02d", opening.getHour(), opening.getMinute()),
                "payment_on_site", mCatalogue.paysOnSite(store, order.shippingType),
                "payment_on_site_label", ONSITE_LABEL,
                "availabilities", availabilities);
    }

    private JsonObject cartJson(Order order) {
        JSONObject store = mCatalogue.store(order.storeNid);
        List<String> coupons = new ArrayList<>(order.coupons.keySet());
        return Json.obj(
                "order_id", order.id,
                "revision_id", order.revision,
                "uid", "0",
                "commerce_uuid", order.uuid,
                "status", order.status,
                "created", Json.date(order.created),
                "changed", Json.date(order.changed),
                "total", Json.price(total(order)),
                "subtotal", Json.price(subtotal(order)),
                "state_checkout", stateCheckout(order, Json.now()),
                "shipping_type", Json.obj("shipping_type", order.shippingType),
                "customer_wish_time", Json.date(order.wishTime),
                "pickup_time", Json.date(order.pickupTime),
                "items", itemsJson(order),
                "line_items", lineItemsJson(order),
                "restaurant", Json.obj("label", store.optString("title", null), "store", order.storeNid, "phone", store.optString("phone", null)),
                "customer_profile", Json.obj("profile", order.profile == null ? null : profileJson(order.profile)),
                "shipping_service", Json.obj(
                        "limits", Json.obj("min_amount", mCatalogue.minAmount(order.shippingType)),
                        "time", Json.date(order.wishTime),
                        "comment", order.comment,
                        "cutlery", order.cutlery),
                "coupons", coupons,
                "user_orders_count", ordersCount(order.uuid));
    }

    private static JsonObject statusLabels(String status) {
        switch (status) {
            case "pending":
                return Json.obj("app_resto", "En attente de paiement", "order_manager", "En attente");
            case "processing":
                return Json.obj("app_resto", "En cours de préparation", "order_manager", "À préparer");
            case "completed":
                return Json.obj("app_resto", "Commande prête", "order_manager", "Terminée");
            case "canceled":
                return Json.obj("app_resto", "Commande annulée", "order_manager", "Annulée");
            default:
                return Json.obj("app_resto", "Panier", "order_manager", "Panier");
        }
    }

    /**
     * An order (or a cart, for the coupon answers) in the form of both the newer Order (with
     * "line_items") and the old order detail (with "items", "balance" and the customer).
     */
    private JsonObject orderJson(Order order) {
        JSONObject store = mCatalogue.store(order.storeNid);
        JSONObject type = mCatalogue.shippingTypes().optJSONObject(order.shippingType);
        boolean delivery = "delivery".equals(order.shippingType);
        ZonedDateTime time = order.pickupTime != null ? order.pickupTime : order.wishTime;
        long total = total(order);
        // A pick-up order has no address; its profile is empty rather than missing, as the order
        // screens read the address without checking.
        JsonObject profile = order.profile == null
                ? Json.obj("profile_address", Json.obj("formatted", "")) : profileJson(order.profile);
        String contact = order.profile == null ? null : order.profile.contact;
        int space = contact == null ? -1 : contact.indexOf(' ');
        return Json.obj(
                "order_id", order.id,
                "revision_id", order.revision,
                "uid", "0",
                "commerce_uuid", order.uuid,
                "status", order.status,
                "status_labels", statusLabels(order.status),
                "created", Json.date(order.placed != null ? order.placed : order.created),
                "changed", Json.date(order.changed),
                "pickup_time", delivery ? null : Json.date(time),
                "pickup_time_label", delivery ? null : Json.timeLabel(time),
                "delivery_time", delivery ? Json.date(time) : null,
                "delivery_time_label", delivery ? Json.timeLabel(time) : null,
                "customer_wish_time", Json.date(order.wishTime),
                "customer_wish_time_label", Json.timeLabel(order.wishTime),
                "shipping_type", Json.obj("shipping_type", order.shippingType,
                        "label", type == null ? order.shippingType : type.optString("label", order.shippingType), "valid", true),
                "payment_type", order.paymentType,
                "comment", order.comment,
                "cutlery", order.cutlery,
                "total", Json.price(total),
                "subtotal", Json.price(subtotal(order)),
                "balance", Json.price(order.paid ? 0 : total),
                "coupons", new ArrayList<>(order.coupons.keySet()),
                "user_orders_count", ordersCount(order.uuid),
                "customer_profile", Json.obj("profile", profile),
                "first_name", space < 0 ? contact : contact.substring(0, space),
                "last_name", space < 0 ? null : contact.substring(space + 1),
                "phone", order.profile == null ? null : order.profile.phone,
                "restaurant", Json.obj("store", order.storeNid, "label", store.optString("title", null), "phone", store.optString("phone", null)),
                "items", itemsJson(order),
                "line_items", lineItemsJson(order));
    }

    // endregion

    // region Forms

    /**
     * The bracket keys of a form as a tree: "form[0][data][field_base][0][id]" is
     * form -> 0 -> data -> field_base -> 0 -> id.
     */
    static Map<String, Object> formTree(Map<String, String> form) {
        Map<String, Object> root = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            List<String> path = new ArrayList<>();
            String key = entry.getKey();
            int bracket = key.indexOf('[');
            path.add(bracket < 0 ? key : key.substring(0, bracket));
            while (bracket >= 0) {
                int end = key.indexOf(']', bracket);
                if (end < 0) {
                    break;
                }
                path.add(key.substring(bracket + 1, end));
                bracket = key.indexOf('[', end);
            }
            Map<String, Object> node = root;
            for (int i = 0; i < path.size() - 1; i++) {
                Object child = node.get(path.get(i));
                if (!(child instanceof Map)) {
                    child = new LinkedHashMap<String, Object>();
                    node.put(path.get(i), child);
                }
                node = map(child);
            }
            node.put(path.get(path.size() - 1), entry.getValue());
        }
        return root;
    }

    /**
     * A leaf of the form tree, or null where the form has a branch or nothing.
     */
    private static String string(Object node) {
        return node instanceof String ? (String) node : null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : new LinkedHashMap<String, Object>();
    }

    /**
     * Indexes in number order ("2" before "10").
     */
    private static List<String> sortedKeys(Map<String, Object> node) {
        List<String> keys = new ArrayList<>(node.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String first, String second) {
                int byNumber = Long.compare(index(first), index(second));
                return byNumber != 0 ? byNumber : first.compareTo(second);
            }
        });
        return keys;
    }

    private static long index(String key) {
        try {
            return Long.parseLong(key);
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    // endregion
}
