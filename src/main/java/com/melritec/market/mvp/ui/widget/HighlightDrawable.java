package com.melritec.market.mvp.ui.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** The flash behind the trade rows on screen when new trades come: a light blue that fades out over half a second. */
public class HighlightDrawable extends Drawable {
    private static final long FADE_MS = 500;
    private static final int COLOR = 0x3D7C8CFF;
    private long start = -1;
    private boolean faded;

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (faded) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (start < 0) {
            start = now;
        }
        float left = 1f - (now - start) / (float) FADE_MS;
        if (left <= 0) {
            faded = true;
            return;
        }
        int alpha = (int) (((COLOR >>> 24) & 0xFF) * left);
        canvas.drawColor((alpha << 24) | (COLOR & 0xFFFFFF));
        invalidateSelf();
    }

    /** Set on a row again (a view shows it): it flashes once more. */
    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        if (visible) {
            start = -1;
            faded = false;
        }
        return super.setVisible(visible, restart);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
