/*
 * A floating strip across the top of the window that shows the values of the chart point under the
 * crosshair, for either a K-line chart or a minute chart. One inflated content view holds both
 * detail views, and showAtAnchor makes one of them visible when the window opens. Each show method
 * opens the window only when it is not already showing, then pushes its data into the detail view.
 * Repeated calls during a drag therefore only update data. quoteProvider supplies the counter id,
 * the price format and the amount precision, and hide closes the window.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import chart.KlineCandle;
import chart.KlinePoint;
import entry.MinutePoint;

import com.melritec.common.utils.DrawableUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.lib.lbcharts.model.HighLightInfo;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.fragment.KlineHighlightDetailHorView;
import com.melritec.market.mvp.ui.fragment.MinuteHighlightDetailHorView;

import global.longbridge.libpierui.popup.RelativePopupWindow;

import app.stockdetail.IStockDetailView;

/**
 * K线/分时指标详情弹窗
 */
public class KlineHighlightPopup extends RelativePopupWindow {

    private KlineHighlightDetailHorView klineView;
    private MinuteHighlightDetailHorView minuteView;
    private View contentView;
    /**
     * Used by every data update; only the two minute paths check it for null.
     */
    private IStockDetailView quoteProvider;

    public KlineHighlightPopup(Context context, IStockDetailView quoteProvider) {
        super(context);
        this.quoteProvider = quoteProvider;
        initView(context);
    }

    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.market_view_kline_popupwindow_horizontal, null);
        contentView.findViewById(R.id.fl_content).setBackground(DrawableUtils.INSTANCE.getRoundRectDrawable(R.color.front_bg_color_1, new float[]{0, 0, 0, 0, 0, 0, 0, 0}));
        minuteView = contentView.findViewById(R.id.minute_highlight_detail_view);
        klineView = contentView.findViewById(R.id.kline_highlight_detail_view);

        // Measuring with UNSPECIFIED specs before setContentView gives the content view a measured
        // size of its own before the window lays it out.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        setContentView(contentView);

        // The window is full-width and not focusable, so the strip does not take input focus from
        // the chart beneath it, and touches outside it are not handled by the window.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);
    }

    /**
     * The isKline flag chooses the visible detail view only here, when the window opens; while the
     * window is showing, a call for the other chart type does not switch views.
     */
    private void showAtAnchor(boolean isKline, View anchor) {
        if (anchor.getContext() == null) {
            return;
        }
        klineView.setVisibility(isKline ? View.VISIBLE : View.GONE);
        minuteView.setVisibility(isKline ? View.GONE : View.VISIBLE);
        int[] pos = new int[2];
        anchor.getLocationOnScreen(pos);
        // Disabling clipping lets the window be placed beyond the screen bounds instead of being
        // pushed inside them.
        setClippingEnabled(false);
        // This height replaces the WRAP_CONTENT set in initView, fixing the strip at 60dp.
        setHeight(DensityUtils.dp2px(60));
        contentView.getLayoutParams();
        // Shifts the content 40dp to the right inside the full-width window.
        contentView.setTranslationX(DensityUtils.dp2px(40));
        showAtLocation(anchor, Gravity.TOP, 0, 0);
    }

    private void updateKlineData(int pos, KlinePoint data, KlinePoint preData) {
        float preClosePrice;
        // The previous close is preData's close; without a previous point, data's own close.
        preClosePrice = (float) (preData == null ? data.getValue() : preData.getValue());
        // Example: a point whose getValue is 10.5 with a preData value of 10.0 passes 10.0 as the
        // previous close; with no preData it passes 10.5.
        klineView.updateData(pos, preClosePrice, data,
                quoteProvider.lastDoneDecimalFormat(), quoteProvider.getCounterId()
        );
    }

    /**
     * 隐藏
     */
    public void hide() {
        // Both detail views are hidden before dismissing, so the next show sets visibility from
        // scratch; a call while the window is not showing does nothing.
        if (isShowing()) {
            klineView.setVisibility(View.GONE);
            minuteView.setVisibility(View.GONE);
            dismiss();
        }
    }

    /**
     * 设置K线指标详情
     */
    public void showKline(int pos, KlinePoint data, @Nullable KlinePoint preData, int theme, View anchor) {
        if (!isShowing()) {
            showAtAnchor(true, anchor);
        }
        // Data is pushed on every call, whether the window was just opened or was already showing.
        updateKlineData(pos, data, preData);
    }

    /**
     * 分时指标详情（有昨收）
     */
    public void showMinute(MinutePoint data, float preClose, int theme, View anchor, String previousDayTimeZoon) {
        if (!isShowing()) {
            showAtAnchor(false, anchor);
        }
        // When quoteProvider is null, the window still opens but the minute view keeps whatever
        // data it last had.
        if (quoteProvider == null) {
            return;
        }
        minuteView.updateData(quoteProvider.getCounterId(), data, previousDayTimeZoon, preClose,
                quoteProvider.lastDoneDecimalFormat(), true);
    }

    /**
     * 设置K线指标详情
     */
    public void showKlineOpenGL(int pos, HighLightInfo data, View anchor, int direction) {
        if (!isShowing()) {
            showAtAnchor(true, anchor);
        }
        // Unlike showKline, this path also passes the direction and the security's amount
        // precision to the detail view.
        klineView.updateKlineOpenGLData(pos, data, quoteProvider.lastDoneDecimalFormat(),
                quoteProvider.getCounterId(), direction,
                quoteProvider.getIBaseSecurityInfoProvide().getAmountPrecision());
    }

    /**
     * 分时指标详情（有昨收）OpenGL
     */
    public void showMinuteOpenGL(HighLightInfo data, View anchor, int dataCount) {
        if (!isShowing()) {
            showAtAnchor(false, anchor);
        }
        // As in showMinute, the window opens before this null check.
        if (quoteProvider == null) {
            return;
        }
        minuteView.updateDataMinuteOpenGL(quoteProvider.getCounterId(), data,
                quoteProvider.lastDoneDecimalFormat(),
                true, dataCount);
    }
}
