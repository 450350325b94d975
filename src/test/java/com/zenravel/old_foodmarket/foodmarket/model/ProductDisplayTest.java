/*
 * Builds a ProductDisplay from stored JSON holding only nid and rank_category, then checks it at
 * the current time. It must report itself unavailable and return an empty, not null, list of
 * available products; both calls look products up in the database singleton.
 */
package com.zenravel.old_foodmarket.foodmarket.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenravel.old_foodmarket.foodmarket.service.database.DatabaseManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/**
 * A display read back from stored JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDisplayTest {

    @Test
    public void aStoredDisplayWithNoTitleHasNoProductAvailable() throws Exception {
        ProductDisplay display = new ProductDisplay(new JSONObject("{'nid':1001,'rank_category':1}"));

        assertFalse(display.isAvailable(new Date(), DatabaseManager.getInstance()));
        assertTrue(display.getProductsAvailable(new Date(), DatabaseManager.getInstance()).isEmpty());
    }
}
