package com.melritec.android.mdcomment.export.event;

/** A list inside a drawer started (true) or stopped scrolling. */
public class ListScrollStateEvent {
    private final boolean scrolling;

    public ListScrollStateEvent(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public boolean isScrolling() {
        return scrolling;
    }
}
