/*
 * Shows a dismissible tip bar with one line of text, part of which is highlighted in the skin's
 * text_color_1 and bold. A tap anywhere hides the bar without any callback to the owner.
 * setTitle(String) finds the highlighted part in the text itself: either the three labelled
 * segments of a Lever/TON/Margin message, or everything from a "%1s" placeholder onwards.
 * setTitle(String, int, int) takes the range explicitly.
 */
package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.utils.DrawableUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatLinearLayout;

public class StockIndustryTipView extends SkinCompatLinearLayout {

    private String title;

    public StockIndustryTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation, horizontal centered layout, background and the hide-on-tap listener are all
        // set up here, so the bar is usable straight from XML.
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_stock_industry, this, true);
        ButterKnife.bind(this, this);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        applyBackground();
        // The tap handler only hides this view and reports the click to Sensors analytics.
        setOnClickListener(this::onTipClicked);
    }

    @SensorsDataInstrumented
    private void onTipClicked(View v) {
        setVisibility(GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void applyBackground() {
        // Padding is reset here too, so every skin change restores 8 dp on all sides along with
        // the 4 dp rounded background.
        int padding = DensityUtils.dp2px(8f);
        setPadding(padding, padding, padding, padding);
        setBackground(DrawableUtils.INSTANCE.createRoundDrawable(R.color.color_neutral_colour_40, DensityUtils.dp2px(4f)));
    }

    @Override
    public void applySkin() {
        // applyBackground runs after the skin library's own update, so its padding and drawable
        // are the ones that stay.
        super.applySkin();
        applyBackground();
    }

    @BindView(R2.id.tv_name_title)
    TextView tvNameTitle;

    /**
     * Works like the learn-more card's ranged styling: 0 <= start <= end <= length, or setSpan
     * throws. The color is resolved at call time.
     */
    public void setTitle(String title, int start, int end) {
        this.title = title;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(getContext(), R.color.text_color_1)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvNameTitle.setText(spannableStringBuilder);
    }

    public void setTitle(String title) {
        // title must be non-null. This branch runs only when "Lever:", "TON:" and "Margin:" all
        // occur.
        if (title.contains("Lever:") && title.contains("TON:") && title.contains("Margin:")) {

            // Format specifiers are filled with an empty string before the indexes are taken, so
            // the offsets below match the displayed text. A '%' that is not a valid specifier
            // makes String.format throw.
            title = String.format(title, "");
            //高亮加粗杠杆率、TON分数、存量保证金这三部分
            int indexLeverStart = title.indexOf("Lever:");
            // The labels must appear in the order Lever, TON, Margin. Otherwise an end offset
            // falls before its start and setSpan throws.
            int indexTONStart = title.indexOf("TON:");
            int indexMarginStart = title.indexOf("Margin:");

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);
            // Each label is styled up to the character before the next label. For "Lever: 2 TON: 5
            // Margin: 3", this gives 0..8 ("Lever: 2") and 9..15 ("TON: 5"). The Margin span ends
            // at the end of the string, so the final character is styled.
            spannableStringBuilder.setSpan(
                    new ForegroundColorSpan(SkinCompatResources.getColor(getContext(), R.color.text_color_1)),
                    indexLeverStart,
                    indexTONStart - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            spannableStringBuilder.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    indexLeverStart,
                    indexTONStart - 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            );

            spannableStringBuilder.setSpan(
                    new ForegroundColorSpan(SkinCompatResources.getColor(getContext(), R.color.text_color_1)),
                    indexTONStart,
                    indexMarginStart - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            spannableStringBuilder.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    indexTONStart,
                    indexMarginStart - 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            );

            spannableStringBuilder.setSpan(
                    new ForegroundColorSpan(SkinCompatResources.getColor(getContext(), R.color.text_color_1)),
                    indexMarginStart,
                    title.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            spannableStringBuilder.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    indexMarginStart,
                    title.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            );

            tvNameTitle.setText(spannableStringBuilder);
        } else {
            // The index is taken before removal, and it is exactly where the styled part starts
            // once the placeholder is gone. Example: "Industry: %1sBanks" gives 10, and after
            // removal "Industry: Banks" has length 15, so 10..15 styles "Banks". Without a "%1s"
            // the index is -1 and setSpan throws.
            int indexFormat = title.indexOf("%1s");
            //清除到%1s，这串字符
            title = title.replaceAll("%1s", "");
            // endLength is measured after every placeholder is removed, so the span reaches the
            // true end of the shown text.
            int endLength = title.length();

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);
            spannableStringBuilder.setSpan(
                    new ForegroundColorSpan(SkinCompatResources.getColor(getContext(), R.color.text_color_1)),
                    indexFormat,
                    endLength,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            spannableStringBuilder.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    indexFormat,
                    endLength,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            );

            tvNameTitle.setText(spannableStringBuilder);
        }
    }
}
