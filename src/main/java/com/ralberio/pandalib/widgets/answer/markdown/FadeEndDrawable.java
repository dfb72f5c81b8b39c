/*
 * Paints the fade over the tail of a FadeEndTextView as a horizontal gradient from transparent to
 * the view's background color, confined to the view's fadeRect. The rect, paint and percentage are
 * read from the view on every draw, so the view must compute fadeRect first.
 */
package com.ralberio.pandalib.widgets.answer.markdown;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

class FadeEndDrawable extends Drawable {
    public final FadeEndTextView textView;

    public FadeEndDrawable(FadeEndTextView fadeEndTextView) {
        this.textView = fadeEndTextView;
    }

    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, matching a gradient that starts transparent.
        return -3;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        int width = this.textView.fadeRect.width();
        int height = this.textView.fadeRect.height();
        // Gradient length in pixels. Example: width 200 at 50% gives 100, and past those 100
        // pixels the background color is painted solid.
        int i = (int) (((float) (this.textView.fadeWidthPercentage * width)) / 100.0f);
        if (width > 0 && height > 0) {
            float f = (float) i;
            // Start color 0 is transparent, and CLAMP keeps the end color past x = i. For a
            // background that is not a plain color, the end color is -1, opaque white.
            LinearGradient linearGradient = new LinearGradient(0.0f, 0.0f, f, 0.0f, 0, FadeEndTextView.backgroundColorOf(this.textView), Shader.TileMode.CLAMP);
            this.textView.fadePaint.setShader(linearGradient);
            canvas.save();
            // Translating to the rect's corner starts the gradient at its left edge. Save and
            // restore undo the translate and clip for later drawing.
            canvas.translate((float) this.textView.fadeRect.left, (float) this.textView.fadeRect.top);
            canvas.clipRect(0, 0, width, height);
            canvas.drawRect(0.0f, 0.0f, (float) width, (float) height, this.textView.fadePaint);
            canvas.restore();
        }
    }
}
