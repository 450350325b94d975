/*
 * Declares a store's office hour data as six keyed fields, each with a getter and a setter linked
 * by the same SimpleEntity.Alias key and a GET or SET type. It pairs an is_open flag and a status
 * text with three Double values (limit, now and today) and a formatted hours string.
 */
package com.zenravel.mbv_commerce_plugin.base.entity;

import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.entity.SimpleEntity;

public interface IStoreOfficeHour extends IEntity {

    @SimpleEntity.Alias(alias = "is_open", type = SimpleEntity.MethodType.GET)
    Boolean getIsOpen();

    @SimpleEntity.Alias(alias = "limit", type = SimpleEntity.MethodType.GET)
    Double getLimit();

    @SimpleEntity.Alias(alias = "open_hours_formatted", type = SimpleEntity.MethodType.GET)
    String getOpenHoursFormatted();

    @SimpleEntity.Alias(alias = "status", type = SimpleEntity.MethodType.GET)
    String getStatus();

    /**
     * The now and today values are plain Doubles with no unit stated in this interface, and
     * is_open is set independently of them, so nothing here derives one value from the others.
     */
    @SimpleEntity.Alias(alias = "now", type = SimpleEntity.MethodType.GET)
    Double getNow();

    @SimpleEntity.Alias(alias = "today", type = SimpleEntity.MethodType.GET)
    Double getToday();


    @SimpleEntity.Alias(alias = "is_open", type = SimpleEntity.MethodType.SET)
    void setIsOpen(Boolean is_open);

    @SimpleEntity.Alias(alias = "limit", type = SimpleEntity.MethodType.SET)
    void setLimit(Double limit);

    @SimpleEntity.Alias(alias = "open_hours_formatted", type = SimpleEntity.MethodType.SET)
    void setOpenHoursFormatted(String open_hours_formatted);

    @SimpleEntity.Alias(alias = "status", type = SimpleEntity.MethodType.SET)
    void setStatus(String status);

    @SimpleEntity.Alias(alias = "now", type = SimpleEntity.MethodType.SET)
    void setNow(Double now);

    @SimpleEntity.Alias(alias = "today", type = SimpleEntity.MethodType.SET)
    void setToday(Double today);


}
