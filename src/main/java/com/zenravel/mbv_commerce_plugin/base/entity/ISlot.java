/*
 * Declares a time slot entity as seven keyed fields, each with a getter and a setter bound by a
 * matching SimpleEntity.Alias key and a GET or SET type. It carries text labels, a Boolean flag, a
 * RemainingHours object, and both a java.util.Date and a separate date_string text value.
 */
package com.zenravel.mbv_commerce_plugin.base.entity;

import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.entity.SimpleEntity;
import com.zenravel.mbv_commerce_plugin.entity.RemainingHours;

import java.util.Date;

public interface ISlot extends IEntity {

    @SimpleEntity.Alias(alias = "display_title", type = SimpleEntity.MethodType.GET)
    String getDisplayTitle();

    /**
     * The method name repeats the is prefix of the key is_as_quickly_as_possible, and the Boolean
     * wrapper return means a null result unboxed to boolean throws NullPointerException.
     */
    @SimpleEntity.Alias(alias = "is_as_quickly_as_possible", type = SimpleEntity.MethodType.GET)
    Boolean getIsAsQuicklyAsPossible();

    @SimpleEntity.Alias(alias = "label_resume", type = SimpleEntity.MethodType.GET)
    String getLabelResume();

    @SimpleEntity.Alias(alias = "date_string", type = SimpleEntity.MethodType.GET)
    String getDateString();

    @SimpleEntity.Alias(alias = "label", type = SimpleEntity.MethodType.GET)
    String getLabel();

    @SimpleEntity.Alias(alias = "remaining", type = SimpleEntity.MethodType.GET)
    RemainingHours getRemaining();

    /**
     * Here date and date_string are independent keys with their own setters, and nothing in this
     * interface keeps the Date and its text form in step.
     */
    @SimpleEntity.Alias(alias = "date", type = SimpleEntity.MethodType.GET)
    Date getDate();

    @SimpleEntity.Alias(alias = "display_title", type = SimpleEntity.MethodType.SET)
    void setDisplayTitle(String displayTitle);

    @SimpleEntity.Alias(alias = "is_as_quickly_as_possible", type = SimpleEntity.MethodType.SET)
    void setIsAsQuicklyAsPossible(Boolean is_as_quickly_as_possible);

    @SimpleEntity.Alias(alias = "label_resume", type = SimpleEntity.MethodType.SET)
    void setLabelResume(String labelResume);

    @SimpleEntity.Alias(alias = "date_string", type = SimpleEntity.MethodType.SET)
    void setDateString(String dateString);

    @SimpleEntity.Alias(alias = "label", type = SimpleEntity.MethodType.SET)
    void setLabel(String label);

    @SimpleEntity.Alias(alias = "remaining", type = SimpleEntity.MethodType.SET)
    void setRemaining(RemainingHours remaining);

    @SimpleEntity.Alias(alias = "date", type = SimpleEntity.MethodType.SET)
    void setDate(Date date);
}
