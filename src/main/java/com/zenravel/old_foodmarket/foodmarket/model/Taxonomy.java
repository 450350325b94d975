/*
 * Models a catalog taxonomy term that can be built from a parsed property map or from an org.json
 * object. It is then exposed through the entity and supplement contracts. Identity rests on the
 * tid alone: equals, hashCode, getUid, getProductId and the supplement lookups all key on it, and
 * getRef prefixes it. After construction, refreshContent and isAvailable look up the database's
 * supplement entry with the same tid, either to override status and image or to decide
 * availability. getContentByFieldId maps configured numeric field ids to the term's values and
 * falls back to the parent lookup.
 */
package com.zenravel.old_foodmarket.foodmarket.model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Attribute;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Price;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.database.IDatabaseManager;
import com.zenravel.old_foodmarket.foodmarket.utils.ParserHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Taxonomy extends AbstractEntity implements ISupplement {
    private static final String TAG = "Taxonomy";
    private String mTid;
    private String mImage;
    private String mMachineName;
    private String mName;
    private String mAlias;
    private boolean mStatus;
    private long mWeight;
    /**
     * Starts empty so the map constructor can append parents to it; the JSON constructor replaces
     * it with a fresh list.
     */
    private List<String> mParents = new ArrayList<>();
    @SerializedName("unavailability")
    private Unavailability mUnavailability;
    /**
     * Children are deduplicated by tid through equals and hashCode, so adding two terms with the
     * same tid keeps only the first one added.
     */
    private Set<Taxonomy> mChilds = new HashSet<>();
    private Price mPrice;

    /**
     * Constructor; only tid, image, machine name and alias are kept
     *
     * @param tid         tid
     * @param image       image
     * @param machineName machine name
     * @param alias       alias
     */
    public Taxonomy(String tid, int position, int depth, String name, String image, boolean status, boolean selected,
            String description, String machineName, String alias) {
        mTid = tid;

        mImage = image;
        mMachineName = machineName;
        mAlias = alias;
    }

    /**
     * Constructor
     *
     * @param properties properties
     */
    public Taxonomy(HashMap<String, Object> properties) throws FMException {
        // The tid is the only required key in the map; every other key is optional.
        if (!properties.containsKey("tid")) {
            throw new FMException();
        }
        this.mTid = (String) properties.get("tid");

        // image
        if (properties.containsKey("field_catalog_image")) {
            this.mImage = (String) properties.get("field_catalog_image");
        } else if (properties.containsKey("field_recette_pate_image")) {
            this.mImage = (String) properties.get("field_recette_pate_image");
        } else if (properties.containsKey("field_boisson_image")) {
            this.mImage = (String) properties.get("field_boisson_image");
        }

        // The unavailability value must be a nested map; it becomes the window that isAvailable
        // checks.
        if (properties.containsKey("unavailability")) {
            mUnavailability = new Unavailability((HashMap<String, Object>) properties.get("unavailability"));
        }

        if (properties.containsKey("vocabulary_machine_name")) {
            this.mMachineName = (String) properties.get("vocabulary_machine_name");
        }
        if (properties.containsKey("name")) {
            this.mName = (String) properties.get("name");
        } else {
            this.mName = "";
        }

        mStatus = ParserHelper.getBoolean(properties, "status", true);
        mWeight = ParserHelper.getLong(properties, "weight", 0L);

        if (properties.containsKey("alias")) {
            this.mAlias = (String) properties.get("alias");
        }

        // The parents value must be a Collection, and its elements are appended to the existing
        // list without any check that they are strings.
        if (properties.containsKey("parents")) {
            mParents.addAll((Collection<? extends String>) properties.get("parents"));
        }
    }

    /**
     * Constructor
     *
     * @param jsonObject JsonObject
     */
    public Taxonomy(JSONObject jsonObject) {
        // Unlike the map constructor, this one only logs missing keys, so a term can be built
        // without a tid. A JSONException stops parsing at the failing step and is only printed.
        // Every later field keeps its default: null, false, 0 or the initial empty parents list.
        try {
            // tid
            if (jsonObject.has("tid")) {
                this.mTid = jsonObject.getString("tid");
            } else {
                Log.e(TAG, "JSONObject doesn't contains 'tid' ...");
            }

            // image
            if (jsonObject.has("field_catalog_image")) {
                this.mImage = jsonObject.getString("field_catalog_image");
            } else if (jsonObject.has("field_recette_pate_image")) {
                this.mImage = jsonObject.getString("field_recette_pate_image");
            } else {
                Log.e(TAG, "JSONObject doesn't contains 'field_catalog_image' && 'field_recette_pate_image' ...");
            }

            // machine name
            if (jsonObject.has("vocabulary_machine_name")) {
                this.mMachineName = jsonObject.getString("vocabulary_machine_name");
            } else {
                Log.e(TAG, "JSONObject doesn't contains 'vocabulary_machine_name' ...");
            }

            // name
            if (jsonObject.has("name")) {
                this.mName = jsonObject.getString("name");
            } else {
                Log.e(TAG, "JSONObject doesn't contains 'name' ...");
                this.mName = "";
            }

            mStatus = ParserHelper.getBoolean(jsonObject, "status", true);
            mWeight = ParserHelper.getLong(jsonObject, "weight", 0L);

            if(jsonObject.has("alias")){
                this.mAlias = jsonObject.getString("alias");
            }
            if(jsonObject.has("parents")){
                JSONArray parentsJson = jsonObject.getJSONArray("parents");
                // A new list is built so the parents hold exactly the JSON array's entries, in
                // array order.
                this.mParents = new ArrayList<>();
                for (int i = 0; i<parentsJson.length(); i++){
                    this.mParents.add(parentsJson.getString(i));
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Getter
     *
     * @return String
     */
    public String getTid() {
        return mTid;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public String getMachineName() {
        return mMachineName;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String getTitle() {
        return mName;
    }

    public String getAlias() {
        return mAlias;
    }

    @Override
    public Object getContentByFieldId(int idField) {
        // Each settings key is resolved again on every call, and the first matching branch wins.
        // The pr_ branches let a term answer where product fields are requested: pr_sku always
        // gives an empty string, and pr_product_id and pr_ref both give the raw tid.
        if (ParserHelper.getFieldForSettings("tx_tid") == idField) {
            return mTid;
        } else if (ParserHelper.getFieldForSettings("tx_machine_name") == idField) {
            return mMachineName;
        } else if (ParserHelper.getFieldForSettings("tx_name") == idField) {
            return mName;
        } else if (ParserHelper.getFieldForSettings("tx_alias") == idField) {
            return mAlias;
        } else if (ParserHelper.getFieldForSettings("tx_image") == idField) {
            return mImage;
        } else if (ParserHelper.getFieldForSettings("pr_name") == idField) {
            return mName;
        } else if (ParserHelper.getFieldForSettings("pr_sku") == idField) {
            return "";
        } else if (ParserHelper.getFieldForSettings("pr_product_id") == idField) {
            return mTid;
        } else if (ParserHelper.getFieldForSettings("pr_img") == idField) {
            return mImage;
        } else if (ParserHelper.getFieldForSettings("pr_ref") == idField) {
            return mTid;
        } else if (ParserHelper.getFieldForSettings("pr_price") == idField) {
            // With no price set, this falls through to the parent lookup instead of returning null
            // directly.
            if (mPrice != null) {
                return mPrice.getFormatted();
            }
        }
        return super.getContentByFieldId(idField);
    }

    @Override
    public String getUid() {
        return mTid;
    }

    @Override
    public String getRef() {
        // A tid of "12" gives the reference "term_12".
        return "term_" + mTid;
    }

    @Override
    public String getProductId() {
        return mTid;
    }

    @Override
    public void setContentByAlias(String alias, Object content) {

    }

    @Override
    public void refreshContent(Attribute priceAttr, IDatabaseManager databaseManager) {
        // A price-included attribute clears any price set earlier, so getPrice returns null until
        // setPrice is called again.
        if (priceAttr.isPriceIncluded()) {
            mPrice = null;
        }
        // Status and image are copied from the supplement entry with the same tid; if no such
        // entry exists, both keep their current values.
        Taxonomy tx = databaseManager.getItemInSupplement(mTid);
        if (tx != null) {
            mStatus = tx.mStatus;
            mImage = tx.mImage;
        }
    }

    @Override
    public boolean isAvailable(IDatabaseManager db, Date currentDate) {
        Taxonomy supplementProduct = db.getItemInSupplement(mTid);
        // The unavailability window is exclusive at both ends, so a date equal to the from or to
        // instant counts as outside it. A null date or a missing window skips this check.
        if (mUnavailability != null && currentDate != null) {
            if (currentDate.after(mUnavailability.getFrom()) && currentDate.before(mUnavailability.getTo())) {
                return false;
            }
        }
        // Outside the window, the supplement entry's status decides rather than this term's own
        // mStatus. With no supplement entry, the term counts as available.
        if (supplementProduct != null) {
            return supplementProduct.getStatus();
        }
        return true;
    }

    public boolean getStatus() {
        return mStatus;
    }

    public void setStatus(boolean status) {
        mStatus = status;
    }

    public Set<Taxonomy> getChilds() {
        return mChilds;
    }

    public void addChild(Taxonomy taxonomy) {
        this.mChilds.add(taxonomy);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing with getClass rather than instanceof keeps a Taxonomy and a ProductHeader with
        // the same tid unequal.
        if (o == null || getClass() != o.getClass()) return false;
        Taxonomy taxonomy = (Taxonomy) o;
        return Objects.equals(mTid, taxonomy.mTid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mTid);
    }

    /**
     * The primitive weight is boxed on return, so the result is never null.
     */
    public Long getWeight() {
        return mWeight;
    }

    public void setWeight(long weight) {
        mWeight = weight;
    }

    public List<String> getParents() {
        return mParents;
    }

    @Override
    public Price getPrice() {
        return mPrice;
    }

    public void setPrice(Price price) {
        this.mPrice = price;
    }
}
