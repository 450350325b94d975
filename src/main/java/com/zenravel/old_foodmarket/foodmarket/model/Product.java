/*
 * Models a catalogue product, also usable as a supplement. It is built strictly from a parsed map
 * or leniently from stored JSON, and serialized back to JSON without its attributes or
 * availability. Its price can be cleared or reloaded from the database for an attribute, or copied
 * from a fresher product for the cart. Availability at a date depends on an optional
 * unavailability window, and display values are looked up by field ids resolved through
 * ParserHelper.
 */
package com.zenravel.old_foodmarket.foodmarket.model;

import com.google.gson.annotations.SerializedName;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Attribute;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Price;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.database.IDatabaseManager;
import com.zenravel.old_foodmarket.foodmarket.utils.ComponentsFactory;
import com.zenravel.old_foodmarket.foodmarket.utils.ParserHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Product extends AbstractEntity implements ISupplement {

   //region FIELDS DECLARATION
   // ==============================================
   // ============ F I E L D S  =================
   // ==============================================
   @SerializedName("bundle")        private String          mBundle;
   @SerializedName("changed")       private String          mChanged;
   @SerializedName("product_id")    private String          mProductId;
   @SerializedName("revision")      private long            mRevision;
   @SerializedName("sku")           private String          mSku;
   @SerializedName("status")        private String          mStatus;
   @SerializedName("title")         private String          mTitle;
   @SerializedName("price")         private Price           mPrice;
   /**
    * Nullable; both null and true count as available when no unavailability window applies.
    */
   @SerializedName("available")     private Boolean         mAvailable;
   /**
    * Optional window during which the product is unavailable; when present it overrides the
    * available flag for a given date.
    */
   @SerializedName("unavailability")private Unavailability  mUnavailability;

   /**
    * Only the map constructor fills the attributes; the JSON constructor leaves the empty list.
    */
   private List<Attribute>          mAttributes = new ArrayList<>();

   //endregion

   //region CONSTRUCTORS
   // ==============================================
   // ============== C O N S T R U C T O R S =======
   // ==============================================
   public Product(HashMap<String, Object> hashMap, IDatabaseManager databaseManager) throws FMException
   {
      // Delegates as a regular product, so a price in the map is kept.
      this(hashMap, false, databaseManager);
   }

   public Product(HashMap<String, Object> hashMap, Boolean isSupplement, IDatabaseManager databaseManager)
         throws FMException
   {
      // product_id, sku, title and revision are required; each missing key throws FMException
      // naming it.
      if (!hashMap.containsKey("product_id")) { throw new FMException("Missing product_id in Product"); }
      this.mProductId = (String) hashMap.get("product_id");

      if (!hashMap.containsKey("sku")) { throw new FMException("Missing sku in Product"); }
      this.mSku = (String) hashMap.get("sku");

      if (!hashMap.containsKey("title")) { throw new FMException("Missing title in Product"); }
      this.mTitle = (String) hashMap.get("title");

      if(!hashMap.containsKey("revision")) { throw new FMException("Missing revision in Product"); }
      // The value must be a boxed Long; any other number type fails the cast with
      // ClassCastException.
      this.mRevision = (long) hashMap.get("revision");

      if(hashMap.containsKey("bundle")) { this.mBundle = (String) hashMap.get("bundle"); } else this.mBundle = null;

      // A missing available key means available.
      if(hashMap.containsKey("available")) {
         this.mAvailable = (Boolean) hashMap.get("available");
      }
      else this.mAvailable = true;

      if(hashMap.containsKey("unavailability")) {
         this.mUnavailability = new Unavailability((HashMap<String, Object>)hashMap.get("unavailability"));
      }

      // Supplements carry no own price
      if((!isSupplement) && (hashMap.containsKey("price")))
      {
         this.mPrice = new Price((HashMap<String, Object>) hashMap.get("price"));
      }
      else this.mPrice = null;

      this.mAttributes = new ArrayList<>();
      // Attributes may arrive as a list of maps or as a map of maps keyed by id; each form has its
      // own factory method.
      if(hashMap.containsKey("attributes")) {

         if(hashMap.get("attributes") instanceof List) {
            this.mAttributes = ComponentsFactory.generateAttributesFromList(
                  (List<Map<String, Object>>)hashMap.get("attributes"),
                  databaseManager);

         } else {

            this.mAttributes = ComponentsFactory.generateAttributes(
                  (HashMap<String, HashMap<String, Object>>) hashMap.get("attributes"),
                  databaseManager);
         }

      }
   }

   public Product(final JSONObject JSONObject)
   {
      // A null object leaves every field at its default and the attribute list empty.
      if (JSONObject == null) {return;}
      // optString and optLong give "" and 0 for missing keys, so these fields are never null after
      // this point.
      this.mBundle = JSONObject.optString("bundle");
      this.mChanged = JSONObject.optString("changed");
      this.mProductId = JSONObject.optString("product_id");
      this.mRevision = JSONObject.optLong("revision");
      this.mSku = JSONObject.optString("sku");
      this.mTitle = JSONObject.optString("title");
      this.mStatus = JSONObject.optString("status");

      if(JSONObject.has("price")) {
         this.mPrice = new Price(JSONObject.optJSONObject("price"));
      }

      // isNull is true both for an absent key and for an explicit JSON null, so the window is
      // built only from a real value.
      if(!JSONObject.isNull("unavailability")) {
         this.mUnavailability = new Unavailability(JSONObject.optJSONObject("unavailability"));
      }

   }

   /**
    * The price is written as a nested object, or left out when there is none. Bundle, changed,
    * status and title round-trip with the JSON constructor. Attributes and availability are not
    * written.
    */
   public JSONObject toJsonObject()
   {
      JSONObject result = new JSONObject();
      try {
         result.put("bundle", mBundle);
         result.put("changed" ,mChanged);
         result.put("product_id", mProductId);
         result.put("revision", mRevision);
         result.put("sku",mSku);
         result.put("status", mStatus);
         result.put("title", mTitle);
         result.put("price", mPrice != null ? mPrice.toJsonObject() : null);
         return result;
      } catch (JSONException e) {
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
   public String getProductId()
   {
      return mProductId;
   }

   @Override
   public void refreshContent(Attribute attribute, IDatabaseManager databaseManager)
   {
      // When the attribute includes the price, the supplement's own price is cleared so nothing is
      // charged twice.
      if(attribute.isPriceIncluded()) {
         mPrice = null;
      } else {
         // Otherwise the price is reloaded from the stored product with the same id; if none is
         // found the current price stays.
         Product tmpProduct = databaseManager.getProductById(mProductId);
         if(tmpProduct != null) {
            mPrice = tmpProduct.getPrice();
         }
      }
   }

   public String getSku()
   {
      return mSku;
   }

   public String getTitle()
   {
      return mTitle;
   }

   public long getRevision()
   {
      return mRevision;
   }

   public String getBundle()
   {
      return mBundle;
   }

   public Price getPrice()
   {
      return mPrice;
   }

   public List<Attribute> getAttributes()
   {
      return mAttributes;
   }

   @Override
   public boolean isAvailable(IDatabaseManager databaseManager, Date date)
   {
      // With from and to as the window bounds, a date equal to from or to counts as available,
      // while one strictly between them does not; the available flag is ignored here.
      if(mUnavailability != null && date != null)
      {
         // Available only outside the unavailability period
         return !date.after(mUnavailability.getFrom()) || !date.before(mUnavailability.getTo());
      } else {
         // With no window or no date, the stored flag decides.
         return (mAvailable == null || mAvailable);
      }
   }

   @Override
   public String getUid()
   {
      return mProductId;
   }

   /**
    * Prefixed reference such as "product_42" for product id 42.
    */
   public String getRef() {
      return "product_" + mProductId;
   }

   @Override
   public String getStringContentByFieldId(Integer id) {
      return null;
   }

   @Override
   public Object getContentByFieldId(int id) {

      // Field ids are looked up from setting names on each call, and the first matching branch
      // wins.
      if (ParserHelper.getFieldForSettings("pr_sku") == id)
      {
         return mSku;
      }
      else if (ParserHelper.getFieldForSettings("pr_product_id") == id)
      {
         return mProductId;
      }
      else if (ParserHelper.getFieldForSettings("pr_name") == id)
      {
         return mTitle;
      }
      else if (ParserHelper.getFieldForSettings("pr_ref") == id)
      {
         // The ref field gives the bare product id, not the prefixed getRef value.
         return mProductId;
      }
      else if (ParserHelper.getFieldForSettings("pr_price") == id)
      {
         if (mPrice != null) {
            return mPrice.getFormatted();
         }
         // A missing price shows as an empty string rather than null.
         return "";
      }
      return super.getContentByFieldId(id);
   }

   //endregion

   //region FOR_CART
   // ================= For CART ===================
   public void updateProduct(Product product){
      // Only the price is taken from the given product; a null argument leaves this product
      // unchanged.
      if (product != null) {
         mPrice = product.getPrice();
      }
   }
   //endregion
}
