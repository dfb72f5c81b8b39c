/*
 * Builds, in code, a row of chart-type tabs, a stretching spacer and a settings icon, and keeps
 * one selected type. setCounterId loads the counter's stored type. A tap on another tab stores
 * that type, reselects the tabs and posts a UserBehaviorEvent on the default EventBus.
 * updateKlineType is the one path that changes the selection and redraws the tabs, and both the
 * tap and the load go through it.
 */
package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.setting.KlineTypeStore;

import org.greenrobot.eventbus.EventBus;

import app.stockdetail.IStockDetailView;
import event.UserBehaviorEvent;

/**
 * The portrait chart's type tabs (intraday, five days, day bars) and its settings entrance. A tap keeps the
 * counter's type (KlineTypeStore) and tells the chart ("kline_type"). The intraday chart shows the regular session.
 */
public class KlineTypeSelectorView extends LinearLayout implements KlineSettingView {
    /** The types of the tabs, in order, and their labels. */
    private static final int[] TYPES = {0, 50, 1000};
    /**
     * Read at the same index as TYPES, so the two arrays must keep the same length and order.
     */
    private static final int[] LABELS = {R.string.kline_type_minute, R.string.kline_type_five_day, R.string.kline_type_day};

    private final TextView[] tabs = new TextView[TYPES.length];
    private final View split;
    private String counterId;
    private int klineType;

    public KlineTypeSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < TYPES.length; i++) {
            TextView tab = new TextView(context);
            tab.setText(LABELS[i]);
            tab.setPadding(DensityUtils.dp2px(8f), DensityUtils.dp2px(6f), DensityUtils.dp2px(8f), DensityUtils.dp2px(6f));
            // Only the type-0 tab gets an id; the other tabs have none.
            if (TYPES[i] == 0) {
                tab.setId(R.id.lineMinute);
            }
            // The lambda can't capture the loop counter i, so each tab's type is copied into an
            // effectively final local.
            int type = TYPES[i];
            tab.setOnClickListener(v -> select(type));
            tabs[i] = tab;
            addView(tab);
        }
        split = new View(context);
        // Zero width with weight 1 lets the spacer take the remaining width, which pushes the
        // settings icon to the right end.
        addView(split, new LayoutParams(0, 1, 1f));
        ImageView setting = new ImageView(context);
        setting.setId(R.id.iv_quote_setting_entrance);
        setting.setImageResource(R.drawable.kline_setting_entrance);
        addView(setting, new LayoutParams(DensityUtils.dp2px(20f), DensityUtils.dp2px(20f)));
    }

    private void select(int type) {
        // A tap on the tab already selected, or before setCounterId has given a counter, does
        // nothing: nothing is stored and no event is posted.
        if (type == klineType || counterId == null) {
            return;
        }
        KlineTypeStore.setKlineType(counterId, type);
        updateKlineType(type);
        UserBehaviorEvent event = new UserBehaviorEvent();
        event.setKlineType(type);
        EventBus.getDefault().post(event);
    }

    @Override
    public void updateViewSplitVisible(int visibility) {
        split.setVisibility(visibility);
    }

    /** No shape-type dialog on the portrait chart's tabs. */
    @Override
    public void showDrawTypeDialog() {
    }

    @Override
    public void updateKlineType(int klineCategory) {
        klineType = klineCategory;
        refreshKlineSelectShow();
    }

    /** The regular session. */
    @Override
    public int getTradeSession() {
        return 0;
    }

    @Override
    public void refreshKlineSelectShow() {
        for (int i = 0; i < TYPES.length; i++) {
            tabs[i].setSelected(TYPES[i] == klineType);
            tabs[i].setTypeface(null, TYPES[i] == klineType ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    /** The chart's counter: the tab of its kept type is the selected one. */
    @Override
    public void setCounterId(String tag, int klineType, String cacheKey, IStockDetailView kLineFragment) {
        // Only tag and the stored type are used; the klineType argument, cacheKey and fragment are
        // ignored, so the tabs show the stored type even when the caller passes another.
        counterId = tag;
        updateKlineType(KlineTypeStore.getKlineType(tag));
    }

    @Override
    public void updateVASelectorColor() {
        // Only re-applies each tab's selected state and bold face.
        refreshKlineSelectShow();
    }
}
