/*
 * Reads the get availability slots instruction's arguments by name: order and store ids, and the
 * day both as text and as a Date. A subclass sets four results from what it gets: the whole
 * AvailabilitySlots answer, a list of Slot, and whether the store is open and checkout is
 * available.
 */
package com.zenravel.mbv_commerce_plugin.base.command;

import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.entity.AvailabilitySlots;
import com.zenravel.mbv_commerce_plugin.entity.Slot;

import java.util.Date;
import java.util.List;

/**
 * The arguments and results of the get availability slots instruction.
 */
public abstract class AbstractGetAvailabilitySlotsCommand extends SimpleInstruction {

    public String getOrderId() {
        return getStringArgument("orderId");
    }

    public String getStoreId() {
        return getStringArgument("storeId");
    }

    public String getDateString() {
        return getStringArgument("dateString");
    }

    /**
     * The cast throws when the date argument holds anything but a Date.
     */
    public Date getDate() {
        return (Date) getArgument("date");
    }

    protected void setResultAvailabilitySlots(AvailabilitySlots value) {
        setResult("availabilitySlots", value);
    }

    protected void setResultSlots(List<Slot> value) {
        setResult("slots", value);
    }

    /**
     * Takes a primitive boolean, as setResultIsCheckoutAvailable does, so the result is never set
     * to null.
     */
    protected void setResultIsStoreOpen(boolean value) {
        setResult("isStoreOpen", value);
    }

    protected void setResultIsCheckoutAvailable(boolean value) {
        setResult("isCheckoutAvailable", value);
    }
}
