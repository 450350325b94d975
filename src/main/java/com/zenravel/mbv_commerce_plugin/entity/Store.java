/*
 * Holds a store's contact, location, ordering and opening-hours data, filled by Gson from the
 * annotated names and persisted as Gson JSON in the default SharedPreferences under a key the
 * caller chooses. Coordinates live in two fields: the raw latlon and a formatted copy that
 * setLatlon overwrites and getLatlonFormatted falls back from. getContentByFieldId answers one
 * numeric field id with the raw coordinates and passes every other id to SimpleEntity.
 */
package com.zenravel.mbv_commerce_plugin.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zenravel.client.android.mobyk.object.entity.SimpleEntity;
import com.zenravel.mbv_commerce_plugin.base.entity.IStore;

public class Store extends SimpleEntity implements IStore {

    @SerializedName("nid")
    private String mNid;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("subtitle")
    private String mSubtitle;
    @SerializedName("address")
    private String mAddress;
    @SerializedName("latlon")
    private String mLatlon;
    @SerializedName("email")
    private String mEmail;
    @SerializedName("email_order")
    private String mEmailOrder;
    @SerializedName("phone")
    private String mPhone;
    @SerializedName("accept_orders")
    private Boolean mAcceptOrders;
    @SerializedName("auto_delivery")
    private Boolean mAutoDelivery;
    @SerializedName("distance_label")
    private String mDistanceLabel;
    /**
     * Numeric distance kept alongside the text in mDistanceLabel; this class never derives one
     * from the other.
     */
    @SerializedName("distance")
    private Double mDistanceValue;
    @SerializedName("check_distance")
    private Boolean mCheckDistance;
    @SerializedName("check_postal_code")
    private Boolean mCheckPostalCode;
    /**
     * Held as Double as Gson maps the JSON number; a caller needing an integer count must convert
     * it.
     */
    @SerializedName("available_discounts_count")
    private Double mAvailableDiscountCount;
    @SerializedName("open_office_hours")
    private StoreOfficeHour mStoreOfficeHour;
    /**
     * This field has no JSON name and is set only through setLatlon or setLatlonFormatted.
     */
    private String mLatlonFormatted ;
    /**
     * Not annotated, and nothing in this class computes it; only setIsClosest writes it.
     */
    private Boolean mIsClosest;

    /**
     * Reads back what saveInSharedPreferences stored under key, through the app's default
     * preferences.
     */
    public static Store getSavedStore(Context ctx, String key){
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        Gson gson = new Gson();
        String json = appSharedPrefs.getString(key, "");
        return gson.fromJson(json, Store.class);
    }

    public void saveInSharedPreferences(Context ctx, String key){
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        Gson gson = new Gson();
        // Default Gson writes every non-static, non-transient field, including the unannotated
        // ones and those inherited from SimpleEntity.
        String json = gson.toJson(this);
        prefsEditor.putString(key, json);
        prefsEditor.apply();
    }

    @Override
    public String getNid() {
        return mNid;
    }

    @Override
    public void setNid(String nid) {
        mNid = nid;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public String getSubtitle() {
        return mSubtitle;
    }

    @Override
    public void setSubtitle(String subtitle) {
        mSubtitle = subtitle;
    }

    @Override
    public String getAddress() {
        return mAddress;
    }

    @Override
    public void setAddress(String address) {
        mAddress = address;
    }

    @Override
    public String getLatlon() {
        return mLatlon;
    }

    @Override
    public void setLatlon(String latlon) {
        // Setting the raw coordinates also resets the formatted copy to them, so a formatting set
        // earlier is lost; call setLatlonFormatted afterwards to keep one.
        mLatlon = latlon;
        mLatlonFormatted = latlon;
    }

    @Override
    public String getEmail() {
        return mEmail;
    }

    @Override
    public void setEmail(String email) {
        mEmail = email;
    }

    @Override
    public String getEmailOrder() {
        return mEmailOrder;
    }

    @Override
    public void setEmailOrder(String emailOrder) {
        mEmailOrder = emailOrder;
    }

    @Override
    public String getPhone() {
        return mPhone;
    }

    @Override
    public void setPhone(String phone) {
        mPhone = phone;
    }

    @Override
    public Boolean getAcceptOrders() {
        return mAcceptOrders;
    }

    @Override
    public void setAcceptOrders(Boolean acceptOrders) {
        mAcceptOrders = acceptOrders;
    }

    @Override
    public Boolean getAutoDelivery() {
        return mAutoDelivery;
    }

    @Override
    public void setAutoDelivery(Boolean autoDelivery) {
        mAutoDelivery = autoDelivery;
    }

    @Override
    public Double getAvailableDiscountCount() {
        return mAvailableDiscountCount;
    }

    @Override
    public void setAvailableDiscountCount(Double availableDiscountCount) {
        mAvailableDiscountCount = availableDiscountCount;
    }

    @Override
    public String getDistanceLabel() {
        return mDistanceLabel;
    }

    @Override
    public void setDistanceLabel(String distanceLabel) {
        mDistanceLabel = distanceLabel;
    }

    @Override
    public Boolean getCheckPostalCode() {
        return mCheckPostalCode;
    }

    @Override
    public void setCheckPostalCode(Boolean checkPostalCode) {
        mCheckPostalCode = checkPostalCode;
    }

    @Override
    public Double getDistanceValue() {
        return mDistanceValue;
    }

    @Override
    public void setDistanceValue(Double distanceValue) {
        mDistanceValue = distanceValue;
    }

    @Override
    public StoreOfficeHour getStoreOfficeHour() {
        return mStoreOfficeHour;
    }

    @Override
    public void setStoreOfficeHour(StoreOfficeHour storeOfficeHour) {
        mStoreOfficeHour = storeOfficeHour;
    }

    /**
     * A store read from JSON has no formatted coordinates: this then returns the raw ones.
     */
    @Override
    public String getLatlonFormatted() {
        return mLatlonFormatted != null ? mLatlonFormatted : mLatlon;
    }

    @Override
    public void setLatlonFormatted(String latlonFormatted) {
        // Setting null makes getLatlonFormatted fall back to the raw latlon.
        mLatlonFormatted = latlonFormatted;
    }

    @Override
    public Boolean getIsClosest() {
        return mIsClosest;
    }

    @Override
    public void setIsClosest(Boolean isClosest) {
        mIsClosest = isClosest;
    }

    @Override
    public Boolean getCheckDistance() {
        return mCheckDistance;
    }

    @Override
    public void setCheckDistance(Boolean checkDistance) {
        mCheckDistance = checkDistance;
    }

    /**
     * The back office's field id of a restaurant's "lat,lon", which the pages with a map read.
     */
    public static final int LATLON_FIELD_ID = 36452;

    @Override
    public Object getContentByFieldId(int fieldId) {
        // Only LATLON_FIELD_ID is answered here, with the raw coordinates rather than the
        // formatted ones; any other id goes to SimpleEntity's lookup.
        return fieldId == LATLON_FIELD_ID ? getLatlon() : super.getContentByFieldId(fieldId);
    }
}
