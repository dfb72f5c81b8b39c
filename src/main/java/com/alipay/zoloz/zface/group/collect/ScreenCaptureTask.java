/*
 * Takes one snapshot of the camera preview with PixelCopy when the params enable screen collection
 * and the view host is a CameraSurfaceView. The copy is asynchronous: ScreenCopyListener stores
 * the image, reports the end and opens doneLatch. In the other paths (collection disabled, another
 * view type, or the request throwing) this class reports the end and opens the latch itself, so
 * each path opens it.
 */
package com.alipay.zoloz.zface.group.collect;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.PixelCopy;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.hardware.camera.impl.util.CameraParamUtils;
import com.alipay.zoloz.hardware.camera.widget.CameraSurfaceView;
import com.alipay.zoloz.hardware.camera.widget.CameraViewHost;
import com.alipay.zoloz.zface.group.CollectContext;

import java.util.HashMap;
import java.util.Map;

public class ScreenCaptureTask implements CollectTask {

    private CollectContext context;

    /**
     * PixelCopy is an API 24 class, which is the lint warning this annotation silences.
     */
    @SuppressLint({"NewApi"})
    protected void captureScreen(CollectContext collectContext) {
        Map<String, Object> frame = collectContext.params;
        // The context is stored before any branch, because reportScreenEnd reads this field.
        this.context = collectContext;
        if (CameraParamUtils.isScreenCollectEnabled(frame)) {
            CameraViewHost cameraViewHost = collectContext.viewHost;
            if (!(cameraViewHost instanceof CameraSurfaceView)) {
                this.reportScreenEnd("not need to collect screen");
                collectContext.doneLatch.countDown();
            } else {
                CameraSurfaceView cameraSurfaceView = (CameraSurfaceView) cameraViewHost;
                // RGB_565 takes 2 bytes per pixel, so a 720x1280 context gives a bitmap of
                // 1,843,200 bytes.
                Bitmap cacheBitmap = Bitmap.createBitmap(collectContext.width, collectContext.height, Bitmap.Config.RGB_565);

                try {
                    // The callback runs on the view's handler thread, and it gets the params map
                    // so it can record the capture time.
                    PixelCopy.request(cameraSurfaceView, cacheBitmap, new ScreenCopyListener(this, collectContext, cacheBitmap, frame), cameraSurfaceView.getHandler());
                } catch (Exception e) {
                    BioLog.e(e);
                    this.reportScreenEnd("collect screen failure: " + e.getMessage());
                    collectContext.doneLatch.countDown();
                }
            }
        } else {
            this.reportScreenEnd("not need to collect screen");
            collectContext.doneLatch.countDown();
        }
    }

    @Override
    public void execute(CollectContext context) {
        this.captureScreen(context);
    }

    void reportScreenEnd(String msg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("msg", msg);
        this.context.report("collectScreenTaskEnd", params);
    }
}
