/*
 * Converts between a JSON array of cart line items and an ApiCartItem array for Gson. write emits
 * each item as an object holding its scalar fields, then the product, total and unit price, and
 * then a field_references array. The product and prices are serialized by a separate Gson instance
 * and inserted as raw JSON. read walks each object key by key and routes nested values through
 * readObject. It collects any other field_-prefixed key as vocabulary references, then fills a
 * missing label from the product title.
 */
package com.zenravel.old_foodmarket.foodmarket.model.adapter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.zenravel.old_foodmarket.foodmarket.model.Discount;
import com.zenravel.old_foodmarket.foodmarket.model.Product;
import com.zenravel.old_foodmarket.foodmarket.model.cart.ApiCartItem;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Price;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Vocabulary;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class ApiCartItemJsonAdapter extends TypeAdapter<ApiCartItem[]> {

    public static final String TAG = "ApiCartItemJsonAdapter";
    private static final String KEY_DISCOUNT = "discount";
    private static final String KEY_QUANTITY = "quantity";
    private static final String KEY_ITEM_ID = "item_id";
    private static final String KEY_LABEL = "label";
    private static final String KEY_TYPE = "type";
    private static final String KEY_PRICE_INCLUDED = "price_included";
    private static final String KEY_COMMERCE_PRODUCT = "commerce_product";
    private static final String KEY_COMMERCE_TOTAL = "commerce_total";
    private static final String KEY_COMMERCE_UNIT_PRICE = "commerce_unit_price";
    private static final String KEY_LINE_ITEM_PARENT = "field_commerce_line_item_parent";
    /**
     * Marks reference fields on read. KEY_LINE_ITEM_PARENT shares this prefix, so it has to be
     * matched in an earlier branch than the prefix test.
     */
    private static final String KEY_FIELD = "field_";

    @Override
    public void write(JsonWriter out, ApiCartItem[] items) throws IOException {
        out.beginArray();

        // items must be non-null, and each element becomes one object in the output array.
        for (ApiCartItem item : items) {
            out.beginObject();

            // KEY_LINE_ITEM_PARENT
            out.name(KEY_LINE_ITEM_PARENT).value(item.getLineItemParent());

            // KEY_LABEL
            out.name(KEY_LABEL).value(item.getLabel());

            // KEY_TYPE
            out.name(KEY_TYPE).value(item.getType());

            // KEY_ITEM_ID
            out.name(KEY_ITEM_ID).value(item.getItemId());

            // KEY_PRICE_INCLUDED
            out.name(KEY_PRICE_INCLUDED).value(item.isPriceIncluded());

            // KEY_QUANTITY
            out.name(KEY_QUANTITY).value(item.getQuantity());

            // A plain Gson without this adapter serializes the nested values, and jsonValue
            // splices its output into the stream as raw JSON.
            Gson gson = new Gson();

            // KEY_COMMERCE_PRODUCT
            String jsonCommerceProduct = gson.toJson(item.getCommerceProduct());
            out.name(KEY_COMMERCE_PRODUCT).jsonValue(jsonCommerceProduct);

            // KEY_COMMERCE_TOTAL
            String jsonCommerceTotal = gson.toJson(item.getCommerceTotal());
            out.name(KEY_COMMERCE_TOTAL).jsonValue(jsonCommerceTotal);

            // KEY_COMMERCE_UNIT_PRICE
            String jsonCommerceUnitPrice = gson.toJson(item.getCommerceUnitPrice());
            out.name(KEY_COMMERCE_UNIT_PRICE).jsonValue(jsonCommerceUnitPrice);

            // references
            out.name("field_references");
            out.beginArray();
            ArrayList<Vocabulary> references = item.getReferences();
            if (references != null && !references.isEmpty()) {
                for (Vocabulary reference : references) {
                    String vocabularyJson = gson.toJson(reference);
                    out.jsonValue(vocabularyJson);
                }
            }
            out.endArray();

            out.endObject();
        }

        out.endArray();
    }

    @Override
    public ApiCartItem[] read(JsonReader in) throws IOException {
        ArrayList<ApiCartItem> items = new ArrayList<>();

        in.beginArray();

        // Each element of the outer array must be an object; any other token makes beginObject
        // throw IllegalStateException.
        while (in.hasNext()) {

            in.beginObject();
            ApiCartItem item = new ApiCartItem();

            while (in.hasNext()) {
                String name = in.nextName();
                if (name.equals(KEY_LINE_ITEM_PARENT)) {
                    item.setLineItemParent(in.nextString());
                } else if (name.equals(KEY_LABEL)) {
                    item.setLabel(in.nextString());
                } else if (name.equals(KEY_TYPE)) {
                    item.setType(in.nextString());
                } else if (name.equals(KEY_ITEM_ID)) {
                    // item_id and quantity are read as ints. A value outside the int range or with
                    // a fractional part makes nextInt throw NumberFormatException.
                    item.setItemId(in.nextInt());
                } else if (name.equals(KEY_PRICE_INCLUDED)) {
                    item.setPriceIncluded(in.nextBoolean());
                } else if (name.equals(KEY_QUANTITY)) {
                    item.setQuantity(in.nextInt());
                } else if (name.equals(KEY_COMMERCE_PRODUCT)) {
                    Product product = readProduct(in);
                    // A null result leaves the item's product unset rather than overwriting it;
                    // the price and discount branches follow the same rule.
                    if (product != null) {
                        item.setCommerceProduct(product);
                    }
                } else if (name.equals(KEY_COMMERCE_TOTAL)) {
                    Price price = readPrice(in);
                    if (price != null) {
                        item.setCommerceTotal(price);
                    }
                } else if (name.equals(KEY_COMMERCE_UNIT_PRICE)) {
                    Price price = readPrice(in);
                    if (price != null) {
                        item.setCommerceUnitPrice(price);
                    }
                } else if (!name.equals(KEY_LINE_ITEM_PARENT) && name.startsWith(KEY_FIELD)) {
                    ArrayList<Vocabulary> references = readReferences(in);
                    if (!references.isEmpty()) {
                        if (item.getReferences() != null) {
                            item.getReferences().addAll(references);
                        } else {
                            item.setReferences(references);
                        }
                    }
                } else if (name.equals(KEY_DISCOUNT)) {
                    Discount discount = readDiscount(in);
                    if (discount != null) {
                        item.setDiscount(discount);
                    }
                } else {
                    // Unknown keys have their values skipped so the reader stays positioned on the
                    // next name.
                    in.skipValue();
                }
            }

            if (item.getLabel() == null || item.getLabel().isEmpty()) {
                // Fall back to the product title when no label was sent
                if (item.getCommerceProduct() != null) {
                    item.setLabel(item.getCommerceProduct().getTitle());
                }
            }

            items.add(item);
            in.endObject();
        }

        in.endArray();


        // An empty JSON array yields null rather than an empty array, so callers receive null in
        // that case.
        return !items.isEmpty() ? items.toArray(new ApiCartItem[items.size()]) : null;
    }

    private Price readPrice(JsonReader in) {
        return readObject(in, Price.class);
    }

    private Discount readDiscount(JsonReader in) {
        return readObject(in, Discount.class);
    }

    private Product readProduct(JsonReader in) {
        return readObject(in, Product.class);
    }

    /**
     * A reference may come as one object or as an array; both become a list. Any other value
     * (a plain string or number) is skipped and gives an empty list.
     */
    private ArrayList<Vocabulary> readReferences(JsonReader in) throws IOException {
        try {
            // The peeked token decides whether an array or a single object is read. On a parse
            // failure the error is logged before the value is skipped.
            if (in.peek() == JsonToken.BEGIN_ARRAY) {
                Vocabulary[] vocabularies = readObject(in, Vocabulary[].class);
                return new ArrayList<>(Arrays.asList(vocabularies));
            } else {
                Vocabulary vocabulary = readObject(in, Vocabulary.class);

                ArrayList<Vocabulary> references = new ArrayList<>();
                references.add(vocabulary);
                return references;
            }
        } catch (JsonIOException | JsonSyntaxException | IllegalStateException e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
            in.skipValue();
        }
        return new ArrayList<>();
    }

    /**
     * A new Gson is created on each call. fromJson consumes one value from the shared reader,
     * which keeps the caller's name/value loop aligned.
     */
    private <T> T readObject(JsonReader in, Class<T> typeOfT) {
        Gson gson = new Gson();
        return gson.fromJson(in, typeOfT);
    }

}
