/*
 * Holds one offer's type and price. It is built either from a parsed map, which is strict and
 * throws FMException when a key is missing, or from a JSON object, which is lenient and logs or
 * swallows parse errors; it can be written back to JSON. Display lookups by field id send the
 * discount price field to the price object and leave every other id to the parent entity.
 */
package com.zenravel.old_foodmarket.foodmarket.model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Price;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.utils.ParserHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Offer extends AbstractEntity {

   private static final String TAG = Offer.class.getName();

   //Fields for Moby_K
   private static int mFieldType;
   private static int mFieldPrice;

   @SerializedName("type")
   private String mType;

   @SerializedName("price")
   private Price  mPrice;

   //region CONSTRUCTORS
   // ==============================================
   // ============== C O N S T R U C T O R S =======
   // ==============================================
   public Offer(HashMap<String, Object> hashMap) throws FMException
   {
      // Both keys must be present; the type value must already be a String and the price value a
      // nested map, or the casts fail.
      if (!hashMap.containsKey("type")) { throw new FMException(); }
      this.mType = (String) hashMap.get("type");

      if (!hashMap.containsKey("price")) { throw new FMException(); }
      this.mPrice = new Price((HashMap<String, Object>) hashMap.get("price"));
   }

   public Offer(final JSONObject jsonObject)
   {
      try {

         if (jsonObject.has("type")) {
            // Type is read as a JSON integer and kept as its decimal text, so 3 becomes "3"; a
            // missing type is only logged and leaves the field null.
            mType = String.valueOf(jsonObject.getInt("type"));
         }
         else {
            Log.e(TAG, "JSONObject doesn't contains 'type' ...");
         }

         // A missing price is thrown into the catch below, so the caller gets an offer with a null
         // price and no exception.
         if (!jsonObject.has("price")) { throw new JSONException("JSONObject doesn't contains 'price' ..."); }
         JSONObject tmpJsonObject = jsonObject.getJSONObject("price");
         this.mPrice = new Price(tmpJsonObject);
      }
      catch (JSONException e) {
         e.printStackTrace();
      }
   }

   public JSONObject toJSONObject()
   {
      JSONObject result = new JSONObject();
      try {
         result.put("type", mType);
         result.put("price", mPrice);
         return result;
      }
      catch (JSONException e) {
         e.printStackTrace();
      }
      return result;
   }

   //endregion

   //region PUBLIC_METHODS
   // ==============================================
   // ================= GETTERS ====================
   // ==============================================
   @Override
   public Object getContentByFieldId(int id)
   {
      // With no price, the discount field falls through to the parent lookup instead of returning
      // here.
      if(ParserHelper.getFieldForSettings("discount_price_formatted") == id) {
         if(mPrice != null) {
            return mPrice.getContentByFieldId(id);
         }
      }

      return super.getContentByFieldId(id);
   }

   @Override
   public String getUid()
   {
      return null;
   }

   //endregion
}
