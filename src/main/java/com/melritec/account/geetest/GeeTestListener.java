package com.melritec.account.geetest;

import android.app.Activity;

/** What the one-tap login page reports to the screen that started it. */
public interface GeeTestListener {
    /** The auth page is up. */
    void onActivityReady(Activity activity);

    /** One-tap login can't run (e.g. no carrier network): the screen falls back to SMS login. */
    void onVerifyError(String code, String message);

    void onProtocolToggle();

    /** The member tapped login before accepting the agreements. */
    void onAgreementRequired();

    void onUserCancel();

    /** The carrier's token for the member's number. */
    void onSuccess(String token);
}
