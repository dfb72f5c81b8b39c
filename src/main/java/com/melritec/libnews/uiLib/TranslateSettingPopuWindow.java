/*
 * A PopupWindow whose content build recreates from nothing, both at construction and after each
 * change to the original or target language. build adds a row for each entry in LANGUAGES except
 * the original, highlights the target, and appends a compare checkbox and a reset row. Every tap
 * reports through one TranslateSettingListener, which may be unset. Row taps and reset change
 * toLanguage and close the window without rebuilding, so the highlight only catches up on the next
 * build.
 */
package com.melritec.libnews.uiLib;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melritec.libnews.R;

import java.util.Locale;

/**
 * The article's translate panel: the languages it can be read in (its own language left out), a
 * switch to show the original beside the translation, and a reset back to the original.
 */
public class TranslateSettingPopuWindow extends PopupWindow {
    /**
     * Tags in the form Locale.forLanguageTag reads; their display names become the row labels.
     */
    private static final String[] LANGUAGES = {"zh-CN", "zh-HK", "en"};

    public interface TranslateSettingListener {
        void onLanguageSelected(String toLauguage);

        void onCompareChanged(boolean needCompare);

        void onReset();
    }

    private final Activity activity;
    private final LinearLayout panel;
    private TranslateSettingListener listener;
    private String originalLanguage = "en";
    /**
     * Both start as "en", so until setOriginalLanguage runs, the English row is left out and
     * neither the zh-CN nor the zh-HK row is highlighted.
     */
    private String toLanguage = "en";

    public TranslateSettingPopuWindow(Activity activity, int width, int height) {
        super(width, height);
        this.activity = activity;
        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        panel.setBackgroundColor(Color.WHITE);
        setContentView(panel);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        build();
    }

    public void setTranslateSettingListener(TranslateSettingListener listener) {
        this.listener = listener;
    }

    public void setOriginalLanguage(String language) {
        originalLanguage = language;
        // Each setter rebuilds at once, so setting both languages builds the panel twice, and the
        // final panel is the same in either order.
        build();
    }

    public void setMToLanguage(String language) {
        toLanguage = language;
        build();
    }

    private void build() {
        // The old views are dropped and new ones made, so the compare checkbox starts unchecked
        // after every rebuild.
        panel.removeAllViews();
        for (String language : LANGUAGES) {
            // An original tag that is not in LANGUAGES skips nothing, so all three rows show.
            if (language.equals(originalLanguage)) {
                continue;
            }
            TextView row = new TextView(activity);
            // The display name is in the device's default locale.
            row.setText(Locale.forLanguageTag(language).getDisplayName());
            row.setGravity(Gravity.CENTER);
            row.setSelected(language.equals(toLanguage));
            row.setTextColor(row.isSelected() ? Color.rgb(0x1e, 0x6f, 0xff) : Color.DKGRAY);
            row.setOnClickListener(v -> {
                // language is the loop's own variable for this row, so each row reports its own
                // tag.
                toLanguage = language;
                if (listener != null) {
                    listener.onLanguageSelected(language);
                }
                dismiss();
            });
            // A height of 0 with weight 1 splits the space the checkbox leaves evenly among the
            // language rows and the reset row.
            panel.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        CheckBox compare = new CheckBox(activity);
        compare.setText(R.string.news_translate_compare);
        // Nothing in this code checks the box, so only user toggles reach onCompareChanged.
        compare.setOnCheckedChangeListener((v, checked) -> {
            if (listener != null) {
                listener.onCompareChanged(checked);
            }
        });
        panel.addView(compare);
        TextView reset = new TextView(activity);
        reset.setText(R.string.news_translate_reset);
        reset.setGravity(Gravity.CENTER);
        reset.setOnClickListener(v -> {
            // Reset sets the target back to the original. On the next build no row is highlighted,
            // because the original's row is the one left out.
            toLanguage = originalLanguage;
            if (listener != null) {
                listener.onReset();
            }
            dismiss();
        });
        panel.addView(reset, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
    }
}
