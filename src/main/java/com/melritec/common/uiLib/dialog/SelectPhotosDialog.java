/*
 * Offers a two-row choice between taking a photo and choosing from the album. The camera row only
 * calls the caller's camera listener. The album row registers a callback on PhotoPickerActivity,
 * starts it and closes this dialog. That callback then forwards each picked path to the photo
 * listener in list order. The listeners and multiSelect must be set before a row is tapped.
 */
package com.melritec.common.uiLib.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melritec.common.R;
import com.melritec.common.uiLib.activity.PhotoPickerActivity;
import com.melritec.common.uiLib.activity.PickerCallback;

import java.util.List;

/**
 * Where a photo comes from: the camera (left to the caller's listener) or the album, whose picked
 * photos reach the photo listener one path at a time.
 */
public class SelectPhotosDialog extends DialogFragment {

    public interface OnCameraClickListener {
        void onClick();
    }

    public interface OnPhotoSelectedListener {
        void onPhotoSelected(String path);
    }

    /**
     * Read when the album is opened: true starts the picker with 9 as its second argument, false
     * with 1.
     */
    private boolean multiSelect;
    private OnCameraClickListener onCameraClickListener;
    private OnPhotoSelectedListener onPhotoSelectedListener;

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setOnCameraClickListener(OnCameraClickListener listener) {
        this.onCameraClickListener = listener;
    }

    public void setOnPhotoSelectedListener(OnPhotoSelectedListener listener) {
        this.onPhotoSelectedListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String[] rows = {getString(R.string.common_media_take_photo), getString(R.string.common_media_choose_file)};
        return new AlertDialog.Builder(requireContext())
                .setItems(rows, (d, which) -> {
                    // Index 0 is the take-photo entry of rows; any other index, which is row 1
                    // here, opens the album.
                    if (which == 0) {
                        if (onCameraClickListener != null) {
                            onCameraClickListener.onClick();
                        }
                    } else {
                        pickFromAlbum();
                    }
                })
                .create();
    }

    private void pickFromAlbum() {
        // Copied into a local so the pending callback keeps the listener set at this moment, even
        // if the setter is called again later.
        OnPhotoSelectedListener listener = onPhotoSelectedListener;
        PhotoPickerActivity.Companion.setCallback(new PickerCallback() {
            @Override
            public void onImagesPicked(@Nullable List<String> paths) {
                // A null path list or a missing listener drops the result; an empty list calls
                // nothing.
                if (paths == null || listener == null) {
                    return;
                }
                for (String path : paths) {
                    listener.onPhotoSelected(path);
                }
            }
        });
        PhotoPickerActivity.Companion.start(requireContext(), multiSelect ? 9 : 1);
        dismiss();
    }
}
