/*
 * Represents a catalog product as a plain data holder mapped by Gson, whose displayed title falls
 * back across three serialized names. Only title, title2 and label carry explicit JSON names; the
 * other fields are written through the setters or matched by Gson's default naming under their own
 * field names. The price is held as a Price entity, so its amount and formatted text follow that
 * class's rules.
 */
package com.zenravel.mbv_commerce_plugin.entity;

import com.google.gson.annotations.SerializedName;
import com.zenravel.client.android.mobyk.object.entity.SimpleEntity;
import com.zenravel.mbv_commerce_plugin.base.entity.IProduct;

public class Product extends SimpleEntity implements IProduct {

    @SerializedName("title")
    private String mTitle;
    @SerializedName("title2")
    private String mTitle2;
    @SerializedName("label")
    private String mLabel;
    private String mProductid;
    private String mSku;
    private Double mRevision;
    private String mChanged;
    private String mStatus;
    private String mBundle;
    private Price mPrice;


    @Override
    public String getProductid() {
        return mProductid;
    }

    @Override
    public void setProductid(String productid) {
        mProductid = productid;
    }

    @Override
    public String getSku() {
        return mSku;
    }

    @Override
    public void setSku(String sku) {
        mSku = sku;
    }

    @Override
    public String getTitle() {
        // Returns the first of title, title2 and label that is non-null and non-empty, e.g. title
        // "" and title2 "Pizza" gives "Pizza"; all three null or empty gives null.
        if(mTitle != null && !mTitle.isEmpty()){
            return mTitle;
        }
        if(mTitle2 != null && !mTitle2.isEmpty()){
            return mTitle2;
        }
        if(mLabel != null && !mLabel.isEmpty()){
            return mLabel;
        }
        return null;
    }

    /**
     * Writes only mTitle, so a stored title2 or label still serves as the fallback when this sets
     * null or an empty string.
     */
    @Override
    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public Double getRevision() {
        return mRevision;
    }

    @Override
    public void setRevision(Double revision) {
        mRevision = revision;
    }

    @Override
    public String getChanged() {
        return mChanged;
    }

    @Override
    public void setChanged(String changed) {
        mChanged = changed;
    }

    @Override
    public String getStatus() {
        return mStatus;
    }

    @Override
    public void setStatus(String status) {
        mStatus = status;
    }

    @Override
    public String getBundle() {
        return mBundle;
    }

    @Override
    public void setBundle(String bundle) {
        mBundle = bundle;
    }

    @Override
    public Price getPrice() {
        return mPrice;
    }

    @Override
    public void setPrice(Price price) {
        mPrice = price;
    }


}
