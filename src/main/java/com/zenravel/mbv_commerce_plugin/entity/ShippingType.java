/*
 * Describes a shipping option, identified by its key, with the stores that offer it, built either
 * from a parsed map or by Gson. The map constructor requires a label and converts each entry of
 * "stores" into a StoreShippingType. getSavedShippingType and saveInSharedPreferences round-trip
 * the whole object as Gson JSON under a key the caller chooses, so both must use the same key.
 * Equality and hashing use the key alone, so two options with the same key but different stores
 * count as one in sets and maps.
 */
package com.zenravel.mbv_commerce_plugin.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zenravel.client.android.mobyk.object.entity.SimpleEntity;
import com.zenravel.client.android.mobyk.utils.ObjectConverterUtils;
import com.zenravel.mbv_commerce_plugin.base.entity.IShippingType;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ShippingType extends SimpleEntity implements IShippingType {

    @SerializedName("key")
    private String mKey;
    @SerializedName("label")
    private String mLabel;
    @SerializedName("stores")
    private List<StoreShippingType> mStores;
    /**
     * Package-private unlike the other fields; getRank reports a null value as 0.
     */
    @SerializedName("ranking")
    Double mRank;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("image")
    private String mImage;
    /**
     * Not annotated; the map constructor fills it with the same string as mImage.
     */
    private String mImageUrl;

    /**
     * Reads back the JSON that saveInSharedPreferences wrote under the same key, from the default
     * SharedPreferences of ctx.
     */
    public static ShippingType getSavedShippingType(Context ctx, String key){
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        Gson gson = new Gson();
        String json = appSharedPrefs.getString(key, "");
        return gson.fromJson(json, ShippingType.class);
    }

    public void saveInSharedPreferences(Context ctx, String key){
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(this);
        prefsEditor.putString(key, json);
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so a
        // read right after sees the new value.
        prefsEditor.apply();
    }

    @Override
    public String getKey() {
        return mKey;
    }

    @Override
    public void setKey(String key) {
        mKey = key;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public void setLabel(String label) {
        mLabel = label;
    }

    @Override
    public List<StoreShippingType> getStores() {
        return mStores;
    }

    @Override
    public void setStores(List<StoreShippingType> stores) {
        mStores = stores;
    }

    @Override
    public Double getRank() {
        // A missing ranking is reported as 0 rather than null.
        return mRank != null ? mRank : 0;
    }

    @Override
    public void setRank(Double rank) {
        mRank = rank;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    @Override
    public void setDescription(String description) {
        mDescription = description;
    }

    @Override
    public String getImage() {
        return mImage;
    }

    @Override
    public void setImage(String image) {
        mImage = image;
    }

    @Override
    public String getImageUrl() {
        return mImageUrl;
    }

    @Override
    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    /**
     * Builds a type from a map keyed by JSON name; a missing "label" aborts with MISSING_DATA,
     * while ranking, description and image are optional and leave their fields null.
     */
    @SuppressWarnings("unchecked")
    public ShippingType(String key, HashMap<String, Object> hashMap) throws FMException {
        mKey = key;
        if (hashMap.containsKey("label")){
            mLabel = (String) hashMap.get("label");
        }else{
            throw new FMException("Missing Label", FMException.FMExceptionType.MISSING_DATA);
        }
        if(hashMap.containsKey("ranking")){
            // Converted through ObjectConverterUtils instead of a plain cast, unlike the string
            // fields.
            mRank = ObjectConverterUtils.castToDoubleValue(hashMap.get("ranking"));
        }
        if (hashMap.containsKey("description")){
            mDescription = (String) hashMap.get("description");
        }
        if (hashMap.containsKey("image")){
            mImage = ((String) hashMap.get("image"));
            mImageUrl = ((String) hashMap.get("image"));
        }
        // This constructor never leaves mStores null: without a "stores" key it gets an empty
        // list.
        List<StoreShippingType> lStoreShippingTypes = new ArrayList<>();
        if (hashMap.containsKey("stores")){
            List<HashMap<String, Object>> lStores = (List<HashMap<String, Object>>) hashMap.get("stores");
            // The unchecked cast on the list only fails here, when an element that is not a
            // HashMap<String, Object> is read.
            for (HashMap<String, Object> store : lStores){
                lStoreShippingTypes.add(new StoreShippingType(store));
            }
        }
        mStores = lStoreShippingTypes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ShippingType that = (ShippingType) o;
        // Only the key decides equality, and mKey must be non-null on this side for the call to
        // succeed.
        return mKey.equals(that.mKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mKey);
    }
}
