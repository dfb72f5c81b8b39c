package com.melritec.core.uitls;

import java.io.File;

import appcontext.AppContextHolder;

/**
 * Image files of the app.
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    /** A new file in the app's cache for a cropped image. */
    public static String getCropOutputPath() {
        return new File(AppContextHolder.get().getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg").getPath();
    }
}
