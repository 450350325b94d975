/*
 * Declares an order as a keyed entity in which each getter and setter is bound by its Alias to a
 * key. JSON numbers arrive as Double and times and labels as String. Nested parts are other
 * entities: Price, Profile, ShippingMethod, DeliveryDriver, OrderItem and FooterLineItems. Display
 * fields sit beside the raw ones they come from, each under its own key.
 */
package com.zenravel.mbv_commerce_plugin.base.entity;

import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.entity.SimpleEntity;
import com.zenravel.mbv_commerce_plugin.entity.DeliveryDriver;
import com.zenravel.mbv_commerce_plugin.entity.FooterLineItems;
import com.zenravel.mbv_commerce_plugin.entity.OrderItem;
import com.zenravel.mbv_commerce_plugin.entity.Price;
import com.zenravel.mbv_commerce_plugin.entity.Profile;
import com.zenravel.mbv_commerce_plugin.entity.ShippingMethod;

import java.util.List;

/**
 * A past or current order. The aliases are the JSON keys of the order where it has them; the
 * others ("store_name", "status_title", "profile", ...) are read from nested objects of the
 * order. The getter and setter of a field share one alias.
 */
public interface IOrder extends IEntity {

    /**
     * The order id comes as a JSON number, so it is a Double; "order_id_formatted" is its whole
     * number as text.
     */
    @SimpleEntity.Alias(alias = "order_id", type = SimpleEntity.MethodType.GET)
    Double getOrderid();

    /**
     * Kept under its own key, apart from the Double it renders; for an id of 1234.0 the
     * whole-number text is "1234".
     */
    @SimpleEntity.Alias(alias = "order_id_formatted", type = SimpleEntity.MethodType.GET)
    String getOrderIdFormatted();

    /**
     * A JSON number like the order id, so it also arrives as a Double.
     */
    @SimpleEntity.Alias(alias = "revision_id", type = SimpleEntity.MethodType.GET)
    Double getRevisionid();

    /**
     * A text identifier, distinct from the numeric order id.
     */
    @SimpleEntity.Alias(alias = "commerce_uuid", type = SimpleEntity.MethodType.GET)
    String getCommerceuuid();

    /**
     * The order's own "status" value. The text shown for it is kept separately under
     * "status_title".
     */
    @SimpleEntity.Alias(alias = "status", type = SimpleEntity.MethodType.GET)
    String getStatus();

    @SimpleEntity.Alias(alias = "status_title", type = SimpleEntity.MethodType.GET)
    String getStatusTitle();

    /**
     * Creation and change times are kept as raw strings, so comparing or formatting them needs
     * parsing.
     */
    @SimpleEntity.Alias(alias = "created", type = SimpleEntity.MethodType.GET)
    String getCreated();

    @SimpleEntity.Alias(alias = "changed", type = SimpleEntity.MethodType.GET)
    String getChanged();

    /**
     * The order total as a Price: an amount in cents with its display text, so an amount of 1250.0
     * stands for 12.50 in currency units.
     */
    @SimpleEntity.Alias(alias = "total", type = SimpleEntity.MethodType.GET)
    Price getTotal();

    /**
     * The applied coupons, as plain strings.
     */
    @SimpleEntity.Alias(alias = "coupons", type = SimpleEntity.MethodType.GET)
    List<String> getCoupons();

    /**
     * A count, yet a Double because it comes as a JSON number; take intValue() before using it as
     * a count.
     */
    @SimpleEntity.Alias(alias = "user_orders_count", type = SimpleEntity.MethodType.GET)
    Double getUserorderscount();

    /**
     * Though the key says "type", the value is a whole ShippingMethod entity, not a ShippingType.
     */
    @SimpleEntity.Alias(alias = "shipping_type", type = SimpleEntity.MethodType.GET)
    ShippingMethod getShippingtype();

    @SimpleEntity.Alias(alias = "store_name", type = SimpleEntity.MethodType.GET)
    String getStoreName();

    @SimpleEntity.Alias(alias = "store_phone_number", type = SimpleEntity.MethodType.GET)
    String getStorePhoneNumber();

    /**
     * Only the label of the wish time is exposed; no raw wish-time field sits beside it.
     */
    @SimpleEntity.Alias(alias = "customer_wish_time_label", type = SimpleEntity.MethodType.GET)
    String getCustomerwishtimelabel();

