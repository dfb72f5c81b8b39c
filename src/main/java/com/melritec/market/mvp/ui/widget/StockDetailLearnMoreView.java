/*
 * Draws a rounded, skinnable card with one title line and, once given a URL, opens that URL in the
 * app's web view when tapped. The title is either styled by an explicit character range through
 * setTitle or built from a string resource around a stock code through setTitleAndUrl. applySkin
 * rebuilds the background on every skin change.
 */
package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.utils.DrawableUtils;
import com.melritec.common.utils.SpannableUtils;
import com.melritec.common.webview.WebViewActivity;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.StringUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatLinearLayout;

public class StockDetailLearnMoreView extends SkinCompatLinearLayout {

    private String title;

    /**
     * Only the constructor that takes an AttributeSet exists, so the view is created with
     * attributes, and inflation and binding happen right away.
     */
    public StockDetailLearnMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The layout is attached to this view, so binding against this finds tvName.
        LayoutInflater.from(getContext()).inflate(R.layout.view_stockdetail_leanmore, this, true);
        ButterKnife.bind(this, this);
        applyBackground();
    }

    private void applyBackground() {
        setBackground(DrawableUtils.createRoundDrawable(R.color.color_neutral_colour_40, DensityUtils.dp2px(4f), 0, 0));
    }

    @Override
    public void applySkin() {
        // Recreating the rounded drawable after the skin library's own update keeps the background
        // color in step with the new skin.
        super.applySkin();
        applyBackground();
    }

    @BindView(R2.id.tv_name)
    TextView tvName;

    /**
     * start and end are character offsets into title and must satisfy 0 <= start <= end <= length,
     * or setSpan throws. The range gets the skin's text_color_1 and bold. The color is resolved
     * now, so a later skin change does not recolor it until this is called again. Example: "About
     * ABC" with 6 and 9 styles "ABC".
     */
    public void setTitle(String title, int start, int end) {
        this.title = title;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(getContext(), R.color.text_color_1)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvName.setText(spannableStringBuilder);
    }

    /**
     * Formats the learn-more string resource with stockCode, then hands the text, the resolved
     * checkColor, needBold and stockCode to SpannableUtils.build. An empty url leaves any click
     * listener set earlier in place.
     */
    public void setTitleAndUrl(String stockCode,String url,@ColorRes int checkColor,boolean needBold) {
        String learnMoreTitle = title = getContext().getString(R.string.market_stock_report_learnmore, stockCode);
        tvName.setText(SpannableUtils.build(learnMoreTitle, SkinCompatResources.getColor(getContext(), checkColor), needBold, stockCode));
        if (!StringUtils.isEmpty(url)) {
            setUrl(url);
        }
    }

    /**
     * Each call replaces the previous click listener, and the lambda captures url.
     */
    public void setUrl(String url) {
        setOnClickListener(v -> {
            openUrl(url,v);
        });
    }

    @SensorsDataInstrumented
    private void openUrl(String url,View view) {
        // The page opens with an empty title argument, and the click is reported to Sensors
        // analytics afterwards.
        WebViewActivity.startIntent(getContext(), "", url);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
