/*
 * Holds one order as filled from JSON through the Gson field names, and turns it into display
 * values looked up by integer field ids that ParserHelper resolves from setting names. Orders sort
 * newest first by their creation timestamp, and generateMobyKDictFromArray uses that order to
 * number each order and index it under an "order_" key built from its order id. Status text drives
 * both the title and the status fields.
 */
package com.zenravel.old_foodmarket.foodmarket.model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Price;
import com.zenravel.old_foodmarket.foodmarket.utils.DateTools;
import com.zenravel.old_foodmarket.foodmarket.utils.ParserHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class OldOrder extends AbstractEntity {

    //region Enum StatusType
    enum StatusType {
        PENDING("pending"),
        CANCELED("canceled"),
        PROCESSING("processing"),
        COMPLETED("completed");

        private String value;
        StatusType(String val) {
            this.value = val;
        }

        public String getValue() {
            return this.value;
        }

        @Override
        public String toString() {
            return getValue();
        }
    }
    //endregion

    //region FIELDS DECLARATION
    private static final String TAG = OldOrder.class.getName();

    @SerializedName("changed") private String               mChanged;
    @SerializedName("commerce_uuid") private String         mCommerceUuid;
    @SerializedName("created") private String               mCreated;
    @SerializedName("order_id") private int                 mOrderId;
    @SerializedName("pickup_time") private String           mPickupTime;
    @SerializedName("restaurant") private RestaurantOrder   mRestaurant;
    @SerializedName("revision_id") private int              mRevisionId;
    @SerializedName("status") private String                mStatus;
    @SerializedName("status_labels") private StatusLabels   mStatusLabels;
    @SerializedName("total") private Price                  mTotal;
    @SerializedName("uid") private String                   mUid;

    @SerializedName("user_orders_count")private int         userOrdersCount;
    @SerializedName("coupons") private ArrayList<String>     coupons;
    /**
     * Nested restaurant object holding the store id and label; the odr_store_id and odr_store_name
     * fields read it.
     */
    private class RestaurantOrder {
        @SerializedName("store") String     mStoreId;
        @SerializedName("label") String     mStoreName;
    }

    //endregion

    //region PUBLIC_METHODS
    // ==============================================
    // ================= GETTERS ====================
    // ==============================================

    public StatusLabels getmStatusLabels() {
        return mStatusLabels;
    }

    public ArrayList<String> getCoupons() {
        return coupons;
    }

    public int getUserOrdersCount() {
        return userOrdersCount;
    }

    public String getChanged() {
        return mChanged;
    }

    public String getCommerceUuid() {
        return mCommerceUuid;
    }

    public String getCreated() {
        return mCreated;
    }

    public int getOrderId() {
        return mOrderId;
    }

    public String getPickupTime() {
        return mPickupTime;
    }

    public int getRevisionId() {
        return mRevisionId;
    }

    public String getStatus() {
        return mStatus;
    }

    public Price getTotal() {
        return mTotal;
    }

    @Override
    public String getUid() {
        // The numeric order id doubles as the entity uid, the order number field and the suffix of
        // the dictionary key.
        return String.valueOf(mOrderId);
    }

    @Override
    public String getTitle() {
        // Matching is exact and case-sensitive, so "Pending" or any unlisted status gets the
        // unknown-state title.
        if (this.mStatus.equals(StatusType.PENDING.getValue())) {
            return "Commande en attente";
        }
        if (this.mStatus.equals(StatusType.CANCELED.getValue())) {
            return "Commande annulée";
        }
        if (this.mStatus.equals(StatusType.PROCESSING.getValue())) {
            return "En cours de traitement";
        }
        if (this.mStatus.equals(StatusType.COMPLETED.getValue())) {
            return "Commande prête";
        }
        return "Commande état inconnu";
    }

    @Override
    public Object getContentByFieldId(int id)
    {
        //Field is order_field_date
        if(ParserHelper.getFieldForSettings("order_field_date") == id) {
            // Every failure path here returns an empty string, so callers never see an exception
            // or null for the date field.
            if(this.mCreated == null) {
                Log.e(TAG, "getContentByFieldId: this.mCreated == null");
                return "";
            }
            try {
                // The creation timestamp is parsed with a numeric zone offset and reformatted as
                // day/month/year; a parse failure or null result gives "".
                Date tmpDate = DateTools.getInstance().getDate(this.mCreated, "yyyy-MM-dd'T'HH:mm:ssZ");
                if(tmpDate == null) {
                    Log.e(TAG, "getContentByFieldId: tmpDate == null");
                    return "";
                }
                return DateTools.getInstance().getString(tmpDate, "dd/MM/yyyy");
            } catch (ParseException e) {
                e.printStackTrace();
                return "";
            }
        }
        //Field is order_field_number
        if(ParserHelper.getFieldForSettings("order_field_number") == id) {
            // Same text as getUid, the order id as a string.
            return this.getUid();
        }
        //Field is order_field_status
        if(ParserHelper.getFieldForSettings("order_field_status") == id) {
            return this.mStatus;
        }
        //Field is order_field_status_title
        if(ParserHelper.getFieldForSettings("order_field_status_title") == id) {
            // With no status labels, the two label fields are empty.
            return this.mStatusLabels != null ? this.mStatusLabels.getAppRestoLabel() : "";
        }
        //Field is order_field_status_order_manager_title
        if(ParserHelper.getFieldForSettings("order_field_status_order_manager_title") == id) {
            return this.mStatusLabels != null ? this.mStatusLabels.getOrderManagerLabel() : "";
        }
        //Field is odr_store_id
        if(ParserHelper.getFieldForSettings("odr_store_id") == id) {
            // With no restaurant object nothing is returned here, so the id goes on to the
            // remaining checks and ends in the parent lookup.
            if(this.mRestaurant != null) {
                return this.mRestaurant.mStoreId;
            }
        }
        //Field is odr_store_name
        if(ParserHelper.getFieldForSettings("odr_store_name") == id) {
            if(this.mRestaurant != null) {
                return this.mRestaurant.mStoreName;
            }
        }
        //Field is odr_store_pickup_time
        if(ParserHelper.getFieldForSettings("odr_store_pickup_time") == id) {
            // Pickup time is passed through as raw text, not reformatted like the creation date.
            return this.mPickupTime;
        }
        //Field is order_field_price
        if(ParserHelper.getFieldForSettings("order_field_price") == id) {
            if(this.mTotal == null) {
                Log.e(TAG, "getContentByFieldId: this.mTotal == null");
                return "";
            }
            // The total is shown as the price's own formatted text.
            return this.mTotal.getFormatted();
        }

        return super.getContentByFieldId(id);
    }

    /**
     * Compares the other order's date to this one, which reverses the natural date order so that
     * newer orders sort first. Entities of any other type, and missing or unparsable dates, compare
     * as equal.
     */
    @Override
    public int compareTo(IEntity entity) {
        if(entity instanceof OldOrder) {
            try {
                Date currentOrder = DateTools.getInstance().getDate(mCreated, "yyyy-MM-dd'T'HH:mm:ssZ");
                Date orderCompared = DateTools.getInstance().getDate(((OldOrder)entity).getCreated(), "yyyy-MM-dd'T'HH:mm:ssZ");
                if(currentOrder == null || orderCompared == null) {
                    return 0;
                }

                // Arguments are swapped: if this order was created before the other, the other
                // date's compareTo returns a positive value, so this order sorts after it.
                return orderCompared.compareTo(currentOrder);
            } catch (ParseException e) {
                e.printStackTrace();
                return 0;
            }
        }

        return 0;
    }

    //endregion

    //region MOBYV_K_METHOD
    // ============ MOBY_K METHODS ==================
    public static HashMap<String, OldOrder> generateMobyKDictFromArray(List<OldOrder> iEntities)
    {
        HashMap<String, OldOrder> tmpResult = new HashMap<>();

        // A null list yields an empty map.
        if(iEntities != null)
        {
            // Sorted by creation date, newest first (see compareTo)
            Collections.sort(iEntities);

            // Sorting changes the caller's list in place; the sort is stable, so orders comparing
            // equal keep their input order.
            int tmpPos = 0;
            for(OldOrder entity : iEntities)
            {
                // Two orders with the same id share a key, and the later one in sorted order
                // replaces the earlier entry.
                String entityRef = "order_" + entity.getUid();
                // The map keeps no order, so the sort number carries it: the newest order gets 0
                // and the third newest gets 2.
                entity.setSortNum(tmpPos);
                tmpResult.put(entityRef, entity);
                ++tmpPos;
            }
        }

        return tmpResult;
    }
    //endregion
}
