package com.zenravel.mk_commons_plugin.entity;

import com.zenravel.client.android.mobyk.object.entity.SimpleEntity;

import java.util.Date;

/**
 * A day shown in a calendar list: its date, its text in the MKCommonsCenter date format (the
 * "day"), and the label shown for it.
 */
public abstract class CalendarItem extends SimpleEntity {

    public abstract Date getDate();

    public abstract void setDate(Date date);

    /**
     * The text of getDate in the MKCommonsCenter date format. Keep both in step when setting
     * either.
     */
    public abstract String getDay();

    public abstract void setDay(String day);

    public abstract String getDateStringFormatted();
}
