package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for a condition that the server's answer or the main looper brings about. */
public final class Await {
    private static final long LIMIT_MILLIS = 60_000;

    private Await() {
    }

    /**
     * Runs the main looper until done holds, for up to a minute of wall time (not a count of turns, which runs
     * out sooner when the machine is loaded); the caller's assertion then reports what did not happen.
     */
    public static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + LIMIT_MILLIS;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
