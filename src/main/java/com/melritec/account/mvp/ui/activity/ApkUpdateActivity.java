/*
 * Transparent host for the app-update prompt: it takes the version and silent-download flag from
 * route extras, shows an update bottom sheet built from them, and finishes when the sheet is
 * dismissed, fading out on exit.
 */
package com.melritec.account.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.R;
import com.melritec.account.ui.dialog.ApkUpdateBottomSheetDialog;
import com.melritec.common.base.BaseBottomSheetDialogFragment;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.global.entity.ApkVersion;
import com.melritec.common.utils.ActivityHelper;

@Route(path = "/account/apkUpgrade")
public class ApkUpdateActivity extends FBaseActivity {
    @Autowired(name = "apk_version")
    ApkVersion apkVersion;
    @Autowired(name = "enable_download_apk_silent")
    boolean enableDownloadApkSilent;

    /**
     * Skips finish() when the activity is already finishing, for example when the sheet's dismiss
     * listener fires after finishing has begun.
     */
    private void finishSafely() {
        if (isFinishing()) {
            return;
        }
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_apk_update2;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is in effect before the window content
        // is created.
        ActivityHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initParams() {
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setSwipeBackEnable(false);
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    protected void initViews() {
        // Without a version there is nothing to show, so the activity closes at once.
        if (apkVersion == null) {
            finish();
            return;
        }
        BaseBottomSheetDialogFragment apkUpdateBottomSheetDialog = ApkUpdateBottomSheetDialog.factory.newInstance(
                apkVersion, enableDownloadApkSilent);
        apkUpdateBottomSheetDialog.setDismissListener(this::finishSafely);
        apkUpdateBottomSheetDialog.show(getSupportFragmentManager(), "ApkUpdateBottomSheetDialog");
    }

    @Override
    public void finish() {
        super.finish();
        // No enter animation for the screen underneath, and this activity fades out.
        overridePendingTransition(0, R.anim.view_alpha_out);
    }
}