    /**
     * Raw pickup time text; the two formatted pickup fields below are derived from it.
     */
    @SimpleEntity.Alias(alias = "pickup_time", type = SimpleEntity.MethodType.GET)
    String getPickuptime();

    @SimpleEntity.Alias(alias = "pickup_time_label", type = SimpleEntity.MethodType.GET)
    String getPickuptimelabel();

    /**
     * The "_formated" fields are derived from the pickup or delivery time (or the wish time when
     * it is missing): the date as dd/MM/yyyy and the hour as HH:mm.
     */
    @SimpleEntity.Alias(alias = "pickup_time_date_formated", type = SimpleEntity.MethodType.GET)
    String getPickuptimedateformated();

    /**
     * HH:mm gives a zero-padded 24-hour clock, so half past two in the afternoon reads "14:30".
     */
    @SimpleEntity.Alias(alias = "pickup_time_hour_formated", type = SimpleEntity.MethodType.GET)
    String getPickuptimehourformated();

    /**
     * Raw delivery time text, the source for the delivery date and hour fields that follow.
     */
    @SimpleEntity.Alias(alias = "delivery_time", type = SimpleEntity.MethodType.GET)
    String getDeliverytime();

    @SimpleEntity.Alias(alias = "delivery_time_label", type = SimpleEntity.MethodType.GET)
    String getDeliverytimelabel();

    /**
     * Day first, with day and month each padded to two digits, then the four-digit year.
     */
    @SimpleEntity.Alias(alias = "delivery_time_date_formated", type = SimpleEntity.MethodType.GET)
    String getDeliverytimedateformated();

    @SimpleEntity.Alias(alias = "delivery_time_hour_formated", type = SimpleEntity.MethodType.GET)
    String getDeliverytimehourformated();

    @SimpleEntity.Alias(alias = "delivery_transport", type = SimpleEntity.MethodType.GET)
    String getDeliverytransport();

    /**
     * The tracking link is a plain String, not a parsed URI, so convert it before opening it.
     */
    @SimpleEntity.Alias(alias = "delivery_tracking_url", type = SimpleEntity.MethodType.GET)
    String getDeliverytrackingurl();

    /**
     * The driver is a nested DeliveryDriver entity rather than flat fields on the order.
     */
    @SimpleEntity.Alias(alias = "delivery_driver", type = SimpleEntity.MethodType.GET)
    DeliveryDriver getDeliverydriver();

    /**
     * The profile attached to the order, as a full Profile entity. The one-line address shown for
     * it is kept apart under "profile_address_formatted".
     */
    @SimpleEntity.Alias(alias = "profile", type = SimpleEntity.MethodType.GET)
    Profile getProfile();

    @SimpleEntity.Alias(alias = "profile_address_formatted", type = SimpleEntity.MethodType.GET)
    String getProfileAddressFormatted();

    /**
     * The rows and the footer are those of the order's "line_items".
     */
    @SimpleEntity.Alias(alias = "items", type = SimpleEntity.MethodType.GET)
    List<OrderItem> getItems();

    /**
     * Footer totals of the line items, kept apart from the rows in "items".
     */
    @SimpleEntity.Alias(alias = "footer", type = SimpleEntity.MethodType.GET)
    FooterLineItems getFooter();

    /**
     * Writes "order_id". "order_id_formatted" is a different key, so it is set on its own through
     * setOrderIdFormatted.
     */
    @SimpleEntity.Alias(alias = "order_id", type = SimpleEntity.MethodType.SET)
    void setOrderid(Double orderid);

    @SimpleEntity.Alias(alias = "order_id_formatted", type = SimpleEntity.MethodType.SET)
    void setOrderIdFormatted(String orderIdFormatted);

    @SimpleEntity.Alias(alias = "revision_id", type = SimpleEntity.MethodType.SET)
    void setRevisionid(Double revisionid);

    @SimpleEntity.Alias(alias = "commerce_uuid", type = SimpleEntity.MethodType.SET)
    void setCommerceuuid(String commerceuuid);

    @SimpleEntity.Alias(alias = "status", type = SimpleEntity.MethodType.SET)
    void setStatus(String status);

    @SimpleEntity.Alias(alias = "status_title", type = SimpleEntity.MethodType.SET)
    void setStatusTitle(String statusTitle);

    @SimpleEntity.Alias(alias = "created", type = SimpleEntity.MethodType.SET)
    void setCreated(String created);

