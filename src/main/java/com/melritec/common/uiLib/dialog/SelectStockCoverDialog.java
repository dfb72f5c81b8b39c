/*
 * Shows a dialog with a Cancel button and an album row that opens the system content picker for
 * images. The picked picture's stream is copied into a new cache file, and its path goes to
 * Callback.onFileSelected before the dialog closes. If the copy fails, the partial file is deleted
 * and an error toast is shown instead. Every dismissal, whatever its cause, runs the optional
 * dismiss listener.
 */
package com.melritec.common.uiLib.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melritec.common.R;
import com.melritec.common.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Picks the cover of a stock list: a picture from the album, copied into the cache, is handed on as a file. */
public class SelectStockCoverDialog extends BaseDialog {
    /**
     * Request code of the album intent; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int REQUEST_ALBUM = 3101;

    /** The picked cover: a local file (to upload) or a picture that has a URL already. */
    public interface Callback {
        void onFileSelected(String filePath);

        void onUrlSelected(String imageUrl);
    }

    private Callback callback;
    private Runnable dismissListener;

    public void setSelectCallback(Callback callback) {
        this.callback = callback;
    }

    public void setDismissListener(Runnable dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.common_dialog_select_stock_cover;
    }

    @Override
    protected void initContainerView(View containerView) {
        setLeftBtn(R.string.comm_cancel, v -> dismiss());
        containerView.findViewById(R.id.tv_cover_album).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE), REQUEST_ALBUM));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Read before the checks, so a null intent, a cancelled pick and a result of another
        // request all return without touching the cache.
        Uri picture = data == null ? null : data.getData();
        if (requestCode != REQUEST_ALBUM || resultCode != Activity.RESULT_OK || picture == null) {
            return;
        }
        // The millisecond time in the name gives picks made at different milliseconds separate
        // files.
        File file = new File(requireContext().getCacheDir(), "stock_cover_" + System.currentTimeMillis());
        try (InputStream in = requireContext().getContentResolver().openInputStream(picture); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
            ToastUtils.showErrorToast(R.string.common_tip_upload_image_file);
            return;
        }
        if (callback != null) {
            callback.onFileSelected(file.getPath());
        }
        dismiss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.run();
        }
    }
}
