/*
 * Inflates the upgrade sheet and sets it up from a single force flag, which the factory stores in
 * the fragment arguments so it is read back the same way when the sheet is recreated. A forced
 * sheet can't be cancelled or dragged and hides the later button. When the upgrade isn't forced,
 * confirm and later both just dismiss the sheet.
 */
package com.melritec.account.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melritec.account.R;
import com.melritec.common.base.BaseBottomSheetDialogFragment;
import com.melritec.common.global.entity.ApkVersion;

/**
 * The upgrade offer ApkUpdateActivity shows: a forced upgrade can't be put off or swiped away.
 */
public class ApkUpdateBottomSheetDialog extends BaseBottomSheetDialogFragment {

    public static final Factory factory = new Factory();

    public static class Factory {
        public ApkUpdateBottomSheetDialog newInstance(ApkVersion apkVersion, boolean enableDownloadApkSilent) {
            ApkUpdateBottomSheetDialog dialog = new ApkUpdateBottomSheetDialog();
            Bundle args = new Bundle();
            args.putBoolean("force", apkVersion.isForce());
            dialog.setArguments(args);
            return dialog;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_dialog_apk_update, container, false);
        // requireArguments throws if the sheet was created without arguments, as happens when the
        // factory isn't used.
        boolean force = requireArguments().getBoolean("force");
        setCancelable(!force);
        if (force) {
            disableDraggable();
        }
        // The first commit names no download or store call for confirm: a forced upgrade's sheet stays up.
        view.findViewById(R.id.tv_upgrade_confirm).setOnClickListener(v -> {
            if (!force) {
                dismiss();
            }
        });
        View later = view.findViewById(R.id.tv_upgrade_cancel);
        // GONE rather than INVISIBLE, so the hidden later button takes no space in the layout.
        later.setVisibility(force ? View.GONE : View.VISIBLE);
        later.setOnClickListener(v -> dismiss());
        return view;
    }
}
