/*
 * Declares account features that other modules look up through ARouter's IProvider. These are two
 * captcha checks that answer through DeepKnowCallback or GeeCheckCallback, and a getter that
 * returns a list of market strings.
 */
package com.melritec.android.mdaccount.export.router;

import android.app.Activity;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

import captcha.DeepKnowCallback;
import captcha.GeeCheckCallback;

public interface AccountFeatureService extends IProvider {
    /**
     * Takes a LifecycleOwner, which geeCheck does not; geeCheck takes a scene string instead.
     */
    void deepKnowCheck(Activity activity, View view, String tag, String apiPath, LifecycleOwner lifecycleOwner, DeepKnowCallback callback);

    void geeCheck(Activity activity, View view, String scene, String tag, String apiPath, GeeCheckCallback callback);

    List<String> getSupportTraderHistoryOrderDefaultSettingMarketList();
}
