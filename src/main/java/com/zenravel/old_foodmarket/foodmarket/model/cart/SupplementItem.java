/*
 * Groups the sub-items chosen for one attribute of a SimpleCartItem. It counts their quantities
 * and missing attributes, sums their price and builds their form parameters, visiting the
 * sub-items in list order each time.
 */
package com.zenravel.old_foodmarket.foodmarket.model.cart;

import com.zenravel.old_foodmarket.foodmarket.model.commons.Attribute;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class SupplementItem {

    private Attribute mAttribute;
    private List<SimpleCartItem> mSupplements;

    public SupplementItem(Attribute attr, List<SimpleCartItem> supps) {
        this.mSupplements = supps;
        this.mAttribute = attr;
    }


    /**
     * Sums quantities rather than the list size, so sub-items with quantities 2 and 1 count as 3.
     */
    int getNbSupplements() {
        int count = 0;
        for (SimpleCartItem simpleCartItem : this.mSupplements) {
            count += simpleCartItem.getItemQuantity();
        }
        return count;
    }

    /**
     * Prefixes each sub-item's keys with its position, so the second one's "[id]" becomes
     * "[1][id]".
     */
    HashMap<String, Object> generateParams() {
        HashMap<String, Object> resParams = new HashMap<>();
        int position = 0;
        for (SimpleCartItem subBucket : this.mSupplements) {
            HashMap<String, Object> params = subBucket.generateSubParams();
            Set<String> keys = params.keySet();
            for (String key : keys) {
                resParams.put("[" + position + "]" + key, params.get(key));
            }
            position++;
        }
        return resParams;
    }

    List<SimpleCartItem> getSupplements() {
        return this.mSupplements;
    }

    int countMissingAttributes() {
        int missingAttributes = 0;
        for (SimpleCartItem sb : this.mSupplements) {
            missingAttributes += sb.countMissingAttributes();
        }
        return missingAttributes;
    }

    /**
     * When the attribute's price is included, each sub-item's own base price is left out and only
     * its supplements are charged.
     */
    double calculatePrice() {

        double totalPrice = 0;

        if (!this.mAttribute.isPriceIncluded()) {
            for (SimpleCartItem supp : this.mSupplements) {
                totalPrice += supp.calculatePrice();
            }
        } else {
            for (SimpleCartItem supp : this.mSupplements) {
                totalPrice += supp.calculeOnlyPayableSupplement();
            }
        }
        return totalPrice;
    }
}
