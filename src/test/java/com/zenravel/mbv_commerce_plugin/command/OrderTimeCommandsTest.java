package com.zenravel.mbv_commerce_plugin.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.zenravel.backend.BackendServer;
import com.zenravel.client.android.mobyk.object.entity.EntitiesCommandResult;
import com.zenravel.delmazza.StartedCommerceTest;
import com.zenravel.mbv_commerce_plugin.entity.AvailabilitySlots;
import com.zenravel.mbv_commerce_plugin.entity.DaySlot;
import com.zenravel.mbv_commerce_plugin.entity.PaymentMethod;
import com.zenravel.mbv_commerce_plugin.entity.ShippingMethod;
import com.zenravel.mbv_commerce_plugin.entity.Slot;

import org.junit.After;
import org.junit.Test;

import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * What the order-time page asks for its cart: shipping and payment methods, the slots of a day,
 * the next slots.
 */
public class OrderTimeCommandsTest extends StartedCommerceTest {

    /**
     * Kept at construction so that the zone one test sets can be put back after every test.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();

    @After
    public void realTime() {
        // Both settings that tests here change are undone, so that later tests do not inherit
        // them.
        BackendServer.setClock(null);
        TimeZone.setDefault(deviceZone);
    }

    @Test
    public void theShippingMethodsOfTheCartComeWithTheFirstValidOne() throws Exception {
        chooseStore("1", "pickup");

        EntitiesCommandResult page = request("GetShippingMethodsCommand");

        List<?> methods = (List<?>) page.getParams("shippingMethods");
        // Two methods, pick-up first; firstMethodAvailable is that same object, not a copy.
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
        // Delivery gives CARD then CHEQUE, in this order; other methods are left out.
        assertEquals(List.of("CARD", "CHEQUE"), ids);
        assertEquals(2, page.getCountTotal());
    }

    private static Set<String> days(EntitiesCommandResult result) {
        Set<String> days = new HashSet<>();
        for (Object slot : (List<?>) result.getParams("slots")) {
            // The first 10 characters are the yyyy-MM-dd day of the slot.
            days.add(((Slot) slot).getDateString().substring(0, 10));
        }
        return days;
    }

    /**
     * The command compares the date with the device's today (the device in Paris, as the app's
     * users are); the day asked either way is the coming Tuesday, on which the store has slots.
     */
    @Test
    public void aDateOfTodayIsAskedByItsDayTextAndAnotherDayByItsDate() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone(PARIS));
        chooseStore("1", "pickup");
        String tuesdayNoon = comingTuesdayNoon();
        String tuesday = tuesdayNoon.substring(0, 10);

        // The date is today, so the day is taken from dateString.
        EntitiesCommandResult byText = request("GetAvailabilitySlotsCommand", "date", new Date(), "dateString", tuesday);
        assertEquals(Set.of(tuesday), days(byText));
        assertEquals(true, byText.getParams("isCheckoutAvailable"));

        // The pattern's Z reads an offset such as +0100.
        Date tuesdayDate = Date.from(ZonedDateTime.parse(tuesdayNoon, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ")).toInstant());
        // Here dateString holds today and date holds Tuesday; only slots of Tuesday come back, so
        // the date is the one used.
        EntitiesCommandResult byDate = request("GetAvailabilitySlotsCommand", "date", tuesdayDate, "dateString", LocalDate.now(PARIS).toString());
        assertEquals(Set.of(tuesday), days(byDate));
        // On that day the first slot is 11:30 and one entry is counted.
        assertEquals("11:30", ((Slot) ((List<?>) byDate.getParams("slots")).get(0)).getLabel());
        assertEquals(true, byDate.getParams("isStoreOpen"));
        assertEquals(1, byDate.getCountTotal());
    }

    /**
     * The next slots of store 1 for pick-up, with the back end's time on that day at 11:00.
     */
    private List<Slot> nextSlotsFrom(LocalDate day) throws Exception {
        // Fixes the back end's clock at 11:00 Paris time on the given day.
        BackendServer.setClock(Clock.fixed(day.atTime(11, 0).atZone(PARIS).toInstant(), PARIS));
        EntitiesCommandResult page = request("GetNextAvailabilitySlotsCommand", "storeId", "1", "shippingType", "pickup");

        DaySlot firstDay = ((AvailabilitySlots) page.getParams("slots")).getSlots().get(0);
        assertSame(firstDay, page.getParams("firstDaySlot"));
        List<Slot> slots = firstDay.getStates().getPickup().getSlots();
        assertSame(slots.get(0), page.getParams("firstHourSlot"));
        return slots;
    }

    /**
     * The command measures the first slot from the device's clock, which is the real one: the
     * back end's time set on the last Tuesday gives a first slot already due, set on the coming
     * Tuesday one hours away.
     */
    @Test
    public void theFirstOfTheNextSlotsIsAsSoonAsPossibleOnlyWhenLessThanAnHourAway() throws Exception {
        // Today is taken in Paris, the zone of the clock set on the back end.
        LocalDate today = LocalDate.now(PARIS);
        List<Slot> due = nextSlotsFrom(today.with(TemporalAdjusters.previous(DayOfWeek.TUESDAY)));
        // On the last Tuesday the slots are past for the device's real clock: the first reads "Au
        // plus vite" and the next keeps its time, 11:45.
        assertEquals("Au plus vite", due.get(0).getLabel());
        assertEquals("11:45", due.get(1).getLabel());

        // The coming Tuesday is not under an hour away, so its first slot keeps its time.
        assertEquals("11:30", nextSlotsFrom(today.with(TemporalAdjusters.next(DayOfWeek.TUESDAY))).get(0).getLabel());
    }
}
