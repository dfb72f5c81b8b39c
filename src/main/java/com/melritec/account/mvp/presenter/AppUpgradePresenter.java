/*
 * Asks AppUpdateUtils for the newest APK version and decides whether to show the upgrade dialog. A
 * forced version is shown on every check. A non-forced one is throttled by the last alert time
 * kept in AppPreferences. A null result or a failed check shows nothing.
 */
package com.melritec.account.mvp.presenter;

import com.melritec.common.global.entity.ApkVersion;
import com.melritec.common.utils.AppUpdateUtils;
import com.melritec.core.uitls.NumberUtils2;

import contract.AppUpgradeContract;
import prefs.AppPreferences;

public class AppUpgradePresenter extends AppBasePresenter<AppUpgradeContract.Model, AppUpgradeContract.View> {

    public void checkAppUpgrade() {
        AppUpdateUtils.checkUpdate(new AppUpdateUtils.UpdateCallback() {
            @Override
            public void onResult(ApkVersion apkVersion) {
                if (apkVersion == null) {
                    return;
                }
                // a non-forced update is shown only once the alert interval has passed and the dialog is enabled
                if (!apkVersion.isForce()) {
                    long lastAlterTime = AppPreferences.getLastUpgradeAlertTime();
                    // Elapsed time is measured in whole seconds, and the parsed alert frequency is
                    // compared in the same unit. With the last alert 3600 s ago and a frequency of
                    // "86400", 3600 <= 86400, so the dialog stays hidden.
                    if ((System.currentTimeMillis() - lastAlterTime) / 1000 <=
                            NumberUtils2.parseLong(apkVersion.getAlertFrequency()) ||
                            !apkVersion.isShowUpgradeDialog()) {
                        return;
                    }
                }
                // The time is stored before the dialog opens, so the next non-forced alert waits a
                // full interval from now. Forced versions also reset this time.
                AppPreferences.setLastUpgradeAlertTime(System.currentTimeMillis());
                AppUpdateUtils.showUpgradeDialog(apkVersion);
            }

            // A failed check changes nothing: no dialog and no stored time.
            @Override
            public void onFailed() {

            }
        });
    }
}
