/*
 * Declares the store entity as eighteen keyed fields, each reached through a getter and a setter
 * that carry the same SimpleEntity.Alias key with a GET or SET type. Of all these getters, only
 * getNid is also marked with @SimpleEntity.Uid. The fields cover contact details, a location held
 * as text, ordering and delivery flags, distance values, a discount count and a nested
 * StoreOfficeHour.
 */
package com.zenravel.mbv_commerce_plugin.base.entity;

import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.entity.SimpleEntity;
import com.zenravel.mbv_commerce_plugin.entity.StoreOfficeHour;

public interface IStore extends IEntity {

    @SimpleEntity.Alias(alias = "nid", type = SimpleEntity.MethodType.GET)
    @SimpleEntity.Uid
    String getNid();

    @Override
    @SimpleEntity.Alias(alias = "title", type = SimpleEntity.MethodType.GET)
    String getTitle();

    @Override
    @SimpleEntity.Alias(alias = "email", type = SimpleEntity.MethodType.GET)
    String getEmail();

    @SimpleEntity.Alias(alias = "phone", type = SimpleEntity.MethodType.GET)
    String getPhone();

    /**
     * The latlon value is kept as a single String, with latlon_formatted as a separate key, and
     * nothing here parses one into the other or keeps them in step.
     */
    @SimpleEntity.Alias(alias = "latlon", type = SimpleEntity.MethodType.GET)
    String getLatlon();

    @SimpleEntity.Alias(alias = "latlon_formatted", type = SimpleEntity.MethodType.GET)
    String getLatlonFormatted();

    /**
     * The flags accept_orders, is_closest, auto_delivery, check_distance and check_postal_code use
     * the Boolean wrapper type, so each getter may return null, and unboxing a null into boolean
     * throws NullPointerException.
     */
    @SimpleEntity.Alias(alias = "accept_orders", type = SimpleEntity.MethodType.GET)
    Boolean getAcceptOrders();

    @SimpleEntity.Alias(alias = "subtitle", type = SimpleEntity.MethodType.GET)
    String getSubtitle();

    @SimpleEntity.Alias(alias = "is_closest", type = SimpleEntity.MethodType.GET)
    Boolean getIsClosest();

    @SimpleEntity.Alias(alias = "distance_label", type = SimpleEntity.MethodType.GET)
    String getDistanceLabel();

    /**
     * The Double distance_value is kept apart from the text distance_label, so numeric comparison
     * needs this getter, with a null check before unboxing.
     */
    @SimpleEntity.Alias(alias = "distance_value", type = SimpleEntity.MethodType.GET)
    Double getDistanceValue();

    /**
     * The discount count is typed Double rather than an integer type, so callers that need a whole
     * number must convert it.
     */
    @SimpleEntity.Alias(alias = "available_discount_count", type = SimpleEntity.MethodType.GET)
    Double getAvailableDiscountCount();

    @SimpleEntity.Alias(alias = "auto_delivery", type = SimpleEntity.MethodType.GET)
    Boolean getAutoDelivery();

    @SimpleEntity.Alias(alias = "check_distance", type = SimpleEntity.MethodType.GET)
    Boolean getCheckDistance();

    @SimpleEntity.Alias(alias = "check_postal_code", type = SimpleEntity.MethodType.GET)
    Boolean getCheckPostalCode();

    @SimpleEntity.Alias(alias = "address", type = SimpleEntity.MethodType.GET)
    String getAddress();

    @SimpleEntity.Alias(alias = "store_office_hour", type = SimpleEntity.MethodType.GET)
    StoreOfficeHour getStoreOfficeHour();

    /**
     * The key email_order is separate from email, with its own getter and setter.
     */
    @SimpleEntity.Alias(alias = "email_order", type = SimpleEntity.MethodType.GET)
    String getEmailOrder();


    @SimpleEntity.Alias(alias = "nid", type = SimpleEntity.MethodType.SET)
    void setNid(String nid);

    @SimpleEntity.Alias(alias = "title", type = SimpleEntity.MethodType.SET)
    void setTitle(String title);

    @SimpleEntity.Alias(alias = "email", type = SimpleEntity.MethodType.SET)
    void setEmail(String email);

    @SimpleEntity.Alias(alias = "phone", type = SimpleEntity.MethodType.SET)
    void setPhone(String phone);

    @SimpleEntity.Alias(alias = "latlon", type = SimpleEntity.MethodType.SET)
    void setLatlon(String latlon);

    @SimpleEntity.Alias(alias = "latlon_formatted", type = SimpleEntity.MethodType.SET)
    void setLatlonFormatted(String latlon_formatted);

    @SimpleEntity.Alias(alias = "accept_orders", type = SimpleEntity.MethodType.SET)
    void setAcceptOrders(Boolean acceptOrders);

    @SimpleEntity.Alias(alias = "subtitle", type = SimpleEntity.MethodType.SET)
    void setSubtitle(String subtitle);

    @SimpleEntity.Alias(alias = "is_closest", type = SimpleEntity.MethodType.SET)
    void setIsClosest(Boolean isClosest);

    @SimpleEntity.Alias(alias = "distance_label", type = SimpleEntity.MethodType.SET)
    void setDistanceLabel(String distance_label);

    @SimpleEntity.Alias(alias = "distance_value", type = SimpleEntity.MethodType.SET)
    void setDistanceValue(Double distance_value);

    @SimpleEntity.Alias(alias = "available_discount_count", type = SimpleEntity.MethodType.SET)
    void setAvailableDiscountCount(Double available_discount_count);

    @SimpleEntity.Alias(alias = "auto_delivery", type = SimpleEntity.MethodType.SET)
    void setAutoDelivery(Boolean auto_delivery);

    @SimpleEntity.Alias(alias = "check_distance", type = SimpleEntity.MethodType.SET)
    void setCheckDistance(Boolean check_distance);

    @SimpleEntity.Alias(alias = "check_postal_code", type = SimpleEntity.MethodType.SET)
    void setCheckPostalCode(Boolean check_postal_code);

    @SimpleEntity.Alias(alias = "address", type = SimpleEntity.MethodType.SET)
    void setAddress(String address);

    @SimpleEntity.Alias(alias = "store_office_hour", type = SimpleEntity.MethodType.SET)
    void setStoreOfficeHour(StoreOfficeHour store_office_hour);

    @SimpleEntity.Alias(alias = "email_order", type = SimpleEntity.MethodType.SET)
    void setEmailOrder(String email_order);


}
