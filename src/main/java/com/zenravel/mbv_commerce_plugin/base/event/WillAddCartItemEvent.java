package com.zenravel.mbv_commerce_plugin.base.event;

import com.zenravel.client.android.mobyk.activity.IMobyContext;

/**
 * Tells the app package that a configured line is about to be sent to the cart
 * ("willAddCartItem").
 */
public class WillAddCartItemEvent {

    public static final String EVENT_TYPE = "willAddCartItem";

    private final IMobyContext context;

    public WillAddCartItemEvent(IMobyContext context) {
        this.context = context;
    }

    public void dispatch() {
        // No payload is sent, so listeners cannot tell which line is being added.
        context.getEventDispatcher().dispatch(EVENT_TYPE, null);
    }
}
