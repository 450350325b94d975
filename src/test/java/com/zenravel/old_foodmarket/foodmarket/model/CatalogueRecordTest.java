/*
 * Builds catalogue records as string-keyed maps holding Long numbers, the shape Firebase gives,
 * and checks that each model constructor throws FMException when a key it needs is absent. The
 * records cover Product, Taxonomy, ProductDisplay, a Product whose attribute has no label, Price
 * and ShippingType.
 */
package com.zenravel.old_foodmarket.foodmarket.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.zenravel.mbv_commerce_plugin.entity.ShippingType;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Price;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.database.DatabaseManager;

import org.junit.Test;

import java.util.HashMap;

/**
 * Catalogue records as Firebase gives them (maps, Long numbers) that lack a required key.
 */
public class CatalogueRecordTest {

    /**
     * Arguments come in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException at
     * the last key, and a key that is not a String throws ClassCastException.
     */
    private static HashMap<String, Object> map(Object... keysAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void aRecordMissingARequiredKeyIsRefused() {
        DatabaseManager db = DatabaseManager.getInstance();

        FMException noSku = assertThrows(FMException.class,
                () -> new Product(map("product_id", "101", "title", "Margherita", "revision", 1L), db));
        // The message names both the absent key and the class.
        assertEquals("Missing sku in Product", noSku.getMessage());

        // A taxonomy with only name and alias is refused.
        assertThrows(FMException.class, () -> new Taxonomy(map("name", "Pizzas", "alias", "pizzas")));

        // A display with only rank, title and catalog is refused.
        assertThrows(FMException.class, () -> new ProductDisplay(map("rank", 1L, "title", "Margherita",
                "catalog", map("tid", "1", "name", "Pizzas")), db));

        // Settings with every key the other attributes here carry except label; nesting it in a
        // Product shows that one bad attribute makes the whole product fail.
        HashMap<String, Object> unlabelledAttribute = map("settings", map("mobile_view", "attributeSingle",
                "merged", false, "min", 1L, "max", 1L, "weight", 0L, "price_included", true));
        assertThrows(FMException.class, () -> new Product(map("product_id", "101", "sku", "PIZ-MARG",
                "title", "Margherita", "revision", 1L, "attributes", map("field_base", unlabelledAttribute)), db));

        // A price with an amount and nothing else is refused.
        assertThrows(FMException.class, () -> new Price(map("amount", 950L)));

        FMException noLabel = assertThrows(FMException.class,
                () -> new ShippingType("pickup", map("ranking", 1L)));
        // A shipping type with a ranking but no label is refused as MISSING_DATA.
        assertEquals(FMException.FMExceptionType.MISSING_DATA, noLabel.getType());
    }
}
