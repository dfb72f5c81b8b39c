/*
 * Receives the PixelCopy result. On success it turns the bitmap into a "screen" blob element, adds
 * it to the context's blobs and puts the current time in params under screen_timestamp. On any
 * other result it only reports a failure.
 */
package com.alipay.zoloz.zface.group.collect;

import android.graphics.Bitmap;
import android.view.PixelCopy;

import com.alipay.zoloz.toyger.blob.model.BlobElementImpl;
import com.alipay.zoloz.zface.group.CollectContext;

import java.util.Map;

class ScreenCopyListener implements PixelCopy.OnPixelCopyFinishedListener {

    final Map<String, Object> params;
    final CollectContext context;
    final Bitmap bitmap;
    final ScreenCaptureTask outer;


    ScreenCopyListener(ScreenCaptureTask aScreenCaptureTask, CollectContext aCollectContext, Bitmap aBitmap, Map<String, Object> params) {
        this.outer = aScreenCaptureTask;
        this.context = aCollectContext;
        this.bitmap = aBitmap;
        this.params = params;
    }

    @Override
    public void onPixelCopyFinished(int copyResult) {
        if (copyResult == PixelCopy.SUCCESS) {
            BlobElementImpl screenElem = context.toygerEngine.getBlobManager().generateFaceElem(bitmap, "screen");
            context.blobElements.add(screenElem);
            params.put("screen_timestamp", String.valueOf(System.currentTimeMillis()));
        }

        // The latch opens whatever the result, after the end report, so a failed copy does not
        // leave the waiter blocked.
        outer.reportScreenEnd(copyResult == PixelCopy.SUCCESS ? "collect screen success: " : "collect screen failure: ");
        context.doneLatch.countDown();
    }
}
