/*
 * Checks the contact page of a chosen store. Each test picks store 1 for pickup, opens the page
 * and waits for the name label. It then reads the other labels by their view tags, and reads the
 * map fragment's pending marker by reflection. The second test opens a copy of the page that lacks
 * its first element and checks that the store's details still render. The helpers read from the
 * body view, so they only give results once the page has settled.
 */
package com.zenravel.delmazza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The restaurant page (ContactModule): the current store's name, address, phone, its place on
 * the map and its week of opening hours, one line a day.
 */
public class ContactPageTest extends StartedCommerceTest {

    /**
     * Returns null instead of failing when no view carries the tag, so idleUntil can keep polling
     * before the page has drawn its labels.
     */
    private String text(String tag) {
        View label = body().findViewWithTag(tag);
        return label == null ? null : ((TextView) label).getText().toString();
    }

    /**
     * Looks only in the object's own class, so a field declared in a superclass would throw
     * NoSuchFieldException.
     */
    private static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    @Test
    public void theStoresDetailsMapAndWeekOfHours() throws Exception {
        chooseStore("1", "pickup");
        open("contact");
        settle();
        idleUntil("the store's details", () -> "Del Mazza Bastille".equals(text("contact-name")));
        assertEquals("12 rue de la Roquette, 75011 Paris", text("contact-address"));
        assertEquals("01 99 00 12 34", text("contact-phone"));

        List<String> week = new ArrayList<>();
        // Days are tagged KEY_0, KEY_1 and so on, and the loop stops at the first missing index.
        // With seven days it collects indices 0 to 6, but a gap would cut the week short.
        for (int day = 0; body().findViewWithTag("KEY_" + day) != null; day++) {
            week.add(text("KEY_" + day) + " " + text("VALUE_" + day));
        }
        // Each day keeps the tabs and spaces the page puts between its two periods; a day with one
        // period, such as Sunday, has none.
        assertEquals(List.of("Lundi Fermé", "Mardi 11:30-14:00\t\t 18:30-22:30", "Mercredi 11:30-14:00\t\t 18:30-22:30",
                "Jeudi 11:30-14:00\t\t 18:30-22:30", "Vendredi 11:30-14:00\t\t 18:30-23:00", "Samedi 11:30-14:30\t\t 18:30-23:00",
                "Dimanche 18:30-22:30"), week);
        assertEquals(View.GONE, body().findViewWithTag("449AD52E-0E84-12B3-2350-87F4948F2B58").getVisibility());

        // The map can't draw here: its marker waits for the map, at the store's "lat,lon".
        Fragment map = activity.getSupportFragmentManager().findFragmentByTag("Map");
        assertNotNull(map);
        // The marker waits in pinToAdd until the map is ready. Its lat and lon are doubles, so
        // they are compared within 1e-9.
        Object pin = field(map, "pinToAdd");
        assertEquals(48.8544, (double) field(pin, "lat"), 1e-9);
        assertEquals(2.3716, (double) field(pin, "lon"), 1e-9);
    }

    @Test
    public void aPageWithNoPlaceForTheMapShowsTheStoreWithoutAMap() throws Exception {
        // The map takes the place of the page's first element.
        addPageWithoutFirstElement("contact", "contactwithoutmap");
        chooseStore("1", "pickup");
        open("contactwithoutmap");
        settle();
        idleUntil("the store's details", () -> "Del Mazza Bastille".equals(text("contact-name")));
        // Checking only Monday is enough to show that the hours still render when the page has no
        // slot for the map.
        assertEquals("Lundi Fermé", text("KEY_0") + " " + text("VALUE_0"));
    }
}
