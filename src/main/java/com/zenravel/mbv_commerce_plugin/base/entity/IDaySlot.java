package com.zenravel.mbv_commerce_plugin.base.entity;

import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.entity.SimpleEntity;
import com.zenravel.mbv_commerce_plugin.entity.States;

import java.util.Date;

/**
 * One day of the availability calendar. "date" is the Date itself, "day" its text in the
 * MKCommonsCenter date format, and "date_string_formatted" the label shown for the day.
 */
public interface IDaySlot extends IEntity {

    @SimpleEntity.Alias(alias = "states", type = SimpleEntity.MethodType.GET)
    States getStates();

    /**
     * Read-only through this interface, since no setter for this alias is declared.
     */
    @SimpleEntity.Alias(alias = "date_string_formatted", type = SimpleEntity.MethodType.GET)
    String getDateStringFormatted();

    @SimpleEntity.Alias(alias = "date", type = SimpleEntity.MethodType.GET)
    Date getDate();

    @SimpleEntity.Alias(alias = "day", type = SimpleEntity.MethodType.GET)
    String getDay();

    @SimpleEntity.Alias(alias = "states", type = SimpleEntity.MethodType.SET)
    void setStates(States states);

    /**
     * "date" and "day" are separate keys. setDate alone leaves "day" unchanged, so the caller must
     * keep them in step.
     */
    @SimpleEntity.Alias(alias = "date", type = SimpleEntity.MethodType.SET)
    void setDate(Date date);

    @SimpleEntity.Alias(alias = "day", type = SimpleEntity.MethodType.SET)
    void setDay(String day);
}
