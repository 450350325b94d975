package com.zenravel.mbv_commerce_plugin.base.event;

import com.zenravel.client.android.mobyk.activity.IMobyContext;

/**
 * Tells the app package that the catalogue session is open ("onUserFirebaseConnected").
 */
public class OnUserFirebaseConnectedEvent {

    public static final String EVENT_TYPE = "onUserFirebaseConnected";

    private final IMobyContext context;

    public OnUserFirebaseConnectedEvent(IMobyContext context) {
        this.context = context;
    }

    public void dispatch() {
        // Dispatched with a null payload, so listeners receive only the event type.
        context.getEventDispatcher().dispatch(EVENT_TYPE, null);
    }
}
