package com.melritec.account.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.melritec.account.R;

import prefs.AppPreferences;

/**
 * The user agreement and privacy policy the member accepts before logging in.
 */
public final class AgreementHelper {
    static final String KEY_AGREED = "account_agreement_agreed";

    private AgreementHelper() {
    }

    public static boolean isAgreed() {
        return AppPreferences.getBoolean(KEY_AGREED);
    }

    /** What waits for the member to accept the agreements. */
    public interface AgreementAction {
        void onAgree();

        default void onDisagree() {
        }

        default void execute() {
            onAgree();
        }

        default void run() {
            onAgree();
        }
    }

    /** Asks the member to accept the user agreement and security guide; [onAgree] runs once they do. */
    public static void showAgreementDialog(Context context, AgreementAction onAgree) {
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.account_agreement_dialog_msg,
                        context.getString(R.string.common_user_agreement), context.getString(R.string.common_security_guide)))
                .setPositiveButton(R.string.common_agree, (dialog, which) -> onAgree.onAgree())
                .setNegativeButton(R.string.common_cancel, (dialog, which) -> onAgree.onDisagree())
                .show();
    }
}
