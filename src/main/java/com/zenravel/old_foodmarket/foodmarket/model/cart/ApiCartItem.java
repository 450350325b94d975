/*
 * Models one cart line read from a server JSON object and written back to JSON, and exposes it
 * through the ICartItem accessors. The JSON constructor copies the scalar fields with lenient opt
 * reads and wraps the nested product, total, unit price and discount objects. It then fills the
 * reference vocabularies from the first usable key that starts with field_. isParent separates
 * top-level lines from lines that name a parent.
 */
package com.zenravel.old_foodmarket.foodmarket.model.cart;

import com.zenravel.old_foodmarket.foodmarket.model.Discount;
import com.zenravel.old_foodmarket.foodmarket.model.Product;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Price;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Vocabulary;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiCartItem implements ICartItem {

    // All item attributes
    // region Attributes
    private String lineItemParent;
    private String label;
    private String type;
    private int itemId;
    private int quantity;
    private boolean priceIncluded;

    private Product commerceProduct;
    private Price commerceTotal;
    private Price commerceUnitPrice;
    private ArrayList<Vocabulary> references;

    private Discount discount;

    // endregion

    public ApiCartItem() {

    }


    /**
     * A null object leaves every field at its Java default. For a non-null object, the opt reads
     * never throw on missing keys: an absent key becomes an empty string, 0 or false.
     */
    public ApiCartItem(JSONObject jsonObject) {

        if(jsonObject == null)
            return;

        this.lineItemParent = jsonObject.optString("field_commerce_line_item_parent");
        this.label = jsonObject.optString("label");
        this.type = jsonObject.optString("type");
        this.itemId = jsonObject.optInt("item_id");
        this.priceIncluded = jsonObject.optBoolean("price_included");
        this.quantity = jsonObject.optInt("quantity");

        // optJSONObject yields null when the key is absent or its value is not an object, and that
        // null is passed as is to the Product, Price and Discount constructors.
        this.commerceProduct = new Product(jsonObject.optJSONObject("commerce_product"));
        this.commerceTotal = new Price(jsonObject.optJSONObject("commerce_total"));
        this.commerceUnitPrice = new Price(jsonObject.optJSONObject("commerce_unit_price"));

        this.discount = new Discount(jsonObject.optJSONObject("discount"));

        // Must stay after the null check above, because the JSONObject overload iterates the
        // object's keys directly.
        setReferences(jsonObject);
    }


    /**
     * Scalar fields are written under the same snake_case keys the constructor reads, and nested
     * objects under camelCase keys. References are added only when the list is non-empty. A
     * JSONException is printed and the object built so far is returned.
     */
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("field_commerce_line_item_parent", lineItemParent);
            json.put("item_id", itemId);
            json.put("label", label);
            json.put("price_included", priceIncluded);
            json.put("quantity", quantity);
            json.put("type", type);
            // Product, total and unit price must be set here. After the no-argument constructor
            // they are null, and these calls throw a NullPointerException that the JSONException
            // catch does not handle.
            json.put("commerceProduct", commerceProduct.toJsonObject());
            json.put("commerceTotal", commerceTotal.toJsonObject());
            json.put("commerceUnitPrice", commerceUnitPrice.toJsonObject());
            if(references != null && !references.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for(Vocabulary vocabulary : references) {
                    jsonArray.put(vocabulary.toJsonObject());
                }
                json.put("references", jsonArray);
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return(json);
    }

    /**
     * Empty and null both mean no parent. A line without field_commerce_line_item_parent reads as
     * "" and counts as a parent, while a line whose parent is "12" returns false.
     */
    public boolean isParent() {
        return (lineItemParent == null || lineItemParent.isEmpty());
    }

    // region getters & setters
    public Product getCommerceProduct() {
        return commerceProduct;
    }

    public void setCommerceProduct(Product commerceProduct) {
        this.commerceProduct = commerceProduct;
    }

    public Price getCommerceTotal() {
        return commerceTotal;
    }

    public void setCommerceTotal(Price commerceTotal) {
        this.commerceTotal = commerceTotal;
    }

    public Price getCommerceUnitPrice() {
        return commerceUnitPrice;
    }

    public void setCommerceUnitPrice(Price commerceUnitPrice) {
        this.commerceUnitPrice = commerceUnitPrice;
    }

    public String getLineItemParent() {
        return lineItemParent;
    }

    public void setLineItemParent(String lineItemParent) {
        this.lineItemParent = lineItemParent;
    }

    public ArrayList<Vocabulary> getReferences() {
        return references;
    }

    public void setReferences(ArrayList<Vocabulary> references) {
        this.references = references;
    }

    /**
     * Takes the first key beginning with field_ whose value parses as a JSON array. Other field_
     * keys, such as a string-valued field_commerce_line_item_parent, throw; the exception is
     * printed and the loop moves on. Key order follows the JSONObject rather than the JSON text.
     * When no key matches, references keeps its earlier value.
     */
    public void setReferences(JSONObject jsonObject) {
        Iterator<String> keysIterator = jsonObject.keys();
        while (keysIterator.hasNext()) {
            String key = keysIterator.next();
            if(key.startsWith("field_")) {
                try {
                    this.references = Vocabulary.generateVocabularies(jsonObject.getJSONArray(key));
                    break;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setReferences(JSONArray jsonArray) {
        this.references = Vocabulary.generateVocabularies(jsonArray);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isPriceIncluded() {
        return priceIncluded;
    }

    public void setPriceIncluded(boolean priceIncluded) {
        this.priceIncluded = priceIncluded;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int getItemQuantity() {
        return quantity;
    }

    @Override
    public void setItemQuantity(int quantity) {
        this.quantity = quantity;
    }

    @Override
    public String getItemTitle() {
        return label;
    }

    /**
     * Callers always get null here.
     */
    @Override
    public String getItemDetail() {
        return null;
    }

    @Override
    public Price getItemPrice() {
        // Returns the price of one unit even when quantity is 3. The value read from
        // commerce_total is kept separately in getCommerceTotal.
        return commerceUnitPrice;
    }

    @Override
    public Integer getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public Discount getDiscount() {
        return discount;
    }

    public void setDiscount(Discount discount) {
        this.discount = discount;
    }

    // endregion

}
