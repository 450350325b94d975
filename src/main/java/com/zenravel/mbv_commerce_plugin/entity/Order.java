/*
 * Models one order as received from the server and serves it to generic list and detail screens.
 * Gson fills the annotated fields, and `generateMobyKDictFromArray` turns a list of orders into a
 * keyed, numbered map. `getContentByFieldId` maps configured field ids to display values. Several
 * getters derive their values from nested objects (restaurant, line items, customer profile) or
 * fall back from one time field to another, so a setter does not always change what its matching
 * getter returns. `compareTo` sorts orders by creation time, newest first.
 */
package com.zenravel.mbv_commerce_plugin.entity;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.entity.SimpleEntity;
import com.zenravel.mbv_commerce_plugin.CustomerProfile;
import com.zenravel.mbv_commerce_plugin.base.entity.IOrder;
import com.zenravel.mbv_commerce_plugin.utils.DateUtils;
import com.zenravel.old_foodmarket.foodmarket.model.OldOrder;
import com.zenravel.old_foodmarket.foodmarket.utils.DateTools;
import com.zenravel.old_foodmarket.foodmarket.utils.ParserHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Order extends SimpleEntity implements IOrder {

    private static final String TAG = OldOrder.class.getName();

    @SerializedName("revision_id")
    private Double mRevisionid;

    /**
     * Status labels sent by the server; `getStatusTitle` and the two status-title field ids read
     * their labels from here, so those paths need this object to be present.
     */
    @SerializedName("status_labels")
    private com.zenravel.old_foodmarket.foodmarket.model.StatusLabels mStatusLabels;
    @SerializedName("changed")
    private String mChanged;
    private String mStoreName;
    private String mStorePhoneNumber;
    /**
     * The getter hands out this list itself, while `setCoupons` stores a copy.
     */
    @SerializedName("coupons")
    private ArrayList<String> coupons;
    private String mProfileAddressFormatted;
    private List<OrderItem> mItems;
    private FooterLineItems mFooter;
    private String mDeliverytimedateformated;
    private String mDeliverytimehourformated;
    @SerializedName("customer_wish_time_label")
    private String mCustomerwishtimelabel;


    /**
     * A primitive, so it stays 0 when it is never set.
     */
    @SerializedName("user_orders_count")
    private int userOrdersCount;
    /**
     * Builds the map that list screens consume, keyed by order uid. A null list gives an empty
     * map. The list is sorted first, so sort numbers 0, 1, 2… follow creation time, newest first.
     * If two orders share a uid, the later one replaces the earlier entry, but its sort number has
     * already been used.
     */
    public static HashMap<String, Order> generateMobyKDictFromArray(List<Order> pOrders){
        HashMap<String, Order> tmpOrders = new HashMap<>();
        int i = 0;
        if (pOrders != null){
            // Sorts the caller's list in place through `compareTo`, so the caller sees the new
            // order too.
            Collections.sort(pOrders);
            for (Order tmpOrder : pOrders) {
                // For example, an order id of 42.0 gives the uid "42" and the key "order_42".
                String tmpKey = "order_" +  tmpOrder.getUid();
                tmpOrder.setSortNum(i);
                tmpOrders.put(tmpKey, tmpOrder);
                i++;
            }
        }
        return tmpOrders;
    }

    public com.zenravel.old_foodmarket.foodmarket.model.StatusLabels getmStatusLabels() {
        return mStatusLabels;
    }

    @Override
    public ArrayList<String> getCoupons() {
        return coupons;
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach this order; null is kept
     * as null.
     */
    @Override
    public void setCoupons(List<String> coupons) {
        this.coupons = coupons == null ? null : new ArrayList<>(coupons);
    }

    @SerializedName("customer_profile")
    @Expose
    private CustomerProfile mCustomerProfile;

    public int getUserOrdersCount() {
        return userOrdersCount;
    }


    /**
     * Each constant's value is the exact status string compared in `getTitle`, and `toString`
     * returns that raw value rather than the constant name.
     */
    enum StatusType{
        PENDING("pending"),
        CANCELED("canceled"),
        PROCESSING("processing"),
        COMPLETED("completed");

        private String value;

        StatusType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString(){
            return getValue();
        }
    }

    /**
     * Held as a Double, but the uid and formatted id use only its integer part, so this must be
     * non-null before either is read.
     */
    @SerializedName("order_id")
    private Double mOrderid;
    @SerializedName("shipping_type")
    private ShippingMethod mShippingtype;
    @SerializedName("uid")
    private String mUid;
    @SerializedName("commerce_uuid")
    private String mCommerceuuid;
    @SerializedName("created")
    private String mCreated;
    @SerializedName("pickup_time")
    private String mPickuptime;
    private String mOrderIdFormatted;
    @SerializedName("status")
    private String mStatus;
    @SerializedName("pickup_time_label")
    private String mPickuptimelabel;
    @SerializedName("total")
    private Price mTotal;

    private String mStatusTitle;
    @SerializedName("delivery_time_label")
    private String mDeliverytimelabel;
    @SerializedName("line_items")
    @Expose
    private LineItems mLineItems;

    @Override
    public ShippingMethod getShippingtype() {
        return mShippingtype;
    }
    @Override
    public void setShippingtype(ShippingMethod pShippingtype) {
        this.mShippingtype = pShippingtype;
    }
    @SerializedName("delivery_time")
    private String mDeliverytime;
    private Profile mProfile;

    @Override
    public String getCustomerwishtimelabel() {
        return mCustomerwishtimelabel;
    }

    @Override
    public void setCustomerwishtimelabel(String customerwishtimelabel) {
        this.mCustomerwishtimelabel = customerwishtimelabel;
    }
    @Override
    public String getDeliverytransport() {
        return mDeliverytransport;
    }
    @Override
    public void setDeliverytransport(String pDeliverytransport) {
        this.mDeliverytransport = pDeliverytransport;
    }
    @Override
    public String getDeliverytrackingurl() {
        return mDeliverytrackingurl;
    }
    @Override
    public void setDeliverytrackingurl(String pDeliverytrackingurl) {
        this.mDeliverytrackingurl = pDeliverytrackingurl;
    }
    @Override
    public DeliveryDriver getDeliverydriver() {
        return mDeliverydriver;
    }
    @Override
    public void setDeliverydriver(DeliveryDriver deliverydriver) {
        this.mDeliverydriver = deliverydriver;
    }
    @SerializedName("delivery_transport")
    private String mDeliverytransport;
    @SerializedName("delivery_tracking_url")
    private String mDeliverytrackingurl;
    @SerializedName("delivery_driver")
    private DeliveryDriver mDeliverydriver;
    /**
     * Filled from the "restaurant" object. Store id, name and phone are read from here rather than
     * from the plain store fields.
     */
    @SerializedName("restaurant")
    private RestaurantOrder mRestaurant;
    /**
     * Fallback for both the pickup time and the delivery time when the dedicated field is null.
     */
    @SerializedName("customer_wish_time")
    private String mCustomerWishTime;

    @Override
    public String getChanged() {
        return mChanged;
    }
    @Override
    public void setChanged(String pChanged) {
        this.mChanged = pChanged;
    }
    public String getCommerceUuid() {
        return mCommerceuuid;
    }
    @Override
    public String getCreated() {
        return mCreated;
    }
    @Override
    public void setCreated(String pCreated) {
        this.mCreated = pCreated;
    }


    public Double getOrderId() {

        return mOrderid;
    }

    /**
     * Returns the same value as `getPickuptime`: the pickup time, or the customer wish time when
     * the pickup time is null.
     */
    public String getPickupTime() {
        return mPickuptime == null ? mCustomerWishTime : mPickuptime;
    }

    public Double getRevisionId() {
        return mRevisionid;
    }

    @Override
    public String getStatus() {
        return mStatus;
    }
    @Override
    public void setStatus(String pStatus) {
        this.mStatus = pStatus;
    }
    @Override
    public Price getTotal() {
        return mTotal;
    }


    /**
     * Truncates the Double id to an int before converting it, so 1234.0 gives "1234" rather than
     * "1234.0".
     */
    @Override
    public String getUid() {
        return String.valueOf(mOrderid.intValue());
    }

    /**
     * Matches the status against the four `StatusType` values in order, and any other value gets
     * the fallback label. `mStatus` must be non-null, because `equals` is called on it.
     */
    @Override
    public String getTitle() {
        if (mStatus.equals(StatusType.PENDING.getValue())){
            return "Commande en attente";
        } else if (mStatus.equals(StatusType.CANCELED.getValue())){
            return "Commande annulée";
        } else if (mStatus.equals(StatusType.PROCESSING.getValue())){
            return "En cours de traitement";
        } else if (mStatus.equals(StatusType.COMPLETED.getValue())){
            return "Commande prête";
        } else {
            return "Commande état inconnu";
        }
    }

    /**
     * Compares the requested id with the ids that `ParserHelper` looks up for each settings key,
     * and the first match wins. The two store branches also need a restaurant; without one they
     * fall through to the checks below. Ids that match nothing are passed to the superclass.
     */
    @Override
    public Object getContentByFieldId(int pFieldId) {

        // The date branch returns an empty string when the creation time is missing, cannot be
        // parsed, or parses to null.
        if (ParserHelper.getFieldForSettings("order_field_date") == pFieldId){
            if (this.mCreated == null){
                Log.e(TAG, "getContentByFieldId: this.mCreated == null" );
                return "";
            }

            Date tmpDate = null;
            try {
                // Expects ISO-style text with a numeric zone offset; the result is shown as
                // day/month/year.
                tmpDate = DateTools.getInstance().getDate(this.mCreated, "yyyy-MM-dd'T'HH:mm:ssZ");
            } catch (ParseException e) {
                e.printStackTrace();
                return "";
            }

            if (tmpDate == null){
                Log.e(TAG, "getContentByFieldId: tmpDate == null" );
                return "";
            }

            return DateTools.getInstance().getString(tmpDate, "dd/MM/yyyy");
        } else if (ParserHelper.getFieldForSettings("order_field_number") == pFieldId) {
            return this.getUid();
        } else if (ParserHelper.getFieldForSettings("order_field_status") == pFieldId) {
            return this.mStatus;
        } else if (ParserHelper.getFieldForSettings("order_field_status_title") == pFieldId) {
            return this.mStatusLabels.getAppRestoLabel();
        } else if (ParserHelper.getFieldForSettings("order_field_status_order_manager_title") == pFieldId) {
            return this.mStatusLabels.getOrderManagerLabel();
        } else if (ParserHelper.getFieldForSettings("odr_store_id") == pFieldId && mRestaurant != null) {
            return mRestaurant.mStoreId;

        } else if (ParserHelper.getFieldForSettings("odr_store_name") == pFieldId && mRestaurant != null) {
            return mRestaurant.mStoreName;

        } else if (ParserHelper.getFieldForSettings("odr_store_pickup_time") == pFieldId) {
            return this.mPickuptime;

        } else if (ParserHelper.getFieldForSettings("order_field_price") == pFieldId) {
            if (this.mTotal == null){
                Log.e(TAG, "getContentByFieldId: this.mTotal == null" );
                return "";
            }

            return this.mTotal.getFormatted();
        }
        return super.getContentByFieldId(pFieldId);

    }

    /**
     * Orders by creation time in descending order. Comparing against something that is not an
     * Order, a parse failure, or a null parsed date all return 0, so those orders count as equal
     * and keep their relative position in the stable sort.
     */
    @Override
    public int compareTo(IEntity another) {
        if (another instanceof Order){
            Order other = (Order)another;
            Date tmpDate = null;
            try {
               tmpDate = DateTools.getInstance().getDate(this.mCreated, "yyyy-MM-dd'T'HH:mm:ssZ");
                Date tmpDateOther = DateTools.getInstance().getDate(other.getCreated(), "yyyy-MM-dd'T'HH:mm:ssZ");
                if (tmpDate == null || tmpDateOther == null) {
                    return 0;
                }
                // The receiver and argument are reversed on purpose: if the other order was
                // created later, the result is positive, so this order sorts after it and newer
                // orders come first.
                return tmpDateOther.compareTo(tmpDate);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public String getCommerceuuid() {
        return mCommerceuuid;
    }

    @Override
    public void setCommerceuuid(String mCommerceuuid) {
        this.mCommerceuuid = mCommerceuuid;
    }

    @Override
    public Double getOrderid() {
        return mOrderid;
    }

    @Override
    public void setOrderid(Double mOrderid) {
        this.mOrderid = mOrderid;
    }

    /**
     * Uses the pickup time, with its wish-time fallback, converted by `DateUtils` to a date-only
     * string; null when neither time is set.
     */
    @Override
    public String getPickuptimedateformated() {
        if (getPickupTime() != null){
            return DateUtils.formatDate(DateUtils.convertToDate(getPickuptime()));
        }
        return null;
    }

    @Override
    public void setPickuptimedateformated(String string) {

    }

    @Override
    public String getPickuptimehourformated() {
        if (getPickupTime() != null){
            return DateUtils.formatTime(DateUtils.convertToDate(getPickuptime()));
        }
        return null;
    }

    @Override
    public void setPickuptimehourformated(String string) {

    }

    @Override
    public String getPickuptime() {
        return mPickuptime == null ? mCustomerWishTime : mPickuptime;
    }

    @Override
    public void setPickuptime(String mPickuptime) {
        this.mPickuptime = mPickuptime;
    }



    @Override
    public Double getRevisionid() {
        return mRevisionid;
    }

    @Override
    public void setRevisionid(Double mRevisionid) {
        this.mRevisionid = mRevisionid;
    }



    /**
     * Widens the stored int, so the value is always whole, for example 3.0.
     */
    @Override
    public Double getUserorderscount() {
        return (double) userOrdersCount;
    }

    /**
     * Null becomes 0 and any fractional part is dropped, so 3.7 is stored as 3.
     */
    @Override
    public void setUserorderscount(Double mUserorderscount) {
        this.userOrdersCount = mUserorderscount == null ? 0 : mUserorderscount.intValue();
    }

    @Override
    public void setTotal(Price mTotal) {

    }

    /**
     * Reads the name from the restaurant block, which must be non-null here.
     */
    @Override
    public String getStoreName() {
        return mRestaurant.mStoreName;
    }

    @Override
    public void setStoreName(String pStoreName) {
        this.mStoreName = pStoreName;
    }

    /**
     * Derived from the status labels rather than from the field that `setStatusTitle` writes.
     */
    @Override
    public String getStatusTitle() {
        return mStatusLabels.getAppRestoLabel();
    }

    @Override
    public void setStatusTitle(String mStatusTitle) {
        this.mStatusTitle = mStatusTitle;
    }

    @Override
    public String getOrderIdFormatted() {
        return String.valueOf(mOrderid.intValue());
    }

    @Override
    public void setOrderIdFormatted(String mOrderIdFormatted) {
        this.mOrderIdFormatted = mOrderIdFormatted;
    }

    /**
     * Rows come from the parsed line items; returns null when no line items were received.
     */
    @Override
    public List<OrderItem> getItems() {
        List<OrderItem> items = null;
        if (mLineItems != null) {
            items = mLineItems.getRows();
        }
        return items;
    }

    @Override
    public void setItems(List<OrderItem> mItems) {

    }

    /**
     * The footer is also taken from the parsed line items, and is null when they are absent.
     */
    @Override
    public FooterLineItems getFooter() {
        FooterLineItems footer = null;
        if (mLineItems != null) {
          footer = mLineItems.getFooterLineItems();
        }
        return footer;
    }

    @Override
    public void setFooter(FooterLineItems mFooter) {
        this.mFooter = mFooter;
    }

    @Override
    public String getDeliverytimedateformated() {
        if (getDeliverytime() != null){
            return DateUtils.formatDate(DateUtils.convertToDate(getDeliverytime()));
        }
        return null;
    }

    @Override
    public void setDeliverytimedateformated(String deliverytimedateformated) {
        this.mDeliverytimedateformated = deliverytimedateformated;
    }

    @Override
    public String getDeliverytimehourformated() {
        if (getDeliverytime() != null){
            return DateUtils.formatTime(DateUtils.convertToDate(getDeliverytime()));
        }
        return null;
    }

    @Override
    public void setDeliverytimehourformated(String deliverytimehourformated) {
        this.mDeliverytimehourformated = deliverytimehourformated;
    }

    @Override
    public String getPickuptimelabel() {
        return mPickuptimelabel;
    }

    @Override
    public void setPickuptimelabel(String mPickuptimelabel) {
        this.mPickuptimelabel = mPickuptimelabel;
    }

    @Override
    public String getDeliverytimelabel() {
        return mDeliverytimelabel;
    }

    @Override
    public void setDeliverytimelabel(String mDeliverytimelabel) {
        this.mDeliverytimelabel = mDeliverytimelabel;
    }

    /**
     * Same fallback as the pickup time: the customer wish time stands in when no delivery time was
     * sent.
     */
    @Override
    public String getDeliverytime() {
        return mDeliverytime == null ? mCustomerWishTime : mDeliverytime;
    }

    @Override
    public void setDeliverytime(String mDeliverytime) {
        this.mDeliverytime = mDeliverytime;
    }

    /**
     * Reads through the customer profile, which must be non-null; the profile stored by
     * `setProfile` is not returned here.
     */
    @Override
    public Profile getProfile() {
        return mCustomerProfile.getProfile();
    }

    @Override
    public void setProfile(Profile profile) {
        this.mProfile = profile;
    }

    @Override
    public String getStorePhoneNumber() {
        return mRestaurant.mPhoneNumber;
    }

    @Override
    public void setStorePhoneNumber(String mStorePhoneNumber) {
        this.mStorePhoneNumber = mStorePhoneNumber;
    }

    /**
     * Walks customer profile → profile → address, so each of those must be present.
     */
    @Override
    public String getProfileAddressFormatted() {
        return mCustomerProfile.getProfile().getProfileAddress().getFormatted();
    }

    @Override
    public void setProfileAddressFormatted(String profileAddressFormatted) {
        this.mProfileAddressFormatted = profileAddressFormatted;
    }

    /**
     * Target for the "restaurant" JSON object, with its keys mapped to store id, name and phone.
     * As a non-static inner class it is only populated through deserialization.
     */
    private class RestaurantOrder {
        @SerializedName("store")
        String mStoreId;
        @SerializedName("label")
        String mStoreName;
        @SerializedName("phone")
        String mPhoneNumber;
    }

}
