package com.zenravel.mbv_commerce_plugin.base.command;

import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.entity.Order;

import java.util.List;

/**
 * The arguments and results of the get orders instruction.
 */
public abstract class AbstractGetOrdersCommand extends SimpleInstruction {

    /**
     * Where the page continues: after the orders it already shows, else the "currentIndex"
     * argument.
     */
    public int getCurrentIndex() {
        return getLoadedEntities() != null ? getLoadedEntities().getCurrentSize() : getIntArgument("currentIndex", 0);
    }

    /**
     * With no "pageSize", pages hold 25 orders. For example, the first call starts at 0, and once
     * 25 are loaded the next starts at 25.
     */
    public int getPageSize() {
        return getIntArgument("pageSize", 25);
    }

    protected void setResultOrders(List<Order> value) {
        setResult("orders", value);
    }
}
