/*
 * A click listener that opens LoginActivity pre-filled with the phone number and country code
 * currently in the given PhoneLoginActivity's phone input, then records a tracked click under the
 * same page id that activity reports. It reads the activity's bound view directly, so it is only
 * usable once that activity's views exist.
 */
package com.melritec.account.mvp.ui.activity;

import android.view.View;

import com.melritec.common.tracker.LbTrackerManager;

import listeners.OnViewClickListener;

class LoginRedirectListener extends OnViewClickListener {
    final PhoneLoginActivity activity;

    LoginRedirectListener(PhoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onViewClick(View v) {
        LoginActivity.start(
                this.activity.activity(),
                this.activity.inputPhone.getPhone(),
                this.activity.inputPhone.getCountryCode());
        LbTrackerManager.trackClick("50002", 3);
    }
}
