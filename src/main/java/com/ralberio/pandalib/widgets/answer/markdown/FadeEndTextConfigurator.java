/*
 * A Markwon plugin that, after Markwon sets text on a FadeEndTextView, pushes its configured count
 * and width percentage into that view. Other TextViews are left alone.
 */
package com.ralberio.pandalib.widgets.answer.markdown;

import android.widget.TextView;

import androidx.annotation.NonNull;

import io.noties.markwon.AbstractMarkwonPlugin;

public class FadeEndTextConfigurator extends AbstractMarkwonPlugin {
    public final int wordCount;
    public final int widthPercentage;

    public FadeEndTextConfigurator(int i, int i2) {
        this.wordCount = i;
        this.widthPercentage = i2;
    }

    @Override
    public void afterSetText(@NonNull TextView textView) {
        if (textView instanceof FadeEndTextView) {
            FadeEndTextView fadeEndTextView = (FadeEndTextView) textView;
            // Each setter recomputes the fade, so the fade is rebuilt twice per text set.
            fadeEndTextView.setFadeWordCount(this.wordCount);
            fadeEndTextView.setFadeWidthPercentage(this.widthPercentage);
        }
    }
}
