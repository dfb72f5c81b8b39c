package butterknife.internal;

/**
 * Test helper. ButterKnife's @OnClick debounce is one static flag that a task posted to the main looper turns back on;
 * Robolectric drops that task when a test ends, so a test ending right after a click would leave the @OnClick views of
 * every later test dead. Tests that click them call {@link #reset()} first.
 */
public final class ClickDebounce {
    private ClickDebounce() {
    }

    public static void reset() {
        DebouncingOnClickListener.enabled = true;
    }
}
