/*
 * Reads three old-model orders with Gson, one without a created time, and checks that
 * generateMobyKDictFromArray keys them "order_" plus id and numbers them from 0, newest first,
 * with the undated order after the dated ones.
 */
package com.zenravel.old_foodmarket.foodmarket.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

/**
 * The orders of the back end, read with Gson as CartManager reads them, and their order.
 */
@RunWith(RobolectricTestRunner.class)
public class OldOrderTest {

    @Test
    public void anOrderWithNoDateIsSortedWithTheOthers() {
        List<OldOrder> orders = new Gson().fromJson("[{'order_id':41,'created':'2024-04-28T19:05:00+0200'},"
                + "{'order_id':43,'created':'2024-05-03T12:30:00+0200'},{'order_id':42}]", new TypeToken<List<OldOrder>>() { }.getType());

        HashMap<String, OldOrder> byKey = OldOrder.generateMobyKDictFromArray(orders);
        // 43 has the latest created time, then 41; 42 has none and takes the last number, 2.
        assertEquals(0, byKey.get("order_43").getSortNum());
        assertEquals(1, byKey.get("order_41").getSortNum());
        assertEquals(2, byKey.get("order_42").getSortNum());
    }
}
