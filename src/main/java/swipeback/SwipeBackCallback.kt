package swipeback

/** Marks a page that turns the base activity's swipe-back gesture on or off itself (setSwipeBackEnable). */
interface SwipeBackCallback
