package com.zenravel.mbv_commerce_plugin.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import com.zenravel.client.android.mobyk.object.entity.EntitiesCommandResult;
import com.zenravel.delmazza.StartedCommerceTest;
import com.zenravel.mbv_commerce_plugin.entity.AvailabilitySlots;
import com.zenravel.mbv_commerce_plugin.entity.DaySlot;
import com.zenravel.mbv_commerce_plugin.entity.PaymentMethod;
import com.zenravel.mbv_commerce_plugin.entity.ShippingMethod;
import com.zenravel.mbv_commerce_plugin.entity.Slot;

import org.junit.Test;

import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * What the order-time page asks for its cart: shipping and payment methods, the slots of a day,
 * the next slots.
 */
public class OrderTimeCommandsTest extends StartedCommerceTest {

    @Test
    public void theShippingMethodsOfTheCartComeWithTheFirstValidOne() throws Exception {
        chooseStore("1", "pickup");

        EntitiesCommandResult page = request("GetShippingMethodsCommand");

        List<?> methods = (List<?>) page.getParams("shippingMethods");
        assertEquals(2, page.getCountTotal());
        assertEquals("pickup", ((ShippingMethod) methods.get(0)).getShippingType());
        assertSame(methods.get(0), page.getParams("firstMethodAvailable"));
    }

    @Test
    public void onlyThePaymentMethodsAvailableForADeliveryAreGiven() throws Exception {
        chooseStore("1", "delivery");

        EntitiesCommandResult page = request("GetAvailablePaymentMethodsCommand");

        List<String> ids = new ArrayList<>();
        for (Object method : (List<?>) page.getParams("availablePaymentMethods")) {
            ids.add(((PaymentMethod) method).getId());
        }
        assertEquals(List.of("CARD", "CHEQUE"), ids);
        assertEquals(2, page.getCountTotal());
    }

    private static List<String> days(List<?> slots) {
        List<String> days = new ArrayList<>();
        for (Object slot : slots) {
            days.add(((Slot) slot).getDateString().substring(0, 10));
        }
        return days;
    }

    @Test
    public void theSlotsOfTodayAreAskedByTheirDayTextAndThoseOfAnotherDayByItsDate() throws Exception {
        chooseStore("1", "pickup");
        String today = LocalDate.now(PARIS).toString();

        EntitiesCommandResult todays = request("GetAvailabilitySlotsCommand", "date", new Date(), "dateString", today);
        List<?> slots = (List<?>) todays.getParams("slots");
        for (String day : days(slots)) {
            assertEquals(today, day);
        }
        assertEquals(!slots.isEmpty(), todays.getParams("isCheckoutAvailable"));

        String tuesdayNoon = comingTuesdayNoon();
        Date tuesday = Date.from(ZonedDateTime.parse(tuesdayNoon, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ")).toInstant());
        EntitiesCommandResult other = request("GetAvailabilitySlotsCommand", "date", tuesday, "dateString", today);
        slots = (List<?>) other.getParams("slots");
        assertFalse(slots.isEmpty());
        for (String day : days(slots)) {
            assertEquals(tuesdayNoon.substring(0, 10), day);
        }
        assertEquals("11:30", ((Slot) slots.get(0)).getLabel());
        assertEquals(true, other.getParams("isStoreOpen"));
        assertEquals(1, other.getCountTotal());
    }

    @Test
    public void theFirstOfTheNextSlotsIsAsSoonAsPossibleWhenLessThanAnHourAway() throws Exception {
        EntitiesCommandResult page = request("GetNextAvailabilitySlotsCommand", "storeId", "1", "shippingType", "pickup");

        DaySlot firstDay = ((AvailabilitySlots) page.getParams("slots")).getSlots().get(0);
        assertSame(firstDay, page.getParams("firstDaySlot"));
        List<Slot> slots = firstDay.getStates().getPickup().getSlots();
        Slot first = slots.get(0);
        assertSame(first, page.getParams("firstHourSlot"));
        // The stand-in gives slots from now on, so whether the first is less than an hour away
        // depends on the time the test runs: the rule is checked on the slot given.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(first.getDate().getTime() - System.currentTimeMillis());
        if (minutes < 59) {
            assertEquals("Au plus vite", first.getLabel());
        } else if (minutes > 60) {
            assertEquals(first.getDateString().substring(11, 16), first.getLabel());
        }
        if (slots.size() > 1) {
            assertNotEquals("Au plus vite", slots.get(1).getLabel());
        }
    }
}
