/*
 * Holds one configurable product attribute: display settings (label, mobile view, merge flag, min,
 * max and weight numbers, whether price is included, an optional header) plus supplement values
 * keyed by string. It can be built from a parsed nested map, which requires certain keys and
 * builds the values through ComponentsFactory. It can also be built from a JSONObject, which reads
 * the settings leniently. hasProduct then looks a supplement up by its ref in the values map.
 */
package com.zenravel.old_foodmarket.foodmarket.model.commons;

import android.util.Log;

import com.zenravel.old_foodmarket.foodmarket.model.ISupplement;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.database.IDatabaseManager;
import com.zenravel.old_foodmarket.foodmarket.utils.ComponentsFactory;
import com.zenravel.old_foodmarket.foodmarket.utils.ParserHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Attribute {

    private static final String TAG = Attribute.class.getName();

    private String mAttributeKey;
    private String mLabel;
    private String mMobileView;
    private boolean mMerged;
    private long mMin;
    private long mMax;
    private long mWeight;
    private boolean mPriceIncluded;

    /**
     * Keyed by the string that hasProduct compares with ISupplement.getRef(); the map constructor
     * sets an empty map when the input has no values key.
     */
    private Map<String, ISupplement> mValues;
    private String mProductHeader;

    /**
     * Any missing settings, label or mobile_view key throws a plain FMException of type UNKOW. The
     * settings entry must be a HashMap, or the cast throws ClassCastException.
     */
    public Attribute(String attributeKey, Map<String, Object> data, IDatabaseManager databaseManager) throws FMException {
        mAttributeKey = attributeKey;

        if (data.containsKey("settings") == false) {
            throw new FMException();
        }
        HashMap<String, Object> settings = (HashMap<String, Object>) data.get("settings");

        if (settings.containsKey("label") == false) {
            throw new FMException();
        }
        mLabel = (String) settings.get("label");

        if (settings.containsKey("mobile_view") == false) {
            throw new FMException();
        }
        mMobileView = (String) settings.get("mobile_view");

        mMerged = ParserHelper.getBooleanNotNull(settings, "merged");

        mMin = ParserHelper.getLongNotNull(settings, "min");
        mMax = ParserHelper.getLongNotNull(settings, "max");
        mWeight = ParserHelper.getLongNotNull(settings, "weight");

        mPriceIncluded = ParserHelper.getBooleanNotNull(settings, "price_included");

        // header_product is optional; without it mProductHeader stays null on this path.
        if (settings.containsKey("header_product"))
            mProductHeader = (String) settings.get("header_product");


        // Every settings field is assigned by now, so the attribute handed to ComponentsFactory as
        // this has them set and only mValues is still null. A List of entries goes to
        // generateValuesFromList; anything else is cast to a map of maps.
        if (data.containsKey("values")) {
            if (data.get("values") instanceof List) {
                List<HashMap<String, Object>> input = (List<HashMap<String, Object>>) data.get("values");
                mValues = ComponentsFactory.generateValuesFromList(input, this, databaseManager);
            } else {
                HashMap<String, HashMap<String, Object>> input = (HashMap<String, HashMap<String, Object>>) data.get("values");
                mValues = ComponentsFactory.generateValues(input, this, databaseManager);
            }
        } else {
            mValues = new HashMap<>();
        }
    }


    /**
     * A null object or missing settings only logs and returns, leaving every field at null, 0 or
     * false. mAttributeKey is never set here, and absent strings become "" through optString, so
     * mProductHeader is "" rather than null.
     */
    public Attribute(JSONObject jsonObject) {
        if (jsonObject == null) {
            Log.e(TAG, "Attribute: jsonObject null ...");
            return;
        }

        JSONObject settings = jsonObject.optJSONObject("settings");
        if (settings == null) {
            Log.e(TAG, "Attribute: settings null ...");
            return;
        }
        mLabel = settings.optString("label");
        mMobileView = settings.optString("mobile_view");
        mMerged = settings.optBoolean("merged");
        // min and max are read as int before widening to long, while weight uses optLong.
        mMin = settings.optInt("min");
        mMax = settings.optInt("max");
        mWeight = settings.optLong("weight");
        mPriceIncluded = settings.optBoolean("price_included");
        mProductHeader = settings.optString("header_product");

        JSONObject values = jsonObject.optJSONObject("values");
        if (values == null) {
            Log.e(TAG, "Attribute: values null ...");
            mValues = new HashMap<>();
        }
    }

    public String getAttributeKey() {
        return mAttributeKey;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getMobileView() {
        return mMobileView;
    }

    public long getMin() {
        return mMin;
    }

    public long getMax() {
        return mMax;
    }

    public long getWeight() {
        return mWeight;
    }

    public boolean isPriceIncluded() {
        return mPriceIncluded;
    }

    public Map<String, ISupplement> getValues() {
        return mValues;
    }

    /**
     * Returns false when mValues is null, as after an early return in the JSON constructor, or
     * when nothing is stored under the supplement's ref.
     */
    public boolean hasProduct(ISupplement supplement) {
        return mValues != null && mValues.get(supplement.getRef()) != null;
    }

    public boolean shouldBeMerged() {
        return mMerged;
    }

    public JSONObject toJsonObject() {
        return null;
    }

    public String getProductHeader() {
        return mProductHeader;
    }
}
