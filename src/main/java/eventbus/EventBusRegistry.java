/*
 * Static wrappers around EventBus.getDefault() whose register and unregister check isRegistered
 * first, so lifecycle code may call them more than once.
 */
package eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers subscribers with the default EventBus once, and posts to it.
 */
public final class EventBusRegistry {

    private EventBusRegistry() {
    }

    public static void register(Object subscriber) {
        // The default EventBus throws when the same object registers twice, so this check turns a
        // repeat call into nothing.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
