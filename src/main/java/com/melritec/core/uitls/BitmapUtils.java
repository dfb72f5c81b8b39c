package com.melritec.core.uitls;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * Bitmaps made from media files.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** The first frame of the video at path, or null when it can't be read. */
    public static Bitmap getVideoFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
