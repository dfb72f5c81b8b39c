/*
 * Download callback for a view-less image save: on success it decodes the file into the gallery
 * and shows the success toast, and on any failure it shows the save-failure toast.
 */
package com.melritec.common.uiLib.share;

import com.melritec.common.R;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.uitls.BitmapUtils2;

import java.io.File;

import appcontext.AppContextHolder;

import callback.RequestCallback;

class SaveImageCallback extends RequestCallback<File> {
    final CommonSharePlatformView sharePlatformView;

    SaveImageCallback(CommonSharePlatformView view) {
        sharePlatformView = view;
    }

    @Override
    public void onReqSuccess(File file) {
        BitmapUtils2.saveBitmapToGallery(AppContextHolder.getAppContext(), BitmapUtils2.fileToBitmap(file));
        ToastUtils.showToastRes(R.string.save_image_success);
    }

    @Override
    public void onReqFailed(int i, String msg) {
        // The error code and message are ignored; every failure shows the same toast.
        ToastUtils.showToastRes(R.string.save_pic_fail);
    }
}
