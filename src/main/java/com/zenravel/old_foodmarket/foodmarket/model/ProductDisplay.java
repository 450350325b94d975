/*
 * Represents a catalogue display entry that groups several product variants under one title,
 * image, description and catalog taxonomy. It is built from a parsed map, which throws FMException
 * for missing required keys, or from stored JSON, which logs or stops parsing on errors. The
 * current price and its form text are not parsed: callers set them and the display lookup then
 * shows them. Availability and the ordered product list both filter the grouped products through
 * Product.isAvailable at a given date.
 */
package com.zenravel.old_foodmarket.foodmarket.model;

import android.util.Log;

import com.zenravel.old_foodmarket.foodmarket.model.commons.Price;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.database.IDatabaseManager;
import com.zenravel.old_foodmarket.foodmarket.utils.ComponentsFactory;
import com.zenravel.old_foodmarket.foodmarket.utils.ParserHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDisplay extends AbstractEntity {

   //region FIELDS DECLARATION

   private       static final String            TAG = ProductDisplay.class.getName();

   //Fields for Moby_K
   private static int               mFieldRank;
   private static int               mFieldNid;
   private static int               mFieldTitle;
   private static int               mFieldDesc;
   private static int               mFieldPrice;
   private static int               mFieldImage;

   /**
    * Rank used within the category; 0 when the source gives none.
    */
   private long                     mRankCategory;
   private String                   mNid;
   private String                   mTitle;
   private Taxonomy                 mCatalog;
   private String                   mDesc;
   private String                   mImage;
   /**
    * Only the JSON constructor sets the first tag image.
    */
   private String                   mFirstTagImage;
   /**
    * The price form and current price are set only by callers through the setters.
    */
   private String                   mPriceForm;
   /**
    * Grouped products, iterated in the map's own order and sorted only by getOrderedProducts.
    */
   private Map<String,Product>      mProducts = new HashMap<>();
   private Price                    mCurrentPrice;

   //endregion

   //region CONSTRUCTORS
   // ==============================================
   // ============== C O N S T R U C T O R S =======
   // ==============================================
   public ProductDisplay( HashMap<String, Object> hashMap, IDatabaseManager databaseManager) throws FMException
   {
      // A rank key must be present, but the stored rank is read from rank_category.
      if (!hashMap.containsKey("rank")) { throw new FMException(); }

      Object tmpObj = hashMap.get("rank_category");
      if (tmpObj != null) {
         // rank_category must be a boxed Long when present, or the cast fails.
         this.mRankCategory = (long) tmpObj;
      } else {
         this.mRankCategory = 0;
      }

      if (!hashMap.containsKey("nid")) { throw new FMException(); }
      this.mNid = (String) hashMap.get("nid");

      if (!hashMap.containsKey("title")) { throw new FMException(); }
      this.mTitle = (String) hashMap.get("title");

      if (!hashMap.containsKey("catalog")) { throw new FMException(); }
      this.mCatalog = new Taxonomy((HashMap<String, Object>) hashMap.get("catalog"));

      // Description is a nested map whose value entry holds the text; a missing map or entry gives
      // "".
      if (hashMap.containsKey("description")) {
         if (((HashMap<String, Object>)hashMap.get("description")).containsKey("value")) {
            this.mDesc = (String)((HashMap<String, Object>)hashMap.get("description")).get("value");
         } else {
            this.mDesc = "";
         }
      } else {
         this.mDesc = "";
      }

      // Image URL is extracted by the helper, defaulting to "".
      this.mImage = ParserHelper.getUrlImage(hashMap, "image", "");

      if (hashMap.containsKey("products")) {
         // Products come as a map of maps, turned into Product objects by the factory.
         this.mProducts = ComponentsFactory.generateProducts(
               (HashMap<String, HashMap<String, Object>>) hashMap.get("products"),
               databaseManager
         );
      } else {
         mProducts = new HashMap<>();
      }
   }

   /**
    * Builds a display from stored JSON. nid is read as an integer and kept as text. A missing
    * title or catalog aborts the rest of the parsing through the catch, leaving later fields
    * unset and the display with no products.
    */
   public ProductDisplay(final JSONObject JSONObject)
   {
      try {

         // A missing rank_category is only logged, and the rank stays 0.
         if (JSONObject.has("rank_category")) {
            mRankCategory = JSONObject.getLong("rank_category");
         } else {
            Log.e(TAG, "JSONObject doesn't contains 'rank_category' ...");
         }

         if (JSONObject.has("nid")) {
            mNid = String.valueOf(JSONObject.getInt("nid"));
         } else {
            Log.e(TAG, "JSONObject doesn't contains 'nid' ...");
         }

         if (JSONObject.has("title")) {
            mTitle = JSONObject.getString("title");
         } else {
            throw new JSONException("JSONObject doesn't contains 'title' ...");
         }

         if (JSONObject.has("catalog")) {
            JSONObject tmpJSONObject = JSONObject.getJSONObject("catalog");
            mCatalog = new Taxonomy(tmpJSONObject);
         } else {
            throw new JSONException("JSONObject doesn't contains 'catalog' ...");
         }

         if (JSONObject.has("description")) {
            JSONObject tmpJSONObject = JSONObject.getJSONObject("description");
            if (tmpJSONObject.has("value")) {
               mDesc = tmpJSONObject.getString("value");
            } else {
               mDesc = "";
            }
         } else {
            mDesc = "";
         }

         // First tag image, used as banner
         if (JSONObject.has("tags")) {
            JSONArray tagsArray = JSONObject.getJSONArray("tags");
            if(tagsArray.length() > 0)
            {
               JSONObject tmpJsonObject = tagsArray.getJSONObject(0);
               if (tmpJsonObject.has("field_tag_image")) {
                  mFirstTagImage = tmpJsonObject.getString("field_tag_image");
               } else {
                  Log.e(TAG, "ProductDisplay: Don't tmpJsonObject.has(\"field_tag_image\")");
                  mFirstTagImage = "";
               }
            } else {
               mFirstTagImage = "";
            }
         } else {
            mFirstTagImage = "";
         }

         mImage = ParserHelper.getUrlImage(JSONObject, "image", "");

         if (JSONObject.has("products"))
         {
            // Stored JSON holds products as an array, unlike the map form in the other
            // constructor.
            mProducts = ComponentsFactory.generateProducts(JSONObject.getJSONArray("products"));
         }
         else {
            mProducts = new HashMap<>();
         }

      } catch (JSONException e) {
         e.printStackTrace();
      }
   }

   /**
    * Catalog and products are written as their toString text, under the keys "catalog" and
    * "mProducts"; the tag image, price form and current price are not written.
    */
   public JSONObject toJsonObject()
   {
      JSONObject result = new JSONObject();
      try {
         result.put("nid", mNid);
         result.put("title", mTitle);
         result.put("rank_category",mRankCategory);
         result.put("catalog", mCatalog.toString());
         result.put("description", mDesc);
         result.put("image", mImage);
         result.put("mProducts", mProducts.toString());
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
   public String getNid()
   {
      return mNid;
   }

   public Taxonomy getCatalog()
   {
      return mCatalog;
   }

   public String getDesc()
   {
      return mDesc;
   }

   public String getImage()
   {
      return mImage;
   }

   public String getTitle()
   {
      return mTitle;
   }

   public Map<String, Product> getProducts()
   {
      return mProducts;
   }

   public long getRankCategory() {
      return mRankCategory;
   }

   public void setPriceForm(String priceForm) {
      this.mPriceForm = priceForm;
   }

   public void setCurrentPrice(Price currentPrice) {
      this.mCurrentPrice = currentPrice;
   }

   /**
    * Keeps only products available at the date, then orders them by title.
    */
   public List<Product> getOrderedProducts(Date date, IDatabaseManager databaseManager )
   {
      List<Product> orderedProduct = new ArrayList<>(getProductsAvailable(date, databaseManager));
      Collections.sort(orderedProduct, new CustomComparator());
      return orderedProduct;
   }

   @Override
   public String getUid()
   {
      return mNid;
   }

   /**
    * Same effect as setCurrentPrice.
    */
   public void updateCurrentPrice(Price price) {
      mCurrentPrice = price;
   }

   /**
    * Each setting name is resolved to its id on every call; pd_rank returns the rank as a boxed
    * long, not text.
    */
   @Override
   public Object getContentByFieldId(int id) {

      //Field is nid
      if(ParserHelper.getFieldForSettings("pd_nid") == id)       { return this.mNid; }

      //Field is title
      if(ParserHelper.getFieldForSettings("pd_title") == id) { return this.mTitle; }

      //Field is desc
      if(ParserHelper.getFieldForSettings("pd_desc") == id) { return this.mDesc; }

      //Field is price
      if(ParserHelper.getFieldForSettings("pd_price") == id )
      {
         // With no current price the price branch returns nothing and the remaining checks run, so
         // the id usually ends in the parent lookup.
         if (this.mCurrentPrice != null) {
            return this.mCurrentPrice.getFormatted();
         }
      }
      if(ParserHelper.getFieldForSettings("pd_price_form") == id ) { return mPriceForm; }

      //Field is image
      if(ParserHelper.getFieldForSettings("pd_image") == id) { return this.mImage; }

      //Field is tag_banner
      if(ParserHelper.getFieldForSettings("pd_tag_banner") == id) { return this.mFirstTagImage; }

      //Field is rank
      if(ParserHelper.getFieldForSettings("pd_rank") == id)  { return this.mRankCategory; }

      // Reached for unknown ids and for pd_price when no current price is set.
      return super.getContentByFieldId(id);
   }

   /**
    * Returns a new list each call; the product map itself is not changed.
    */
   public List<Product> getProductsAvailable(Date date, IDatabaseManager databaseManager ) {
      List<Product> result = new ArrayList<>();
      for (Product product : mProducts.values())
      {
         if(product.isAvailable(databaseManager, date))
         {
            result.add(product);
         }
      }
      return result;
   }

   /**
    * True as soon as one product is available at the date; an empty product map gives false.
    */
   public boolean isAvailable(Date date, IDatabaseManager databaseManager)
   {
      for (Product product : mProducts.values())
      {
         if(product.isAvailable(databaseManager, date))
         {
            return true;
         }
      }
      return false;
   }
   //endregion

   //region CLASSEMENT
   // =============== CLASSEMENT ===================
   public class CustomComparator implements Comparator<Product>
   {
      /**
       * Plain String.compareTo on titles, so ordering is by character code: "Burger" sorts before
       * "apple" because upper-case letters come first.
       */
      @Override
      public int compare(Product product1, Product product2)
      {
         return product1.getTitle().compareTo(product2.getTitle());
      }
   }
   //endregion
}
