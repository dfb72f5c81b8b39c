package com.melritec.common.utils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

/**
 * Asks for runtime permissions after telling why: a dialog (title, message); Cancel ends with
 * callback.cancel(), OK asks the platform and hands each answer to onResult (errors to
 * callback.onError).
 */
public final class PermissionRequester {

    public interface RequestCallback {
        void onError(Throwable e);

        void cancel();
    }

    private PermissionRequester() {
    }

    /** type: the asking scene, as the caller names it. */
    public static void requestPermission(FragmentActivity activity, Consumer<Permission> onResult, int titleRes, int messageRes,
                                         RequestCallback callback, String type, String... permissions) {
        new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setCancelable(false)
                .setNegativeButton(com.melritec.common.R.string.common_cancel, (dialog, which) -> callback.cancel())
                .setPositiveButton(com.melritec.common.R.string.common_ok, (dialog, which) ->
                        new RxPermissions(activity).requestEach(permissions).subscribe(onResult, callback::onError))
                .show();
    }
}
