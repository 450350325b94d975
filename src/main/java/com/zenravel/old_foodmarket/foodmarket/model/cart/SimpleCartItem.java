/*
 * Models one cart line as a tree: a product, a quantity, and for each filled attribute of the
 * product a SupplementItem whose sub-items are again SimpleCartItems. Choices are filled one
 * attribute at a time: getMissingKeyAttributes and getMissingAttributes find the next unfilled
 * attribute depth-first in the product's attribute order, and addNextMissingAttributes validates
 * the choice, attaches it and appends its dotted key to a breadcrumb. clearBreadcrumb and
 * addMissingAttributes roll back the newest choices through removeAttribute. verify,
 * calculatePrice and the form-parameter builders then walk the finished tree recursively.
 */
package com.zenravel.old_foodmarket.foodmarket.model.cart;

import com.zenravel.old_foodmarket.foodmarket.model.AbstractEntity;
import com.zenravel.old_foodmarket.foodmarket.model.ISupplement;
import com.zenravel.old_foodmarket.foodmarket.model.Product;
import com.zenravel.old_foodmarket.foodmarket.model.Taxonomy;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Attribute;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Price;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMVerifyException;
import com.zenravel.old_foodmarket.foodmarket.service.database.DatabaseManager;
import com.zenravel.old_foodmarket.foodmarket.utils.ComponentsFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SimpleCartItem extends AbstractEntity implements ICartItem {

    private ISupplement mProduct;
    /**
     * Chosen sub-items keyed by attribute key; an attribute with no entry here counts as missing.
     */
    private Map<String, SupplementItem> mSubitems;
    /**
     * Passed to every sub-item created from this item and sent as display_nid.
     */
    private String mDisplayId;
    /**
     * Dotted keys of filled attributes, oldest first, such as "size" then "size.extra"; rollbacks
     * remove entries from the end.
     */
    private List<String> mBreadCrumb = new ArrayList<>();
    /**
     * Multiplies this item's price, and for a sub-item it counts toward the owning attribute's min
     * and max in verify.
     */
    private int mQuantity;

    public SimpleCartItem(String displayId, ISupplement product, int quantity) {
        super();
        this.mDisplayId = displayId;
        this.mProduct = product;
        this.mSubitems = new HashMap<>();
        this.mQuantity = quantity;
    }

    /**
     * Follows attribute keys from this item; each step goes to the first child that still misses
     * an attribute, and FMException if none does. An empty path returns this item.
     */
    public SimpleCartItem getCartItemByAddress(List<String> path) throws FMException {
        SimpleCartItem cart = this;
        for (String addr : path) {
            SupplementItem supplements = this.mSubitems.get(addr);
            if (supplements == null) {
                throw new FMException("Missing attribute in methods [getCartItemByAddress][step1] for " + path.toString());
            }
            cart = null;
            for (SimpleCartItem child : supplements.getSupplements()) {
                if (child.getMissingAttributes() != null) {
                    cart = child;
                    break;
                }
            }
            if (cart == null) {
                throw new FMException("Missing attribute in methods [getCartItemByAddress][step1] for " + path.toString());
            }
        }
        return cart;
    }

    /**
     * Removes the entry at a dotted path: the first key selects an entry of this item, which is
     * dropped when it is the only key; otherwise the rest of the path is removed from every child
     * under that entry. For example, "size.extra" removes "extra" from each child of "size". A key
     * that is not found at any level leaves the tree unchanged.
     */
    public void removeAttribute(String path) {

        List<String> paths = splitKeys(path);
        String pathObject = paths.get(0);
        if (pathObject != null) {
            paths.remove(pathObject);
            SupplementItem sub = this.mSubitems.get(pathObject);
            if (sub != null) {
                if (paths.size() == 0) {
                    this.mSubitems.remove(pathObject);
                } else {
                    String nextPath = path.replace(pathObject + ".", "");
                    for (SimpleCartItem child : sub.getSupplements()) {
                        child.removeAttribute(nextPath);
                    }
                }
            }
        }
    }


    /**
     * Undoes choices from the newest breadcrumb back to and including the given one. With
     * breadcrumb [size, sauce, sauce.extra], passing "sauce" removes sauce.extra and then sauce,
     * and keeps [size]. A breadcrumb not in the list does nothing.
     */
    public void clearBreadcrumb(String breadCrumb) {
        if (this.mBreadCrumb.contains(breadCrumb)) {

            ArrayList<String> keptBreadCrumb = new ArrayList<>(this.mBreadCrumb);

            // The copy is reversed so the newest choices go first, and nested keys are removed
            // before the attributes they hang under.
            ArrayList<String> toDelete = new ArrayList<>(this.mBreadCrumb);
            Collections.reverse(toDelete);
            for (String pathToDelete : toDelete) {
                this.removeAttribute(pathToDelete);
                keptBreadCrumb.remove(pathToDelete);
                if (pathToDelete.equals(breadCrumb)) {
                    break;
                }
            }
            this.mBreadCrumb = keptBreadCrumb;
        }
    }


    /**
     * Replaces an earlier choice: if breadCrumb is already filled, it and every later choice are
     * rolled back as in clearBreadcrumb. The supplements then fill the first attribute still
     * missing after that rollback.
     */
    public void addMissingAttributes(String breadCrumb, List<ISupplement> supplements) throws FMException {

        if (this.mBreadCrumb.contains(breadCrumb)) {

            ArrayList<String> keptBreadCrumb = new ArrayList<>(this.mBreadCrumb);

            ArrayList<String> toDelete = new ArrayList<>(this.mBreadCrumb);
            Collections.reverse(toDelete);
            for (String pathToDelete : toDelete) {
                this.removeAttribute(pathToDelete);
                keptBreadCrumb.remove(pathToDelete);
                if (pathToDelete.equals(breadCrumb)) {
                    break;
                }
            }
            this.mBreadCrumb = keptBreadCrumb;
        }
        addNextMissingAttributes(supplements);
    }


    /**
     * Returns a mutable list so callers can remove keys; "size.extra" gives [size, extra]. A path
     * made only of dots splits to nothing, so the whole path is kept as the single key.
     */
    private List<String> splitKeys(String path) {
        List<String> keys = new ArrayList<>(Arrays.asList(path.split("\\.")));
        if (keys.size() == 0) {
            keys.add(path);
        }
        return keys;
    }


    /**
     * Used for merged attributes, whose values name products. Each value's product is loaded, and
     * the first one whose first attribute offers the supplement's ref becomes a new sub-item with
     * quantity 1, with that attribute filled by the supplement. Throws FMException when no product
     * matches.
     */
    private SimpleCartItem generateMacroSubCart(Attribute mcAttribute, ISupplement supplement) throws FMException {
        for (ISupplement supp : mcAttribute.getValues().values()) {
            Product prod = DatabaseManager.getInstance().getProductById(supp.getProductId());
            if (prod != null) {
                Attribute firstAttribute = prod.getAttributes().get(0);
                if (firstAttribute.getValues().get(supplement.getRef()) != null) {
                    SimpleCartItem subCart = new SimpleCartItem(this.mDisplayId, prod, 1);
                    List<ISupplement> toAdd = new ArrayList<>();
                    toAdd.add(supplement);
                    subCart.addMissingAttributes(firstAttribute.getAttributeKey(), toAdd);
                    return subCart;
                }
            }
        }

        throw new FMException("Attribute : " + mcAttribute.getAttributeKey() + " Bad Product : " + supplement.getProductId());
    }

    /**
     * The missing key without its last part addresses the item that owns the attribute:
     * "size.extra" resolves ["size"], while "sauce" resolves the empty path, which is this item.
     * Counts and products are checked before anything is stored, so a thrown FMException leaves
     * the tree and the breadcrumb unchanged.
     */
    public void addNextMissingAttributes(List<ISupplement> supplements) throws FMException {

        String missingKey = this.getMissingKeyAttributes();
        if (missingKey == null) {
            throw new FMException(FMException.FMExceptionType.ALREADY_COMPLETE);
        }

        List<String> pathKey = splitKeys(missingKey);
        pathKey.remove(pathKey.size() - 1);
        SimpleCartItem cart = this.getCartItemByAddress(pathKey);

        Attribute toAdd = cart.getMissingAttributes();
        if (toAdd == null)
            throw new FMException("Attribute : No Missing attribute");

        // Here min and max are compared with the list size, while verify compares them with the
        // summed sub-item quantities.
        if (supplements.size() < toAdd.getMin()) {
            throw new FMException("Attribute : " + toAdd.getAttributeKey() + " Minimum Item : " + toAdd.getMin());
        }

        if (supplements.size() > toAdd.getMax()) {
            throw new FMException("Attribute : " + toAdd.getAttributeKey() + " Maximum Item : " + toAdd.getMax());
        }
        if (toAdd.shouldBeMerged() == false) {
            for (ISupplement supp : supplements) {
                if (toAdd.hasProduct(supp) == false) {
                    throw new FMException("Attribute : " + toAdd.getAttributeKey() + " Bad Product : " + supp.getProductId());
                }
            }
            SupplementItem data = ComponentsFactory.generateSupplementItem(this.mDisplayId, toAdd, supplements);
            // The full dotted key is recorded so that rollbacks can remove it by path, and the
            // entry is stored on the resolved owner, which may be a child.
            this.mBreadCrumb.add(missingKey);
            cart.getItems().put(toAdd.getAttributeKey(), data);
        } else {
            // Every sub-item is built before anything is stored, so a failure on any supplement
            // stores none of them.
            List<SimpleCartItem> toAddList = new ArrayList<>();
            for (ISupplement supp : supplements) {
                SimpleCartItem bucket = this.generateMacroSubCart(toAdd, supp);
                toAddList.add(bucket);
            }
            SupplementItem data = new SupplementItem(toAdd, toAddList);
            this.mBreadCrumb.add(missingKey);
            cart.getItems().put(toAdd.getAttributeKey(), data);
        }
    }

    /**
     * Returns null when all attributes are filled or when the product is not a Product. The key
     * has at most two parts: the top attribute's key, plus the key of whatever its child still
     * misses, however deep that lies. With attributes [size, sauce], where "size" is filled and
     * its child misses "extra", the result is "size.extra".
     */
    public String getMissingKeyAttributes() {

        if (this.mProduct instanceof Product) {
            Product model = (Product) this.mProduct;
            for (Attribute attribute : model.getAttributes()) {
                String key = attribute.getAttributeKey();
                SupplementItem child = this.getItems().get(key);
                if (child != null) {
                    for (SimpleCartItem subChild : child.getSupplements()) {
                        Attribute res = subChild.getMissingAttributes();
                        if (res != null) {
                            return attribute.getAttributeKey() + "." + res.getAttributeKey();
                        }
                    }
                } else {
                    return attribute.getAttributeKey();
                }
            }
        }
        return null;
    }


    /**
     * Runs the same search but returns the Attribute itself; getCartItemByAddress uses a non-null
     * result to pick the child that is still being filled.
     */
    public Attribute getMissingAttributes() {

        if (this.mProduct instanceof Product) {
            Product model = (Product) this.mProduct;
            for (Attribute attribute : model.getAttributes()) {
                String key = attribute.getAttributeKey();
                SupplementItem someSubElement = this.getItems().get(key);
                if (someSubElement != null) {
                    for (SimpleCartItem subBucket : someSubElement.getSupplements()) {
                        Attribute toRet = subBucket.getMissingAttributes();
                        if (toRet != null) {
                            return toRet;
                        }
                    }
                } else {
                    return attribute;
                }
            }
        }
        return null;
    }

    public Map<String, SupplementItem> getItems() {
        return this.mSubitems;
    }

    /**
     * Counts every unfilled attribute in the whole tree instead of stopping at the first: an
     * absent attribute counts one, and a filled one adds what its children still miss.
     */
    public int countMissingAttributes() {
        int missingCount = 0;
        if (this.mProduct instanceof Product) {

            Product model = (Product) this.mProduct;
            for (Attribute attribute : model.getAttributes()) {
                String key = attribute.getAttributeKey();
                SupplementItem child = this.getItems().get(key);
                if (child != null) {
                    missingCount += child.countMissingAttributes();
                } else {
                    missingCount++;
                }
            }
        }
        return missingCount;
    }

    public int getItemQuantity() {
        return this.mQuantity;
    }

    public void setItemQuantity(int quantity) {
        this.mQuantity = quantity;
    }

    /**
     * The amount is divided by 100, a Taxonomy adds no base price, and a null price counts as 0.
     * Supplements are added before the multiplication, so an amount of 450, one supplement at 0.50
     * and quantity 2 give (4.50 + 0.50) * 2 = 10.0.
     */
    public double calculatePrice() {

        double baseProductPrice = 0;

        if (!(this.mProduct instanceof Taxonomy)) {
            baseProductPrice += (this.mProduct.getPrice() != null ? this.mProduct.getPrice().getAmount() : 0) / 100d;
        }

        for (SupplementItem supp : this.mSubitems.values()) {
            baseProductPrice += supp.calculatePrice();
        }

        return baseProductPrice * this.mQuantity;
    }

    /*
    Sums only the supplements' prices, without the base product price, times the quantity
     */
    public double calculeOnlyPayableSupplement() {
        double baseProductPrice = 0;
        for (SupplementItem supp : this.mSubitems.values()) {
            baseProductPrice += supp.calculatePrice();
        }
        return baseProductPrice * this.mQuantity;
    }

    /**
     * For each attribute, the summed quantities of its sub-items must lie between min and max, and
     * each sub-item is verified in turn. An absent attribute fails only when its min is above 0.
     * The first violation throws.
     */
    public void verify() throws FMVerifyException {

        if (this.mProduct instanceof Product) {
            Product model = (Product) this.mProduct;
            for (Attribute attribute : model.getAttributes()) {
                String key = attribute.getAttributeKey();
                SupplementItem child = this.getItems().get(key);

                if (child != null) {
                    if (child.getNbSupplements() < attribute.getMin()) {
                        throw new FMVerifyException("Missing required attribute : " + key +
                                " Min " + attribute.getMin() + " Actual " + child.getNbSupplements());
                    }
                    if (child.getNbSupplements() > attribute.getMax()) {
                        throw new FMVerifyException("Missing required attribute : " + key +
                                " Max " + attribute.getMax() + " Actual " + child.getNbSupplements());
                    }
                    for (SimpleCartItem subBucket : child.getSupplements()) {
                        subBucket.verify();
                    }
                } else {
                    if (attribute.getMin() > 0) {
                        throw new FMVerifyException("Missing attribute : " + key);
                    }
                }
            }
        }
    }


    /**
     * Adds the form[0] prefix, so "[data][sauce][0][id]" becomes "form[0][data][sauce][0][id]".
     */
    public HashMap<String, Object> generateFormParams() {

        HashMap<String, Object> params = this.generateSubParams();

        HashMap<String, Object> resParams = new HashMap<>();

        Set<String> keys = params.keySet();

        for (String key : keys) {
            resParams.put("form[0]" + key, params.get(key));
        }
        resParams.put("display_nid", this.mDisplayId);
        return resParams;
    }

    /**
     * Builds the keys recursively: this item's id and quantity, then each attribute's parameters
     * under [data][key], where SupplementItem inserts the sub-item's position.
     */
    public HashMap<String, Object> generateSubParams() {

        HashMap<String, Object> params = new HashMap<>();

        params.put("[id]", this.mProduct.getProductId());
        params.put("[quantity]", String.valueOf(this.mQuantity));

        for (String key : this.mSubitems.keySet()) {
            SupplementItem item = mSubitems.get(key);
            HashMap<String, Object> subParam = item.generateParams();
            Set<String> subKeys = subParam.keySet();
            for (String subKey : subKeys) {
                Object subValue = subParam.get(subKey);
                params.put("[data][" + key + "]" + subKey, subValue);
            }
        }
        return params;
    }

    @Override
    public String getUid() {
        return null;
    }

    @Override
    public Integer getItemId() {
        return null;
    }

    @Override
    public String getItemTitle() {
        return "";
    }

    @Override
    public String getItemDetail() {
        return "";
    }

    @Override
    public Price getItemPrice() {
        return null;
    }

    @Override
    public String getStringContentByFieldId(Integer fieldId) {
        return null;
    }
}