    @SimpleEntity.Alias(alias = "changed", type = SimpleEntity.MethodType.SET)
    void setChanged(String changed);

    /**
     * Expects a Price entity, not a bare number; the amount inside it is in cents.
     */
    @SimpleEntity.Alias(alias = "total", type = SimpleEntity.MethodType.SET)
    void setTotal(Price total);

    @SimpleEntity.Alias(alias = "coupons", type = SimpleEntity.MethodType.SET)
    void setCoupons(List<String> coupons);

    @SimpleEntity.Alias(alias = "user_orders_count", type = SimpleEntity.MethodType.SET)
    void setUserorderscount(Double userorderscount);

    /**
     * Takes the ShippingMethod entity the getter returns, under the same "shipping_type" key.
     */
    @SimpleEntity.Alias(alias = "shipping_type", type = SimpleEntity.MethodType.SET)
    void setShippingtype(ShippingMethod shippingtype);

    @SimpleEntity.Alias(alias = "store_name", type = SimpleEntity.MethodType.SET)
    void setStoreName(String storeName);

    @SimpleEntity.Alias(alias = "store_phone_number", type = SimpleEntity.MethodType.SET)
    void setStorePhoneNumber(String storePhoneNumber);

    @SimpleEntity.Alias(alias = "customer_wish_time_label", type = SimpleEntity.MethodType.SET)
    void setCustomerwishtimelabel(String customerwishtimelabel);

    @SimpleEntity.Alias(alias = "pickup_time", type = SimpleEntity.MethodType.SET)
    void setPickuptime(String pickuptime);

    @SimpleEntity.Alias(alias = "pickup_time_label", type = SimpleEntity.MethodType.SET)
    void setPickuptimelabel(String pickuptimelabel);

    /**
     * Each formatted pickup field has its own key and setter, separate from setPickuptime.
     */
    @SimpleEntity.Alias(alias = "pickup_time_date_formated", type = SimpleEntity.MethodType.SET)
    void setPickuptimedateformated(String pickuptimedateformated);

    @SimpleEntity.Alias(alias = "pickup_time_hour_formated", type = SimpleEntity.MethodType.SET)
    void setPickuptimehourformated(String pickuptimehourformated);

    @SimpleEntity.Alias(alias = "delivery_time", type = SimpleEntity.MethodType.SET)
    void setDeliverytime(String deliverytime);

    @SimpleEntity.Alias(alias = "delivery_time_label", type = SimpleEntity.MethodType.SET)
    void setDeliverytimelabel(String deliverytimelabel);

    /**
     * As with pickup, the delivery date and hour text are set through their own keys, separate
     * from setDeliverytime.
     */
    @SimpleEntity.Alias(alias = "delivery_time_date_formated", type = SimpleEntity.MethodType.SET)
    void setDeliverytimedateformated(String deliverytimedateformated);

    @SimpleEntity.Alias(alias = "delivery_time_hour_formated", type = SimpleEntity.MethodType.SET)
    void setDeliverytimehourformated(String deliverytimehourformated);

    @SimpleEntity.Alias(alias = "delivery_transport", type = SimpleEntity.MethodType.SET)
    void setDeliverytransport(String deliverytransport);

    @SimpleEntity.Alias(alias = "delivery_tracking_url", type = SimpleEntity.MethodType.SET)
    void setDeliverytrackingurl(String deliverytrackingurl);

    @SimpleEntity.Alias(alias = "delivery_driver", type = SimpleEntity.MethodType.SET)
    void setDeliverydriver(DeliveryDriver deliverydriver);

    /**
     * The profile and its formatted address are separate keys, each with its own setter.
     */
    @SimpleEntity.Alias(alias = "profile", type = SimpleEntity.MethodType.SET)
    void setProfile(Profile profile);

    @SimpleEntity.Alias(alias = "profile_address_formatted", type = SimpleEntity.MethodType.SET)
    void setProfileAddressFormatted(String profileAddressFormatted);

    /**
     * Rows and footer are written under separate keys, so each is set on its own.
     */
    @SimpleEntity.Alias(alias = "items", type = SimpleEntity.MethodType.SET)
    void setItems(List<OrderItem> items);

    @SimpleEntity.Alias(alias = "footer", type = SimpleEntity.MethodType.SET)
    void setFooter(FooterLineItems footer);
}
