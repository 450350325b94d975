/*
 * Reads back-end orders and pick-up slots with Gson and checks the values the pages take from
 * them. loadFieldIds must run first, because field() resolves a settings key to a field id through
 * the ids ParserHelper loads. The first test reads three orders out of time order and checks a
 * date field and two status titles. It then checks that generateMobyKDictFromArray ranks the
 * orders newest first and sorts the list it is given, and finishes with slot and day labels. The
 * second test places an order with no created time after the dated ones.
 */
package com.zenravel.mbv_commerce_plugin.entity;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zenravel.client.android.mobyk.activity.MobyKApplication;
import com.zenravel.old_foodmarket.foodmarket.utils.ParserHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Past orders as the orders page shows them, and the pick-up slots of the order-time page.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * Pattern with a numeric zone offset such as +0200; it both formats the test's times and
     * parses them as Gson's date format, so the strings round-trip.
     */
    private static final String API_DATE = "yyyy-MM-dd'T'HH:mm:ssZ";

    @Before
    public void loadFieldIds() throws Exception {
        // As FoodMarketAppDelegate.onCreate does, from the app's plug-in settings: no activity
        // starts here to run it.
        ParserHelper.loadAppEntitySettings(((MobyKApplication) RuntimeEnvironment.getApplication()).getSettingsAccessor());
    }

    /**
     * Looks a field up by its settings key, so it gives nothing useful unless loadFieldIds has
     * run.
     */
    private static Object field(Order order, String key) {
        return order.getContentByFieldId(ParserHelper.getFieldForSettings(key));
    }

    /**
     * Single quotes are accepted because Gson.fromJson(String) parses leniently.
     */
    private static String order(int id, String created, String status) {
        return "{'order_id':" + id + ",'created':'" + created + "','status':'" + status + "'}";
    }

    @Test
    public void ordersShowTheirFieldsNewestFirstAndSlotsTheirTime() {
        List<Order> orders = new Gson().fromJson("[" + order(41, "2024-04-28T19:05:00+0200", "completed") + ","
                + order(43, "2024-05-03T12:30:00+0200", "processing") + ","
                + order(42, "2024-05-01T20:00:00+0200", "canceled") + "]", new TypeToken<List<Order>>() { }.getType());

        // Index 1 is order 43, whose created time is the latest of the three; its date field is
        // expected as day/month/year.
        Order latest = orders.get(1);
        assertEquals("03/05/2024", field(latest, "order_field_date"));
        // The title follows the status: "processing" and "completed" are each expected to give
        // their own French label.
        assertEquals("En cours de traitement", latest.getTitle());
        assertEquals("Commande prête", orders.get(0).getTitle());

        // Keys are "order_" plus the order id; sort number 0 goes to the newest created time, so
        // 43, 42, 41 get 0, 1, 2.
        HashMap<String, Order> byKey = Order.generateMobyKDictFromArray(orders);
        assertEquals(0, byKey.get("order_43").getSortNum());
        assertEquals(1, byKey.get("order_42").getSortNum());
        assertEquals(2, byKey.get("order_41").getSortNum());
        // The input list was 41, 43, 42, so reading 43, 42, 41 here shows the call sorted the
        // caller's own list.
        List<String> sorted = new ArrayList<>();
        for (Order order : orders) {
            sorted.add(order.getUid());
        }
        assertEquals(List.of("43", "42", "41"), sorted);

        SimpleDateFormat api = new SimpleDateFormat(API_DATE, Locale.FRANCE);
        // Today at 12:30:00 local time; a slot with no label is expected to show its time as
        // HH:mm.
        Calendar at1230 = Calendar.getInstance();
        at1230.set(Calendar.HOUR_OF_DAY, 12);
        at1230.set(Calendar.MINUTE, 30);
        at1230.set(Calendar.SECOND, 0);
        Slot slot = new Gson().fromJson("{'date':'" + api.format(at1230.getTime()) + "'}", Slot.class);
        assertEquals("12:30", slot.getLabel());
        // With the same time, an explicit label is expected to win over the time.
        Slot asap = new Gson().fromJson("{'date':'" + api.format(at1230.getTime()) + "','label':'Au plus vite'}", Slot.class);
        assertEquals("Au plus vite", asap.getLabel());

        // This Gson parses the 'day' strings into Date; the day slot for today is expected to read
        // "Aujourd'hui" whatever its day_formatted, while another day keeps its day_formatted.
        Gson gson = new GsonBuilder().setDateFormat(API_DATE).create();
        // 24 × 3600 × 1000 = 86 400 000 ms, one day after now.
        Date tomorrow = new Date(System.currentTimeMillis() + 24 * 3600 * 1000L);
        DaySlot today = gson.fromJson("{'day':'" + api.format(new Date()) + "','day_formatted':'Vendredi 3 mai'}", DaySlot.class);
        DaySlot next = gson.fromJson("{'day':'" + api.format(tomorrow) + "','day_formatted':'Samedi 4 mai'}", DaySlot.class);
        assertEquals("Aujourd'hui", today.getDateStringFormatted());
        assertEquals("Samedi 4 mai", next.getDateStringFormatted());
    }

    @Test
    public void anOrderWithNoDateIsSortedWithTheOthers() {
        List<Order> orders = new Gson().fromJson("[" + order(41, "2024-04-28T19:05:00+0200", "completed") + ","
                + order(43, "2024-05-03T12:30:00+0200", "processing") + ",{'order_id':42,'status':'pending'}]",
                new TypeToken<List<Order>>() { }.getType());

        // Order 42 has no created time; it is expected after 43 and 41, with sort number 2.
        HashMap<String, Order> byKey = Order.generateMobyKDictFromArray(orders);
        assertEquals(0, byKey.get("order_43").getSortNum());
        assertEquals(1, byKey.get("order_41").getSortNum());
        assertEquals(2, byKey.get("order_42").getSortNum());
    }
}
