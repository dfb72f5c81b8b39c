/*
 * Builds its one centred text view in the constructor and afterwards changes only that text, as
 * the refresh layout reports states through onStateChanged. The header's height comes from the
 * text plus 16 dp of padding above and below.
 */
package com.melritec.android.libui.relativelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.melritec.android.libui.R;
import com.melritec.core.uitls.DensityUtils;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

import skin.support.content.res.SkinCompatResources;

/**
 * The pull-to-refresh header of the lists: a line that says to pull, to release, then that it is
 * refreshing, over the primary colour.
 */
public class TopRefreshHeader extends SimpleComponent implements RefreshHeader {

    private final TextView stateText;

    public TopRefreshHeader(Context context) {
        this(context, null);
    }

    public TopRefreshHeader(Context context, AttributeSet attrs) {
        // The header is built in code; the style argument 0 applies no default style attribute.
        super(context, attrs, 0);
        stateText = new TextView(context);
        stateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        stateText.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_2));
        int padding = DensityUtils.dp2px(16f);
        stateText.setPadding(0, padding, 0, padding);
        stateText.setText(R.string.common_refresh_pull);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // These LayoutParams are the RelativeLayout ones SimpleComponent inherits, so this rule
        // centres the text.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(stateText, params);
    }

    /**
     * Colours the whole header, not the text.
     */
    public void setPrimaryColor(@ColorInt int color) {
        setBackgroundColor(color);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // States not matched here, such as the end of a refresh, keep the last text, so it reads
        // loading until the next pull sets the pull text again.
        if (newState == RefreshState.PullDownToRefresh) {
            stateText.setText(R.string.common_refresh_pull);
        } else if (newState == RefreshState.ReleaseToRefresh) {
            stateText.setText(R.string.common_refresh_release);
        } else if (newState == RefreshState.Refreshing || newState == RefreshState.RefreshReleased) {
            // RefreshReleased and Refreshing both show the loading text, so it appears as soon as
            // the pull is released.
            stateText.setText(R.string.common_refresh_loading);
        }
    }
}
