package com.melritec.core.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * A countdown in whole seconds on the main thread: onStart, then onTick with the seconds left once
 * a second, then onFinish. start() restarts it from the full count; cancel() stops it silently.
 */
public class CountDownTimer2 {

    public interface Listener {
        void onStart();

        void onTick(long secondsLeft);

        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long totalSeconds;
    private final Listener listener;
    private long left;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            left--;
            if (left <= 0) {
                listener.onFinish();
            } else {
                listener.onTick(left);
                handler.postDelayed(this, 1000L);
            }
        }
    };

    private CountDownTimer2(long totalSeconds, Listener listener) {
        this.totalSeconds = totalSeconds;
        this.listener = listener;
    }

    public void start() {
        handler.removeCallbacks(tick);
        left = totalSeconds;
        listener.onStart();
        listener.onTick(left);
        handler.postDelayed(tick, 1000L);
    }

    /** The seconds still to count. */
    public long remainingTime() {
        return left;
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }

    public static class Builder {
        private long totalSeconds;
        private Listener listener;

        public Builder setTotalSeconds(long seconds) {
            this.totalSeconds = seconds;
            return this;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public CountDownTimer2 build() {
            return new CountDownTimer2(totalSeconds, listener);
        }
    }
}
