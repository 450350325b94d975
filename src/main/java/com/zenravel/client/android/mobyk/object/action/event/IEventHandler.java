package com.zenravel.client.android.mobyk.object.action.event;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.plugin.context.IContextContainer;

import java.util.List;
import java.util.Map;

/**
 * Receives published events, runs the scripts subscribed to them and hands them on to the
 * handlers added to it.
 */
public interface IEventHandler {

    /**
     * The subscriber identifies the registration, so unRegisterEvent takes the same event name and
     * subscriber.
     */
    void registerEvent(String eventName, ISubscriber subscriber, List<MacroScriptVo> macros);

    void unRegisterEvent(String eventName, ISubscriber subscriber);

    void publish(IMobyContext context, Event event, Map<String, Object> params);

    void publish(IMobyContext context, Event event, Map<String, Object> params, IContextContainer container);

    /**
     * Added handlers also receive what is published to this one.
     */
    void addHandler(IEventHandler handler);

    void removeHandler(IEventHandler handler);
}
