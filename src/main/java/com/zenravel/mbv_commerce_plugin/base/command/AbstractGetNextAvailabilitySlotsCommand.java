/*
 * Declares what the next-availability-slots instruction reads, a store id and a shipping type,
 * both as text. It also declares the three results a subclass publishes: all slots, the first hour
 * slot and the first day slot.
 */
package com.zenravel.mbv_commerce_plugin.base.command;

import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.entity.AvailabilitySlots;
import com.zenravel.mbv_commerce_plugin.entity.DaySlot;
import com.zenravel.mbv_commerce_plugin.entity.Slot;

/**
 * The arguments and results of the get next availability slots instruction.
 */
public abstract class AbstractGetNextAvailabilitySlotsCommand extends SimpleInstruction {

    public String getStoreId() {
        return getStringArgument("storeId");
    }

    public String getShippingType() {
        return getStringArgument("shippingType");
    }

    protected void setResultSlots(AvailabilitySlots value) {
        setResult("slots", value);
    }

    /**
     * Published apart from the full "slots" result. The subclass decides which slot counts as
     * first.
     */
    protected void setResultFirstHourSlot(Slot value) {
        setResult("firstHourSlot", value);
    }

    protected void setResultFirstDaySlot(DaySlot value) {
        setResult("firstDaySlot", value);
    }
}
