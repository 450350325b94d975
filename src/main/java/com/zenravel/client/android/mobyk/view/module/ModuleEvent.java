package com.zenravel.client.android.mobyk.view.module;

import com.zenravel.client.android.mobyk.object.action.event.Event;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;

/**
 * An event that happened to a module (footer, header, page, bar).
 */
public class ModuleEvent extends Event {

    /**
     * The module the event concerns, held as any object.
     */
    private final Object module;

    public ModuleEvent(EventTypeEnum type, Object module) {
        super(type);
        this.module = module;
    }

    /**
     * Same as the enum form, but the type is given by name.
     */
    public ModuleEvent(String type, Object module) {
        super(type);
        this.module = module;
    }
}
