/*
 * Builds the market's model objects from raw key-value maps and JSON arrays: taxonomy trees,
 * supplement values, attributes, products, headers, shipping types and product displays. Most
 * builders walk a HashMap, so input order means nothing; where order matters they sort the built
 * objects and either return a sorted list or stamp each object with a sortNum index, because the
 * returned maps keep no order. Several builders query an IDatabaseManager while building, so
 * supplement taxonomies and product prices must already be loaded there for status, image and
 * price text to be filled in. In the two supplement builders, an entry with neither tid nor
 * product_id raises FMException and aborts the whole call.
 */
package com.zenravel.old_foodmarket.foodmarket.utils;

import android.content.Context;

import com.zenravel.mbv_commerce_plugin.R;
import com.zenravel.mbv_commerce_plugin.entity.ShippingType;
import com.zenravel.old_foodmarket.foodmarket.model.ISupplement;
import com.zenravel.old_foodmarket.foodmarket.model.Product;
import com.zenravel.old_foodmarket.foodmarket.model.ProductDisplay;
import com.zenravel.old_foodmarket.foodmarket.model.ProductHeader;
import com.zenravel.old_foodmarket.foodmarket.model.StoreMessage;
import com.zenravel.old_foodmarket.foodmarket.model.Taxonomy;
import com.zenravel.old_foodmarket.foodmarket.model.cart.SimpleCartItem;
import com.zenravel.old_foodmarket.foodmarket.model.cart.SupplementItem;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Attribute;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Price;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.database.IDatabaseManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComponentsFactory {

    /**
     * Builds a forest of taxonomies: every entry becomes a Taxonomy, all are ordered by weight and
     * then by name, numbered in that order, and linked to their parents. Parents are looked up as
     * "term_" plus the parent id, so the input map must be keyed "term_<tid>" for any link to be
     * found. The returned map holds only roots, keyed "term_" + tid. Example: A weight 1, B weight
     * 0, C weight 0, names B before C, gives sortNum B=0, C=1, A=2.
     */
    public static Map<String, Taxonomy> generateTaxonomies(HashMap<String, HashMap<String, Object>> taxonomies)
            throws FMException {
        Map<String, Taxonomy> taxsMap = new HashMap<>();
        for (String tid : taxonomies.keySet()) {
            Taxonomy t = new Taxonomy(taxonomies.get(tid));
            taxsMap.put(tid, t);
        }

        List<Taxonomy> taxs = new ArrayList<>(taxsMap.values());
        Collections.sort(taxs, new Comparator<Taxonomy>() {
            @Override
            public int compare(Taxonomy t1, Taxonomy t2) {
                int comp = t1.getWeight().compareTo(t2.getWeight());
                return comp == 0 ? t1.getName().compareTo(t2.getName()) : comp;
            }
        });

        Map<String, Taxonomy> values = new HashMap<>();
        int i = 0;
        for (Taxonomy taxonomy : taxs) {
            // sortNum is the position in the global weight/name order, not a position among
            // siblings.
            taxonomy.setSortNum(i);
            i++;

            // Only taxonomies without a known parent are kept at the root level
            boolean hasParent = false;
            List<String> parentIds = taxonomy.getParents();
            // A taxonomy naming several known parents is added as a child of each one, and parent
            // ids absent from the input are skipped. Because this loop walks the sorted list,
            // addChild is called on each parent in weight/name order.
            for (String id : parentIds) {
                Taxonomy parent = taxsMap.get("term_" + id);
                if (parent != null) {
                    parent.addChild(taxonomy);
                    hasParent = true;
                }
            }
            if (!hasParent) {
                values.put("term_" + taxonomy.getTid(), taxonomy);
            }
        }

        return values;
    }

    /**
     * List form of generateValues: each key is derived from the item itself, "term_" + tid or
     * "product_" + product_id, so two items with the same derived key leave only the later one.
     */
    public static Map<String, ISupplement> generateValuesFromList(List<HashMap<String, Object>> taxonomies,
                                                                  Attribute parentAttribute, IDatabaseManager databaseManager)
            throws FMException {
        Map<String, ISupplement> values = new HashMap<>();
        for (HashMap<String, Object> item : taxonomies) {
            if (item.containsKey("tid")) {

                Taxonomy t = new Taxonomy(item);
                // When the database manager holds a supplement taxonomy with this tid, its status
                // and image replace the parsed ones; otherwise the item's own values stay.
                Taxonomy taxInSupp = databaseManager.getItemInSupplement(t.getTid());
                if (taxInSupp != null) {
                    t.setStatus(taxInSupp.getStatus());
                    t.setImage(taxInSupp.getImage());
                }
                values.put("term_" + item.get("tid"), t);

            } else if (item.containsKey("product_id")) {

                // Price inclusion is taken from the parent attribute, then refreshContent is
                // called with that same attribute and manager.
                Product p = new Product(item, parentAttribute.isPriceIncluded(), databaseManager);
                p.refreshContent(parentAttribute, databaseManager);
                values.put("product_" + item.get("product_id"), p);

            } else {
                // The exception discards everything built so far, since the partial map is never
                // returned.
                throw new FMException();
            }
        }
        return values;
    }

    /**
     * Keyed form: the caller's keys are kept unchanged. tid is checked first, so an entry carrying
     * both tid and product_id becomes a Taxonomy.
     */
    public static Map<String, ISupplement> generateValues(HashMap<String, HashMap<String, Object>> datas,
                                                          Attribute parentAttribute, IDatabaseManager databaseManager)
            throws FMException {

        Map<String, ISupplement> values = new HashMap<>();

        for (String key : datas.keySet()) {
            HashMap<String, Object> item = datas.get(key);
            if (item.containsKey("tid")) {

                Taxonomy t = new Taxonomy(datas.get(key));
                Taxonomy taxInSupp = databaseManager.getItemInSupplement(t.getTid());
                if (taxInSupp != null) {
                    t.setStatus(taxInSupp.getStatus());
                    t.setImage(taxInSupp.getImage());
                }
                values.put(key, t);

            } else if (item.containsKey("product_id")) {

                Product p = new Product(datas.get(key), parentAttribute.isPriceIncluded(), databaseManager);
                p.refreshContent(parentAttribute, databaseManager);
                values.put(key, p);

            } else {
                throw new FMException();
            }
        }

        return values;
    }

    /**
     * Ids are made up from position as "term_0", "term_1" and so on, assigned before sorting, so
     * an id reflects list order rather than weight order. The sort uses weight only;
     * Collections.sort is stable, so attributes of equal weight keep their list order.
     */
    public static List<Attribute> generateAttributesFromList(List<Map<String, Object>> attributes, IDatabaseManager databaseManager) throws FMException {
        List<Attribute> values = new ArrayList<>();

        for (Map<String, Object> att : attributes) {
            Attribute at = new Attribute("term_" + values.size(), att, databaseManager);
            values.add(at);
        }

        Collections.sort(values, new Comparator<Attribute>() {
            @Override
            public int compare(Attribute a1, Attribute a2) {
                Long s1 = a1.getWeight();
                Long s2 = a2.getWeight();
                return s1.compareTo(s2);
            }
        });

        return values;
    }

    /**
     * Keyed form: ids are the map keys, and attributes of equal weight keep HashMap iteration
     * order, which is not defined.
     */
    public static List<Attribute> generateAttributes(HashMap<String, HashMap<String, Object>> attributes,
                                                     IDatabaseManager databaseManager) throws FMException {

        List<Attribute> values = new ArrayList<>();

        for (String key : attributes.keySet()) {
            Attribute at = new Attribute(key, attributes.get(key), databaseManager);
            values.add(at);
        }

        Collections.sort(values, new Comparator<Attribute>() {
            @Override
            public int compare(Attribute a1, Attribute a2) {
                Long s1 = a1.getWeight();
                Long s2 = a2.getWeight();
                return s1.compareTo(s2);
            }
        });

        return values;
    }

    /**
     * Keeps the caller's keys; nothing is sorted, filtered or renamed.
     */
    public static Map<String, Product> generateProducts(HashMap<String, HashMap<String, Object>> products,
                                                        IDatabaseManager databaseManager) throws FMException {

        Map<String, Product> pMap = new HashMap<>();
        for (String id : products.keySet()) {
            Product p = new Product(products.get(id), databaseManager);
            pMap.put(id, p);
        }

        return pMap;
    }

    /**
     * Keys each product as "product_" + its product id, so a repeated id keeps the later product.
     * A JSONException ends the loop and is only printed, so the map returned holds just the
     * products parsed before the failing element.
     */
    public static Map<String, Product> generateProducts(JSONArray res) {
        Map<String, Product> productsMap = new HashMap<>();

        try {
            for (int i = 0; i < res.length(); i++) {
                JSONObject p = res.getJSONObject(i);
                Product product = new Product(p);

                productsMap.put("product_" + product.getProductId(), product);
            }
        } catch (JSONException jo) {
            jo.printStackTrace();
        }

        return productsMap;
    }

    /**
     * Each supplement becomes a cart line with quantity 1 under the given cart id, so an empty
     * list yields a SupplementItem with no lines.
     */
    public static SupplementItem generateSupplementItem(String idCart, Attribute attribute, List<ISupplement> suppl) {

        List<SimpleCartItem> values = new ArrayList<>();

        for (ISupplement is : suppl) {
            values.add(new SimpleCartItem(idCart, is, 1));
        }

        return new SupplementItem(attribute, values);
    }

    public static StoreMessage generateStoreMessages(HashMap<String, Object> messages) {
        return new StoreMessage(messages);
    }

    /**
     * Null entries are skipped. Headers are numbered by name order through sortNum, because the
     * returned HashMap itself carries no order.
     */
    public static Map<String, ProductHeader> generateProductHeaders(HashMap<String, HashMap<String, Object>> productHeaders)
            throws FMException {
        Map<String, ProductHeader> item = new HashMap<>();
        for (String key : productHeaders.keySet()) {
            HashMap<String, Object> productHeader = productHeaders.get(key);
            if (productHeader != null) {
                ProductHeader p = new ProductHeader(productHeaders.get(key));
                item.put(key, p);
            }
        }

        List<ProductHeader> productHeadersList = new ArrayList<>(item.values());
        Collections.sort(productHeadersList, new Comparator<ProductHeader>() {
            @Override
            public int compare(ProductHeader t1, ProductHeader t2) {
                return t1.getName().compareTo(t2.getName());
            }
        });
        int i = 0;
        for (ProductHeader productHeader : productHeadersList) {
            productHeader.setSortNum(i);
            i++;
        }
        return item;
    }

    /**
     * A null input gives an empty list; otherwise each entry becomes a ShippingType built from its
     * key and data, and the list is ordered by rank, lowest first.
     */
    public static List<ShippingType> generateShippingType(HashMap<String, HashMap<String, Object>> shippingsType) throws FMException {
        List<ShippingType> shippingTypeList = new ArrayList<>();
        if (shippingsType != null) {
            for (String key : shippingsType.keySet()) {
                HashMap<String, Object> shippingType = shippingsType.get(key);
                ShippingType p = new ShippingType(key, shippingType);
                shippingTypeList.add(p);
            }
        }
        Collections.sort(shippingTypeList, new Comparator<ShippingType>() {
            @Override
            public int compare(ShippingType t1, ShippingType t2) {
                return t1.getRank().compareTo(t2.getRank());
            }
        });
        return shippingTypeList;
    }

    /**
     * A null input gives an empty map. Each display gets its price text before filtering, and a
     * display whose product map is empty is left out of the result.
     */
    public static Map<String, ProductDisplay> generateProductsDisplay(Context context, HashMap<String, HashMap<String, Object>> productDisplays, IDatabaseManager iDatabaseManager) throws FMException {
        Map<String, ProductDisplay> item = new HashMap<>();
        if (productDisplays != null) {
            for (String key : productDisplays.keySet()) {
                HashMap<String, Object> productDisplay = productDisplays.get(key);
                ProductDisplay p = new ProductDisplay(productDisplay, iDatabaseManager);
                updateFormPrice(context, p, iDatabaseManager);
                if (p.getProducts().size() > 0) {
                    item.put(key, p);
                }
            }

            // Two sorts: first by title, then by rank category. Collections.sort is stable, so the
            // second pass keeps title order among equal ranks. Example: (rank 2, "Tart"), (rank 1,
            // "Soup"), (rank 1, "Bread") ends as Bread, Soup, Tart, numbered 0, 1, 2.
            List<ProductDisplay> productHeadersList = new ArrayList<>(item.values());
            Collections.sort(productHeadersList, new Comparator<ProductDisplay>() {
                @Override
                public int compare(ProductDisplay t1, ProductDisplay t2) {
                    return t1.getTitle().compareTo(t2.getTitle());
                }
            });
            Collections.sort(productHeadersList, new Comparator<ProductDisplay>() {
                @Override
                public int compare(ProductDisplay t1, ProductDisplay t2) {
                    return (int) (t1.getRankCategory() - t2.getRankCategory());
                }
            });
            int i = 0;
            for (ProductDisplay productHeader : productHeadersList) {
                productHeader.setSortNum(i);
                i++;
            }
        }

        return item;
    }

    /**
     * Derives the display's price text from the prices stored in the database manager for each of
     * its products, not from the product objects the display holds. Products missing from the
     * manager or without a price are ignored; if none remain, priceForm is left as it was.
     */
    public static void updateFormPrice(Context context, ProductDisplay p, IDatabaseManager iDatabaseManager) {
        Price minPrice = null;
        boolean hasSeveralPrices = false;
        for (Product product : p.getProducts().values()) {
            Product productDb = iDatabaseManager.getProductById(product.getProductId());
            if (productDb != null && productDb.getPrice() != null) {
                // The flag is raised once any later price differs from the running minimum.
                // Example: prices 5, 3, 5 give minimum 3 with several prices, so the text is the
                // "from" string resource, a space and 3's formatted value; prices 4, 4 give only
                // 4's formatted value.
                if (minPrice != null && minPrice.getAmount() != productDb.getPrice().getAmount()) {
                    hasSeveralPrices = true;
                }
                // With <=, an equal later price replaces the stored Price object, while the amount
                // stays the same.
                if (minPrice == null || productDb.getPrice().getAmount() <= minPrice.getAmount()) {
                    minPrice = productDb.getPrice();
                }
            }
        }
        String priceForm = "";
        if (minPrice != null) {
            if (hasSeveralPrices) {
                priceForm = context.getString(R.string.from) + " " + minPrice.getFormatted();
            } else {
                priceForm = minPrice.getFormatted();
            }
            p.setPriceForm(priceForm);
        }
    }
}
