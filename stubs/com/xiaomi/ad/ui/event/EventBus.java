/** Stand-in for the MI "AdServer" module's event bus (outside SDK, not served): a subscriber registry. */
package com.xiaomi.ad.ui.event;

import java.util.HashMap;
import java.util.Map;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    /** Subscriber -> the event class it listens for. */
    private final Map<Object, Class<?>> mSubscribers = new HashMap<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber, Class<?> eventClass) {
        mSubscribers.put(subscriber, eventClass);
    }

    public synchronized void unregister(Object subscriber) {
        mSubscribers.remove(subscriber);
    }
}
