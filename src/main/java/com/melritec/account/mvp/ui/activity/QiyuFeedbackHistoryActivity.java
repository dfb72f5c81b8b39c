/*
 * Web page showing feedback history from the "qiyu_feedback_list" config URL, with the account's
 * fid appended and the title bar's right button hidden.
 */
package com.melritec.account.mvp.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.utils.UrlBuilder;
import com.melritec.common.webview.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/mine/user_feedback/list")
public class QiyuFeedbackHistoryActivity extends WebViewActivity {

    @Override
    protected void initViews() {
        super.initViews();
        // Hidden after super.initViews so the base setup cannot show it again.
        getTitleBar().getTitleBarRightBtn().setVisibility(View.GONE);
    }

    @Override
    protected String parseUrl() {
        String url = ConfigManager2.getInstance().getString("qiyu_feedback_list");
        // An empty config value is returned unchanged and no fid is added.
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
