/*
 * Fetches an interest-point message for the current member and shows it in a small popup near an
 * anchor view, limited by a show count and a minimum interval. requestInterestPoint makes the
 * request. On success with a non-empty body, it fills the text view and calls showPopup. showPopup
 * asks shouldShow before building a new window around the same content view. The count, the last
 * show time and the saved maximum live in InterestPointConfig, while the limits are read from
 * ConfigManager.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melritec.common.global.entity.InterestPointInfo;
import com.melritec.common.manager.ConfigManager;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;
import com.melritec.market.config.InterestPointConfig;

import app.timing.QuoteApiWrapper;

import global.longbridge.libpierui.popup.RelativePopupWindow;

import callback.RequestCallback;

public class InterestPointPopup {
    private RelativePopupWindow popupWindow;
    private TextView contentTextView;
    private View contentView;

    public InterestPointPopup(Context context) {
        initViews(context);
    }

    private void initViews(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.market_view_interest_point, null);
        contentTextView = contentView.findViewById(R.id.tv_interest_point);
    }

    /**
     * Reached only from a successful request, after the text has been set.
     */
    private void showPopup(View anchor) {
        if (anchor.getContext() == null) {
            return;
        }
        // shouldShow records a show as a side effect, so it runs only after the context check and
        // just before the window is created.
        if (!shouldShow()) {
            return;
        }
        // Each show builds a new window around the same contentView, so any window still on screen
        // is dismissed first.
        dismissPopup();
        popupWindow = new RelativePopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        // The vertical offset is the anchor's height plus 4dp, negated.
        popupWindow.showOnAnchor(anchor, 4, 0, 0,
                DensityUtils.dp2px(-4) - anchor.getHeight(), true);
    }

    /**
     * Returns true, and records the show time and count, when the popup may appear. Example: with
     * max count 3, interval 600 seconds, count 1 and the last show 5 minutes ago, 300000 ms is not
     * above 600000 ms, so it returns false and records nothing.
     */
    public boolean shouldShow() {
        // When the configured maximum differs from the saved one, the saved value is updated and
        // the count restarts at zero, so a new limit starts fresh.
        if (InterestPointConfig.getSavedMaxCount() != ConfigManager.getInstance().getInterestPointMaxCount()) {
            InterestPointConfig.setSavedMaxCount(ConfigManager.getInstance().getInterestPointMaxCount());
            InterestPointConfig.resetShowCount();
        }

        long time = InterestPointConfig.getLastShowTime();
        long now = System.currentTimeMillis();

        if (InterestPointConfig.getShowCount() < ConfigManager.getInstance().getInterestPointMaxCount()) {  // 未达最大显示次数
            // A last show time of 0 means no show has been recorded yet, so the first show skips
            // the interval check.
            if (time == 0) {
                InterestPointConfig.setLastShowTime(now);
                InterestPointConfig.increaseShowCount();
                return true;
            } else {
                // The interval is compared with a millisecond difference, hence the multiplication
                // by 1000.
                if ((now - time) > ConfigManager.getInstance().getInterestPointInterval() * 1000L) {  //已大于显示间隔值
                    InterestPointConfig.setLastShowTime(now);
                    InterestPointConfig.increaseShowCount();
                    int showTimes = InterestPointConfig.getShowCount();
                    return true;
                }
            }
        }
        return false;
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void requestInterestPoint(final View anchor) {
        AccountService accountService = ServiceRouter.INSTANCE.accountService();
        QuoteApiWrapper.instance.getInterestPoint(accountService.getMemberId())
                .enqueue(new RequestCallback<InterestPointInfo>() {
                    @Override
                    public void onReqSuccess(InterestPointInfo interestPointInfo) {
                        if (interestPointInfo != null && !TextUtils.isEmpty(interestPointInfo.getBody())) {
                            if (InterestPointPopup.this.contentTextView != null) {
                                InterestPointPopup.this.contentTextView.setText(interestPointInfo.getBody());
                                showPopup(anchor);
                            }
                        }
                    }

                    @Override
                    public void onReqFailed(int code, String reason) {
                    }
                });
    }
}
