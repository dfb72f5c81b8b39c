/*
 * Shows a detail popup for the highlighted point of a stock chart, either a K-line point or an
 * intraday minute point, laid over the screen from its top edge down to an anchor view. Every show
 * method first opens the window through showAnchored if it is not already showing. That call picks
 * which of the two detail views is visible, sizes the window to the space above the anchor and
 * posts a visible event. The show method then pushes data into a detail view, using the quote
 * context's price format and counter id. hideAll resets both views, dismisses the window and posts
 * a hidden event.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.utils.DrawableUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.stutusbar.QMUIStatusBarHelper;
import com.melritec.lib.lbcharts.model.HighLightInfo;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.fragment.KlineHighlightDetailView;
import com.melritec.market.mvp.ui.fragment.MinuteHighlightDetailView;

import chart.KlinePoint;
import entry.MinutePoint;

import app.stockdetail.IStockDetailView;
import global.longbridge.libpierui.popup.RelativePopupWindow;

import org.greenrobot.eventbus.EventBus;

import event.HighlightVisibilityEvent;

public class KlineHighlightPopWindow extends RelativePopupWindow {

    /**
     * Source of the counter id, price format, amount precision and warrant, option or stock
     * details. Only the minute paths check it for null.
     */
    private IStockDetailView quoteContext;
    private View contentView;
    private MinuteHighlightDetailView minuteDetailView;
    private KlineHighlightDetailView klineDetailView;

    public KlineHighlightPopWindow(Context context, IStockDetailView quoteContext) {
        super(context);
        this.quoteContext = quoteContext;
        initView(context);
    }


    private void initView(Context context) {
        // Inflated with a null root, so the content view has no layout params until showAnchored
        // creates them.
        contentView = LayoutInflater.from(context).inflate(R.layout.market_view_kline_popupwindow, null);
        // Only the first four radius values are 36; the last four are zero, so just one side's
        // corners are rounded.
        contentView.findViewById(R.id.fl_content).setBackground(DrawableUtils.INSTANCE.getRoundRectDrawable(R.color.front_bg_color_1,
                new float[]{36.0F, 36.0F, 36.0F, 36.0F, 0.0F, 0.0F, 0.0F, 0.0F}));
        minuteDetailView = contentView.findViewById(R.id.minute_highlight_detail_view);
        klineDetailView = contentView.findViewById(R.id.kline_highlight_detail_view);
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With no focus and no outside touch handling, the popup does not take key focus, and
        // touches outside it reach the chart beneath.
        setFocusable(false);
        setTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);
    }

    /**
     * Returns without showing when the anchor has no context or too little room above it. Callers
     * still go on to update the detail view data.
     */
    private void showAnchored(boolean isKline, View parent) {
        if (parent.getContext() == null) {
            return;
        }
        if (klineDetailView != null) {
            klineDetailView.setVisibility(isKline ? View.VISIBLE : View.GONE);
        }
        if (minuteDetailView != null) {
            minuteDetailView.setVisibility(!isKline ? View.VISIBLE : View.GONE);
        }
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // Disabling clipping lets the window start at screen y 0, over the status bar area.
        setClippingEnabled(false);
        // Only show when the anchor leaves enough room above it
        if (location[1] < QMUIStatusBarHelper.getStatusbarHeight(parent.getContext()) * 4) {
            return;
        }
        // Example: the anchor's top is at y 800 and the status bar is 60 high, so the threshold is
        // 240. Since 800 >= 240, the window is 800 high and ends at the anchor's top edge. At y
        // 200 nothing is shown and no event is posted.
        setHeight(location[1]);

        // The content view's height must match the window height, because the inflated view may
        // have no params yet.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, location[1]);
        } else {
            layoutParams.height = location[1];
        }
        contentView.setLayoutParams(layoutParams);
        // The visible event is posted just before the window appears.
        HighlightVisibilityEvent visibilityEvent = new HighlightVisibilityEvent();
        visibilityEvent.visible = true;
        EventBus.getDefault().post(visibilityEvent);
        showAtLocation(parent, Gravity.TOP, 0, 0);
    }

    /**
     * With no comparison point, x is the best point's value; otherwise the comparison point's.
     */
    private void updateKlineData(int index, KlinePoint bestKlinePoint, KlinePoint compareKlinePoint) {
        float x;
        if (compareKlinePoint == null) {
            x = (float) bestKlinePoint.getValue();
        } else {
            x = (float) compareKlinePoint.getValue();
        }

        // Also passes the best point itself, so the detail view gets both the chosen value and the
        // full point.
        if (klineDetailView != null) {
            klineDetailView.updateData(index, x, bestKlinePoint, quoteContext.lastDoneDecimalFormat(), quoteContext.getCounterId());
        }

    }

    public void hideAll() {
        // Clearing statistic mode here makes isStatisticVisible false after the window is hidden.
        if (isShowing()) {
            if (klineDetailView != null) {
                klineDetailView.setStatisticMode(false);
                klineDetailView.setVisibility(View.GONE);
            }
            if (minuteDetailView != null) {
                minuteDetailView.setVisibility(View.GONE);
            }
            dismiss();
        }
        // The hidden event is posted on every call, even when the window was not showing.
        HighlightVisibilityEvent visibilityEvent = new HighlightVisibilityEvent();
        visibilityEvent.visible = false;
        EventBus.getDefault().post(visibilityEvent);
    }

    public boolean isStatisticVisible() {
        // True only while the K-line view is visible and in statistic mode.
        return klineDetailView != null && klineDetailView.isStatisticMode() && klineDetailView.getVisibility() == View.VISIBLE;
    }

    public void showKlinePoint(int index, KlinePoint bestKlinePoint, @Nullable KlinePoint compareKlinePoint, int visibleItemCount, View parent) {
        if (!isShowing()) {
            showAnchored(true, parent);
        }
        updateKlineData(index, bestKlinePoint, compareKlinePoint);
    }

    public void showMinutePoint(MinutePoint point, float prevClose, int visibleItemCount, View parent, String market) {
        if (!isShowing()) {
            showAnchored(false, parent);
        }
        // The window may already have been shown before this check returns.
        if (quoteContext == null) {
            return;
        }
        if (minuteDetailView != null) {
            minuteDetailView.updateData(quoteContext.getCounterId(), point, market, prevClose, quoteContext.lastDoneDecimalFormat(), true);
        }
    }

    public void showKlineOpenGlData(int index, HighLightInfo highLightInfo, View parent, int chartType, String market) {
        if (!isShowing()) {
            showAnchored(true, parent);
        }
        if (klineDetailView != null) {
            // Amount precision comes from the security info provider; quoteContext is not checked
            // for null on this path.
            klineDetailView.updateKlineOpenGLData(index, highLightInfo, quoteContext.lastDoneDecimalFormat(),
                    quoteContext.getCounterId(), chartType, quoteContext.getIBaseSecurityInfoProvide().getAmountPrecision(), market);
        }
    }


    public void showMinuteHighlight(HighLightInfo highLightInfo, View parent, int bestIndex) {
        // A missing minute entry or a price of zero or less leaves the window closed.
        if (highLightInfo.minute == null || NumberUtils2.toDouble(highLightInfo.minute.price) <= 0) {
            return;
        }
        if (!isShowing()) {
            showAnchored(false, parent);
        }
        if (quoteContext == null || minuteDetailView == null) {
            return;
        }
        // The sub market is read from the detail that matches the security type: warrant, option,
        // or otherwise stock. If that detail is missing, the method returns after the window may
        // already be open.
        String market;
        if (QuoteUtils.isWarrant(quoteContext.getCounterId())) {
            if (quoteContext.getWarrantDetail() == null) {
                return;
            }
            market = quoteContext.getWarrantDetail().getSub_market();
        } else if (QuoteUtils.isOption(quoteContext.getCounterId())) {
            if (quoteContext.getOptionDetail() == null) {
                return;
            }
            market = quoteContext.getOptionDetail().getSubMarket();
        } else {
            if (quoteContext.getStockDetail() == null) {
                return;
            }
            market = quoteContext.getStockDetail().sub_market;
        }
        // The previous close comes from the highlight info itself, not from a caller argument.
        minuteDetailView.updateData(quoteContext.getCounterId(), highLightInfo, highLightInfo.prev_close,
                quoteContext.lastDoneDecimalFormat(), true, bestIndex, market);
    }


    public void showStatisticInfo(int index, String remark, View parent, int visibleItemCount, String formatPattern) {
        // TextUtils.isEmpty treats null the same as empty, so neither opens the window.
        if (TextUtils.isEmpty(remark)) {
            return;
        }
        if (!isShowing()) {
            showAnchored(true, parent);
        }
        if (klineDetailView != null) {
            klineDetailView.updateStatisticInfo(remark, index, quoteContext.lastDoneDecimalFormat(),
                    quoteContext.getCounterId(), visibleItemCount, quoteContext.getIBaseSecurityInfoProvide().getAmountPrecision());
        }

    }
}
