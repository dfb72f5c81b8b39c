/*
 * Offers photo capture, video capture and file choice as rows of an alert dialog, and reports one
 * outcome to a MediaPickerListener. The file row calls onSelectFile; a capture row starts the
 * camera through the activity's result registry, and onCaptured writes the result into the cache
 * directory before reporting the file. Cancelling, failing to launch or failing to save report
 * onCancel or onFail instead. Every report goes through answer, so the listener must be set before
 * the dialog is shown.
 */
package com.melritec.common.uiLib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melritec.common.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Asks where a page's photo or video comes from: the camera (a photo, a video) or a file. A camera
 * take is saved in the cache and handed on as a file; backing out cancels.
 */
public class MediaPickerDialog extends DialogFragment {

    public interface MediaPickerListener {
        void onPicked(File file);

        void onSelectFile();

        void onCancel();

        void onFail();
    }

    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_VIDEO = 2;

    private boolean pickImage;
    private boolean pickVideo;
    private MediaPickerListener listener;
    private boolean answered;

    public MediaPickerDialog setPickImage(boolean pickImage) {
        this.pickImage = pickImage;
        return this;
    }

    public MediaPickerDialog setPickVideo(boolean pickVideo) {
        this.pickVideo = pickVideo;
        return this;
    }

    public void setListener(MediaPickerListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // rows and actions are parallel lists indexed by the tapped row, with the file row always
        // last as action 0; with only pickImage, actions are 1 and 0, so tapping the second row
        // picks a file.
        List<String> rows = new ArrayList<>();
        List<Integer> actions = new ArrayList<>();
        if (pickImage) {
            rows.add(getString(R.string.common_media_take_photo));
            actions.add(REQUEST_PHOTO);
        }
        if (pickVideo) {
            rows.add(getString(R.string.common_media_record_video));
            actions.add(REQUEST_VIDEO);
        }
        rows.add(getString(R.string.common_media_choose_file));
        actions.add(0);
        return new AlertDialog.Builder(requireContext())
                .setItems(rows.toArray(new String[0]), (d, which) -> onRow(actions.get(which)))
                .create();
    }

    private void onRow(int action) {
        if (action == 0) {
            answer(() -> listener.onSelectFile());
            return;
        }
        Intent intent = new Intent(action == REQUEST_PHOTO ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE);
        Context context = requireContext().getApplicationContext();
        // The screen's result registry: the answer arrives after this dialog has gone.
        AtomicReference<ActivityResultLauncher<Intent>> launcher = new AtomicReference<>();
        // The callback needs the launcher to unregister itself, but register only returns it
        // afterwards, hence the AtomicReference.
        launcher.set(requireActivity().getActivityResultRegistry().register("media_picker",
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    launcher.get().unregister();
                    onCaptured(context, action == REQUEST_PHOTO, result.getResultCode(), result.getData());
                }));
        try {
            launcher.get().launch(intent);
        } catch (RuntimeException e) {
            launcher.get().unregister();
            answer(() -> listener.onFail());
        }
    }

    private void onCaptured(Context context, boolean photo, int resultCode, @Nullable Intent data) {
        // A result other than RESULT_OK, or one without data, counts as a cancel.
        if (resultCode != Activity.RESULT_OK || data == null) {
            answer(() -> listener.onCancel());
            return;
        }
        File file = new File(context.getCacheDir(), "media_" + System.currentTimeMillis() + (photo ? ".jpg" : ".mp4"));
        try (OutputStream out = new FileOutputStream(file)) {
            if (photo) {
                // A photo is read as the Bitmap in the result's data extra and written as JPEG at
                // quality 90.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                try (InputStream in = context.getContentResolver().openInputStream(data.getData())) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the stream, which stops the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            answer(() -> listener.onPicked(file));
        } catch (Exception e) {
            answer(() -> listener.onFail());
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        answer(() -> listener.onCancel());
    }

    /** The listener hears one answer per dialog. */
    private void answer(Runnable call) {
        // With no listener set nothing is called and answered stays false, so a later answer can
        // still be heard.
        if (!answered && listener != null) {
            answered = true;
            call.run();
        }
    }
}
