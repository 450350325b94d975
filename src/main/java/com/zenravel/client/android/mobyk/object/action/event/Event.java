package com.zenravel.client.android.mobyk.object.action.event;

/**
 * Something that happened, known by its type name (e.g. "onLoadView").
 */
public class Event {

    private final String eventType;

    public Event(String eventType) {
        this.eventType = eventType;
    }

    public Event(EventTypeEnum eventType) {
        this(eventType.getValue());
    }

    public String getEventType() {
        return eventType;
    }

    /**
     * Whether the scripts a subscriber registered for this event's name run for it.
     */
    public boolean isFor(ISubscriber subscriber) {
        // Every subscriber matches here. A subclass can override this to narrow which subscribers'
        // scripts run.
        return true;
    }
}
