package com.melritec.account.geetest;

import com.geetest.captcha.GTCaptchaClient;
import com.geetest.onepass.OnePassClient;

import captcha.SendCodeCallback;
import captcha.VerifyCodeCallback;

/**
 * The GeeTest captcha (SDK stand-in: see stubs/) shown before a code is sent or a login is
 * submitted; its ticket goes with the request it guards.
 */
public class GeeCheckApi {

    /** The captcha for [scene] (e.g. "login"); [type] is what it guards ("sms", "unperceptive"). */
    public void requestLoginCaptcha(String scene, SendCodeCallback callback, boolean showLoading, String type) {
        GTCaptchaClient.verify(new GTCaptchaClient.Listener() {
            @Override
            public void onSuccess(String ticket) {
                callback.onSuccess(ticket);
            }

            @Override
            public void onFailure(String code, String message) {
                callback.onFailed(code, message, false);
            }
        });
    }

    /**
     * The captcha, then the carrier's check that [phone] is this phone's number (OnePass, SDK
     * stand-in: see stubs/): a confirmed number needs no SMS code; else the caller falls back to one.
     */
    public void requestOnePass(String phone, String scene, VerifyCodeCallback callback, String type) {
        requestLoginCaptcha(scene, new SendCodeCallback() {
            @Override
            public void onSuccess(String ticket) {
                OnePassClient.verify(phone, new OnePassClient.Listener() {
                    @Override
                    public void onSuccess(String processId, String token) {
                        callback.onOnePassSuccess(ticket, token, processId);
                    }

                    @Override
                    public void onFailure(String code) {
                        callback.onFallback(ticket);
                    }
                });
            }

            @Override
            public void onFailed(String code, String msg, boolean needToast) {
                callback.onFailed(code, msg, needToast);
            }
        }, true, type);
    }

    /** The ticket of the captcha show() put up, until the retried request takes it. */
    private static String solvedTicket;

    /** The server asked for a captcha (403): show one; the retried request carries its ticket (takeTicket). */
    public static void show() {
        new GeeCheckApi().requestLoginCaptcha("login", new SendCodeCallback() {
            @Override
            public void onSuccess(String geeTickets) {
                solvedTicket = geeTickets;
            }

            @Override
            public void onFailed(String code, String msg, boolean needToast) {
            }
        }, false, "unperceptive");
    }

    /** The ticket solved after a 403 (once), or null. */
    public static String takeTicket() {
        String ticket = solvedTicket;
        solvedTicket = null;
        return ticket;
    }

    public static void retryCheck() {
        show();
    }
}
