/*
 * Shows a notice built from a NotifyDialogConfig through BaseDialog's title, message and buttons,
 * and runs as an IDialog, so a queue decides when showIDialog is called. setConfig and
 * setFragmentManager must be called first, because preInit and showIDialog read both without
 * checks. The config's callback hears confirm or skip from a button, or cancel for any other
 * close. The dismiss listener is told both when the notice closes and when showIDialog skips it,
 * so the queue can go on either way.
 */
package com.melritec.account.ui.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.melritec.account.AccountConfig;
import com.melritec.account.R;
import com.melritec.common.global.entity.NotifyDialogConfig;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.manager.dialog.IDialog;
import com.melritec.common.manager.dialog.OnIDialogDismissListener;
import com.melritec.common.uiLib.dialog.BaseDialog;

/**
 * A notice about the member's account opening (title, message, a list of points and an action),
 * queued through DialogManager. A notice with a key shows once; with an expiry key it shows again
 * once the server's number of seconds (config value under that key) has passed.
 */
public class AccountOpenNotificationDialog extends BaseDialog implements IDialog {
    private NotifyDialogConfig config;
    private FragmentManager fragmentManager;
    private OnIDialogDismissListener dismissListener;
    /**
     * Set by a button before the dialog closes, so onDismiss can tell a button close from any
     * other close and report cancel only for the latter.
     */
    private boolean acted;

    public static AccountOpenNotificationDialog newInstance() {
        return new AccountOpenNotificationDialog();
    }

    /** The key under which a notice of this type remembers that it was shown. */
    public static String getDialogKey(int type) {
        return "account_open_notify_" + type;
    }

    public void setConfig(NotifyDialogConfig config) {
        this.config = config;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    protected int getContentLayoutResId() {
        return 0;
    }

    @Override
    protected void preInit() {
        StringBuilder message = new StringBuilder(config.message == null ? "" : config.message);
        if (config.items != null) {
            for (String item : config.items) {
                // Each point goes on its own line after a bullet. For example, message "Hi" with
                // items [a, b] gives "Hi\n• a\n• b".
                message.append("\n• ").append(item);
            }
        }
        setTitle(config.title);
        setMessage(message, 0);
        if (config.flag) {
            setLeftBtn(R.string.account_notify_later, v -> act(false));
        }
        setRightBtn(TextUtils.isEmpty(config.action) ? getString(R.string.common_ok) : config.action, v -> act(true));
    }

    private void act(boolean confirm) {
        acted = true;
        dismissAllowingStateLoss();
        if (config.callback != null) {
            if (confirm) {
                config.callback.onConfirm();
            } else {
                config.callback.onSkip();
            }
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!acted && config.callback != null) {
            config.callback.onCancel();
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void showIDialog() {
        long now = System.currentTimeMillis() / 1000L;
        String key = config.dialogKey;
        if (key != null) {
            long shownAt = AccountConfig.getInstance().getLong(key);
            long expire = config.expireKey == null ? 0L
                    : parseSeconds(ConfigManager2.getInstance().getConfigString(config.expireKey));
            // All times are in seconds, and a stored time of 0 or less counts as never shown. A
            // notice shown before with no positive expiry never shows again. Otherwise, for
            // example, a notice shown at 1000 with expiry 3600 is skipped at 2000 (1000 < 3600)
            // and shown again at 5000, which is then stored.
            if (shownAt > 0L && (expire <= 0L || now - shownAt < expire)) {
                if (dismissListener != null) {
                    // A skipped notice still reports a dismissal, so the queue moves on to the
                    // next dialog.
                    dismissListener.onDismiss();
                }
                return;
            }
            AccountConfig.getInstance().putLong(key, now);
        }
        show(fragmentManager);
    }

    /**
     * A null, blank or non-numeric config value gives 0, which makes the notice show only once.
     */
    private static long parseSeconds(String value) {
        try {
            return value == null ? 0L : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    @Override
    public void setDialogDismissListener(OnIDialogDismissListener listener) {
        this.dismissListener = listener;
    }
}
