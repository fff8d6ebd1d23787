// Stand-in for Pushwoosh's com.pushwoosh.internal.event.EventBus.
package com.pushwoosh.internal.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Pushwoosh's com.pushwoosh.internal.event.EventBus: listeners subscribe per event
 * class and receive every event of exactly that class, in subscription order, on the sender's
 * thread.
 */
public final class EventBus {
    private static final Map<Class<?>, List<EventListener>> listeners = new ConcurrentHashMap<>();

    private EventBus() {}

    public static void subscribe(Class<? extends Event> eventClass, EventListener listener) {
        listeners.computeIfAbsent(eventClass, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public static void sendEvent(Event event) {
        List<EventListener> list = listeners.get(event.getClass());
        if (list == null) return;
        for (EventListener listener : list) {
            listener.onReceive(event);
        }
    }
}
