/*
 * Gson builds a HomeResponse only through the nested Deserializer named by @JsonAdapter. It
 * gathers the "products" records, turns each into the plain maps, lists and values the catalogue
 * database works with, and hands each map to ProductDisplay together with the DatabaseManager
 * singleton. Bad records are dropped one by one, so the list can be shorter than the payload or
 * empty, while a root that is not an object fails the whole parse.
 */
package com.zenravel.old_foodmarket.foodmarket.service.cart.model;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.JsonAdapter;
import com.zenravel.old_foodmarket.foodmarket.model.ProductDisplay;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.database.DatabaseManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A store's home: {"products": [...]}, its featured product displays, each in the catalogue
 * database's form, so they are built as the database builds its own (with its products).
 */
@JsonAdapter(HomeResponse.Deserializer.class)
public class HomeResponse {

    private static final String TAG = "HomeResponse";

    /**
     * When built by the Deserializer this is never null, but it may be empty.
     */
    private final List<ProductDisplay> mProducts;

    public HomeResponse(List<ProductDisplay> products) {
        mProducts = products;
    }

    public List<ProductDisplay> getProducts() {
        return mProducts;
    }

    /**
     * Reads "products" as an array or as an object keyed like the database; a display that cannot
     * be built is logged and left out.
     */
    public static class Deserializer implements JsonDeserializer<HomeResponse> {

        @Override
        @SuppressWarnings("unchecked")
        public HomeResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // A bad root ends the whole parse, unlike a bad record, which only drops that record.
            if (!json.isJsonObject()) {
                throw new JsonParseException("A home is an object, not " + json);
            }
            List<ProductDisplay> displays = new ArrayList<>();
            // A missing "products", or one that is neither array nor object (e.g. a string or JSON
            // null), leaves records empty and gives an empty home rather than an error.
            JsonElement products = json.getAsJsonObject().get("products");
            List<JsonElement> records = new ArrayList<>();
            if (products != null && products.isJsonArray()) {
                for (JsonElement record : products.getAsJsonArray()) {
                    records.add(record);
                }
            } else if (products != null && products.isJsonObject()) {
                // Only the values are kept and the keys are dropped, taken in the order the object
                // lists them.
                for (Map.Entry<String, JsonElement> record : products.getAsJsonObject().entrySet()) {
                    records.add(record.getValue());
                }
            }
            for (JsonElement record : records) {
                Object value = toDatabaseValue(record);
                // A record that is JSON null, an array or a primitive converts to null, ArrayList
                // or a plain value, so it fails this check.
                if (!(value instanceof HashMap)) {
                    Log.w(TAG, "Home display left out: not an object");
                    continue;
                }
                try {
                    // Only FMException and ClassCastException are caught here, so only those drop
                    // a single display; any other exception from the constructor still ends the
                    // parse.
                    displays.add(new ProductDisplay((HashMap<String, Object>) value, DatabaseManager.getInstance()));
                } catch (FMException | ClassCastException e) {
                    Log.w(TAG, "Home display left out", e);
                }
            }
            return new HomeResponse(displays);
        }

        /**
         * The value the catalogue database gives for this JSON: HashMap, ArrayList, String,
         * Boolean, Long for a whole number, else Double.
         */
        private static Object toDatabaseValue(JsonElement json) {
            // An object entry that gives null is left out of the map, but an array element that
            // gives null is kept, so list positions stay the same.
            if (json == null || json.isJsonNull()) {
                return null;
            }
            if (json.isJsonObject()) {
                HashMap<String, Object> map = new HashMap<>();
                for (Map.Entry<String, JsonElement> entry : ((JsonObject) json).entrySet()) {
                    Object child = toDatabaseValue(entry.getValue());
                    if (child != null) {
                        map.put(entry.getKey(), child);
                    }
                }
                return map;
            }
            if (json.isJsonArray()) {
                ArrayList<Object> list = new ArrayList<>();
                for (JsonElement element : (JsonArray) json) {
                    list.add(toDatabaseValue(element));
                }
                return list;
            }
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isNumber()) {
                double number = primitive.getAsDouble();
                // 12.0 gives 12L and 12.5 stays Double; 1e16 also stays Double, because the bound
                // keeps the long cast inside the range where doubles hold whole numbers exactly.
                if (number == Math.rint(number) && Math.abs(number) < 9.0E15) {
                    return (long) number;
                }
                return number;
            }
            // Text stays text even when it looks numeric: "12" remains the String "12".
            return primitive.getAsString();
        }
    }
}
