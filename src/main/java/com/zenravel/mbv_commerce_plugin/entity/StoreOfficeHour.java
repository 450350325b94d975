/*
 * Carries the opening-hours state that Store receives under "open_office_hours": a status text,
 * formatted hours, an open flag and three numeric values. Gson fills it through the annotated
 * names, and the accessors only read and write the fields, with no derivation between them.
 */
package com.zenravel.mbv_commerce_plugin.entity;

import com.google.gson.annotations.SerializedName;
import com.zenravel.client.android.mobyk.object.entity.SimpleEntity;
import com.zenravel.mbv_commerce_plugin.base.entity.IStoreOfficeHour;

public class StoreOfficeHour extends SimpleEntity implements IStoreOfficeHour {

    @SerializedName("status")
    private String mStatus;
    @SerializedName("open_hours")
    private String mOpenHoursFormatted;
    /**
     * The three numbers are kept as Double as Gson maps JSON numbers; this class gives them no
     * unit or relation to one another.
     */
    @SerializedName("now")
    private Double mNow;
    @SerializedName("limit")
    private Double mLimit;
    @SerializedName("today")
    private Double mToday;
    /**
     * Boxed Boolean, so null means is_open was absent or never set, which differs from false.
     */
    @SerializedName("is_open")
    private Boolean mIsOpen;

    @Override
    public Boolean getIsOpen() {
        return mIsOpen;
    }

    @Override
    public void setIsOpen(Boolean isOpen) {
        mIsOpen = isOpen;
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
    public String getOpenHoursFormatted() {
        return mOpenHoursFormatted;
    }

    @Override
    public void setOpenHoursFormatted(String openHoursFormatted) {
        mOpenHoursFormatted = openHoursFormatted;
    }

    @Override
    public Double getNow() {
        return mNow;
    }

    @Override
    public void setNow(Double now) {
        mNow = now;
    }

    @Override
    public Double getLimit() {
        return mLimit;
    }

    @Override
    public void setLimit(Double limit) {
        mLimit = limit;
    }

    @Override
    public Double getToday() {
        return mToday;
    }

    @Override
    public void setToday(Double today) {
        mToday = today;
    }
}
