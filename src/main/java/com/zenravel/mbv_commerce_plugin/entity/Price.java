/*
 * Holds a price as a numeric amount plus its display text, filled by Gson through the field
 * annotations or by one of two constructors. The JSONObject constructor tolerates missing keys,
 * while the map constructor throws FMException when a key it needs is absent.
 */
package com.zenravel.mbv_commerce_plugin.entity;

import com.google.gson.annotations.SerializedName;
import com.zenravel.client.android.mobyk.object.entity.SimpleEntity;
import com.zenravel.mbv_commerce_plugin.base.entity.IPrice;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;

import java.util.HashMap;

import org.json.JSONObject;

public class Price extends SimpleEntity implements IPrice {

    @SerializedName(value = "formatted", alternate = {"label"})
    private String mFormatted;
    @SerializedName("amount")
    private Double mAmount;

    public Price() {
    }

    @Override
    public String getFormatted() {
        return mFormatted;
    }

    @Override
    public void setFormatted(String formatted) {
        mFormatted = formatted;
    }

    @Override
    public Double getAmount() {
        return mAmount;
    }

    @Override
    public void setAmount(Double amount) {
        mAmount = amount;
    }

    public Price(JSONObject jsonPrice){
        // optDouble yields NaN when "amount" is missing or not numeric; NaN > 0 is false, so
        // mFormatted then stays null.
        this.mAmount = jsonPrice.optDouble("amount");
        if(this.mAmount > 0) {
            this.mFormatted = jsonPrice.optString("formatted");
        }
    }

    public Price(HashMap<String, Object> hashMap) throws FMException {
        if (!hashMap.containsKey("amount")){
            throw new FMException();
        }
        // The cast needs a Double in the map, so an Integer there throws ClassCastException; a
        // null value passes containsKey and is then unboxed on the comparison below.
        this.mAmount = (Double) hashMap.get("amount");
        // Formatted text is required only for a positive amount, e.g. amount 0.0 leaves "" and
        // never looks up "formatted".
        this.mFormatted = "";
        if(this.mAmount > 0) {
            if (!hashMap.containsKey("formatted")) {
                throw new FMException();
            }
            this.mFormatted = (String) hashMap.get("formatted");
        }
    }
}
