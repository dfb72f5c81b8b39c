/*
 * Web page for submitting feedback, with its URL read from remote config under
 * "qiyu_feedback_submit" and the account's fid appended as a query parameter. The title bar's
 * right button opens the feedback history. It is shown only when the "qiyu_feedback_list" config
 * is non-empty, the same key that QiyuFeedbackHistoryActivity loads.
 */
package com.melritec.account.mvp.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.R;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.utils.FastClickUtils;
import com.melritec.common.utils.UrlBuilder;
import com.melritec.common.webview.WebViewActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/mine/user_feedback/submit")
public class QiyuFeedbackActivity extends WebViewActivity {

    @Override
    protected void initParams() {
        // super runs first, so the values below replace what the base class set.
        super.initParams();
        title = "";
        mSensitive = true;
        isShowCloseBtn = true;
        shareInfo = null;
        barStyle = 3;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Clears the button's icon so only the history text shows.
        getTitleBar().setRightButtonDrawable(0);
        TextView titleBarRightBtn = getTitleBar().getTitleBarRightBtn();
        if (TextUtils.isEmpty(ConfigManager2.getInstance().getString("qiyu_feedback_list"))) {
            titleBarRightBtn.setVisibility(View.GONE);
        } else {
            titleBarRightBtn.setVisibility(View.VISIBLE);
            titleBarRightBtn.setText(R.string.account_qiyu_feedback_history);
            titleBarRightBtn.setOnClickListener(v -> {
                // A fast repeat tap is still tracked but does not navigate.
                if (FastClickUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                ServiceRouter.INSTANCE.feedbackHistory().navigation(v.getContext());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    @Override
    protected String parseUrl() {
        String url = ConfigManager2.getInstance().getString("qiyu_feedback_submit");
        // An empty config value is returned as is; fid is appended only to a real URL.
        if (!TextUtils.isEmpty(url)) {
            Map<String, String> map = new HashMap<>();
            AccountService accountService =
                    (AccountService) ServiceRouter.instance.accountService();
            map.put("fid", accountService.getFid());
            url = UrlBuilder.appendParams(url, map);
        }
        return url;
    }
}
