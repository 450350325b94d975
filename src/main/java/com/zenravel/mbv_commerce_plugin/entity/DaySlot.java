/*
 * Holds one calendar day read by Gson from the "day", "day_formatted" and "states" keys.
 * getDateStringFormatted returns the server-formatted text, except on the current day, when it
 * returns "Aujourd'hui". getDay formats the stored Date through MKCommonsDateUtils instead, and
 * setDay leaves the object unchanged, so setDate is what changes the day.
 */
package com.zenravel.mbv_commerce_plugin.entity;

import com.google.gson.annotations.SerializedName;
import com.zenravel.mbv_commerce_plugin.base.entity.IDaySlot;
import com.zenravel.mbv_commerce_plugin.utils.DateUtils;
import com.zenravel.mk_commons_plugin.entity.CalendarItem;
import com.zenravel.mk_commons_plugin.utils.MKCommonsDateUtils;

import java.util.Date;

public class DaySlot extends CalendarItem implements IDaySlot {
    @SerializedName("day")
    private Date mDay;

    @SerializedName("day_formatted")
    private String mDayformatted;

    @SerializedName("states")
    private States mStates;


    @Override
    public States getStates() {
        return mStates;
    }

    @Override
    public void setStates(States states) {
        mStates = states;
    }

    @Override
    public String getDateStringFormatted() {
        String dateString = mDayformatted;
        // Only the returned text is replaced, and mDayformatted keeps the server value.
        if (DateUtils.isToday(mDay)) {
            dateString = "Aujourd'hui";
        }
        return dateString;
    }

    @Override
    public Date getDate() {
        return mDay;
    }

    @Override
    public void setDate(Date date) {
        mDay = date;
    }

    @Override
    public String getDay() {
        return MKCommonsDateUtils.formatDate(mDay);
    }

    @Override
    public void setDay(String day) {
    }
}
