/*
 * Models a delivery time slot whose date comes either as a string from JSON or as a Date set
 * directly, with the string taking precedence. getLabel and getLabelResume derive display text
 * from that date when no explicit label exists, and getLabelResume always computes its text
 * instead of storing one. generateSlot builds a slot from a date string alone.
 */
package com.zenravel.mbv_commerce_plugin.entity;

import com.google.gson.annotations.SerializedName;
import com.zenravel.client.android.mobyk.object.entity.SimpleEntity;
import com.zenravel.client.android.mobyk.utils.DateUtils;
import com.zenravel.mbv_commerce_plugin.base.entity.ISlot;
import com.zenravel.mk_commons_plugin.utils.MKCommonsDateUtils;
import com.zenravel.parser.utils.DateUtil;

import java.util.Date;

public class Slot extends SimpleEntity implements ISlot {

    @SerializedName("label")
    private String mLabel;
    @SerializedName("remaining")
    private RemainingHours mRemaining;
    private Boolean mIsAsQuicklyAsPossible;
    private String mDisplayTitle;
    private Date mDate;
    @SerializedName("date")
    private String mDateString;

    @Override
    public String getLabel() {
        // Without an explicit label the slot's time is shown, e.g. a slot at 14:30 gives "14:30".
        return (mLabel == null) ? DateUtils.getDateStringWithFormat(getDate(), "HH:mm") : mLabel;
    }

    @Override
    public void setLabel(String label) {
        mLabel = label;
    }


    @Override
    public RemainingHours getRemaining() {
        return mRemaining;
    }

    @Override
    public void setRemaining(RemainingHours remaining) {
        mRemaining = remaining;
    }

    @Override
    public Boolean getIsAsQuicklyAsPossible() {
        return mIsAsQuicklyAsPossible;
    }

    @Override
    public void setIsAsQuicklyAsPossible(Boolean isAsQuicklyAsPossible) {
        mIsAsQuicklyAsPossible = isAsQuicklyAsPossible;
    }

    @Override
    public String getDisplayTitle() {
        return mDisplayTitle;
    }

    @Override
    public void setDisplayTitle(String displayTitle) {
        mDisplayTitle = displayTitle;
    }

    @Override
    public Date getDate() {
        // The string is parsed again on every call with the pattern yyyy-MM-dd'T'HH:mm:ssZ, so a
        // non-empty mDateString hides any Date passed to setDate; a null or empty string falls
        // back to mDate.
        if(getDateString() != null && !getDateString().isEmpty()){
            return MKCommonsDateUtils.dateFromString(getDateString(), "yyyy-MM-dd'T'HH:mm:ssZ");
        }
        return mDate;
    }
    @Override
    public void setDate(Date date){
        mDate = date;
    }

    @Override
    public String getDateString() {
        return mDateString;
    }


    @Override
    public void setLabelResume(String labelResume) {

    }

    @Override
    public String getLabelResume() {
        // Same-day slots show getLabel (explicit label or time), other days show the day number
        // and full month name.
        if(DateUtil.sameDay(getDate(), new Date())){
            return getLabel();
        }
        else{
            return DateUtils.getDateStringWithFormat(getDate(), "dd MMMM");
        }
    }

    /**
     * Sets only the date string, so getDate parses it and mDate stays null.
     */
    public static Slot generateSlot(String date){
        final Slot s = new Slot();
        s.setDateString(date);
        return s;
    }

    @Override
    public void setDateString(String dateString){
        mDateString = dateString;
    }
}
