package liveevent;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts app events to their listeners (EventBus).
 */
public final class EventDispatcher {

    private EventDispatcher() {
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
