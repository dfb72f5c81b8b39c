package com.melritec.common.debug;

import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.common.R;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.utils.IpCheckUtil;
import com.melritec.common.webview.WebViewUtils;
import com.melritec.core.network.DownloadManager;

import prefs.AppPreferences;

/**
 * The debug build's host switch (opened by five taps on the phone login page): sets the app's hosts for mainland
 * China or global through IpCheckUtil and shows the ones now in use.
 */
@Route(path = "/app/change_host")
public class ChangeHostActivity extends FBaseActivity {

    private TextView current;

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_change_host;
    }

    @Override
    protected void initViews() {
        current = findViewById(R.id.change_host_current);
        findViewById(R.id.change_host_cn).setOnClickListener(v -> apply(true));
        findViewById(R.id.change_host_global).setOnClickListener(v -> apply(false));
        showCurrent();
    }

    private void apply(boolean isCN) {
        IpCheckUtil.IpChecker.applyRegionSettings(isCN, false);
        showCurrent();
    }

    private void showCurrent() {
        current.setText(getString(AppPreferences.isCN() ? R.string.common_change_host_cn : R.string.common_change_host_global)
                + "\n" + DownloadManager.getInstance().getBaseUrl() + "\n" + WebViewUtils.getBaseUrl());
    }
}
