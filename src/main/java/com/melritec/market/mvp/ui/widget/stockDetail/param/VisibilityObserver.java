/*
 * Tracks, for one counter, whether sibling sections reported over EventBus are visible, and tells
 * a listener when none are. The constructor registers the object and unbind unregisters it. Each
 * matching event updates its flag, and the listener receives the negation of isAnyVisible.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.param;

import event.UsAhDlcVisibleEvent;
import event.IpoTimelineVisibleEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VisibilityObserver {
    private boolean usAhDlcVisible = false;
    private boolean otherVisible = false;
    private boolean ipoTimelineVisible = false;
    private String counterId;
    private VisibilityListener listener;

    /**
     * counterId must be non-null, since each event handler calls equalsIgnoreCase on it.
     */
    public VisibilityObserver(String counterId, VisibilityListener listener) {
        this.counterId = counterId;
        this.listener = listener;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * True when at least one of the three flags is set.
     */
    public boolean isAnyVisible() {
        return usAhDlcVisible || otherVisible || ipoTimelineVisible;
    }

    public void unbind() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUsAhDlcVisibleEvent(UsAhDlcVisibleEvent event) {
        // Events for other counters are ignored; ids are compared without regard to case.
        if (counterId.equalsIgnoreCase(event.getCounterId())) {
            usAhDlcVisible = event.isVisible();
            if (listener != null) {
                // Passes true when no tracked section is visible, false otherwise.
                listener.onVisibilityChanged(!isAnyVisible());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIpoTimelineVisibleEvent(IpoTimelineVisibleEvent event) {
        if (counterId.equalsIgnoreCase(event.getCounterId())) {
            ipoTimelineVisible = event.isVisible();
            if (listener != null) {
                listener.onVisibilityChanged(!isAnyVisible());
            }
        }
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean isVisible);
    }
}
