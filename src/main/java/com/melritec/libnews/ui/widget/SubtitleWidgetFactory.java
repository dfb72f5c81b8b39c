/*
 * Builds a live's subtitle overlay as one white, bottom-centred TextView inside an anonymous
 * LiveSubtitleWidget. getView hands out that same view, showSubTitle replaces its text with each
 * new line, and changeScreenMode resizes it. All three share the text view and the live captured
 * when create runs.
 */
package com.melritec.libnews.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melritec.android.mdnews.export.entity.LiveEntity;
import com.melritec.common.global.entity.LiveSocketEntity;

import player.ScreenMode;

/** Makes a live's subtitle overlay: the newest line, at the bottom of the video. */
public final class SubtitleWidgetFactory {
    private SubtitleWidgetFactory() {
    }

    public static LiveSubtitleWidget create(Context context, LiveEntity live) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        text.setTextColor(Color.WHITE);
        // A black shadow offset 1px downward with radius 2 outlines the white glyphs.
        text.setShadowLayer(2f, 0f, 1f, Color.BLACK);
        return new LiveSubtitleWidget() {
            @Override
            public View getView() {
                return text;
            }

            @Override
            public void showSubTitle(LiveSocketEntity.LiveSubtitle subtitle, String language) {
                String line = subtitle.getText(language);
                // When the subtitle has no text for the requested language, it falls back to the
                // text under the key of the live's first subtitle entry.
                text.setText(line != null ? line : subtitle.getText(live.subtitles.get(0).getKey()));
            }

            @Override
            public void changeScreenMode(ScreenMode screenMode) {
                // The text is 20sp in full screen and 14sp in every other mode.
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, screenMode == ScreenMode.Full ? 20 : 14);
            }
        };
    }
}
