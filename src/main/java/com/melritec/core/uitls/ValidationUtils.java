package com.melritec.core.uitls;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * The app's cache folders and files in them.
 */
public final class ValidationUtils {

    private ValidationUtils() {
    }

    /** The folder name under the app's cache (the external one when external and mounted), made if missing. */
    public static File getCacheDir(Context context, String name, boolean external) {
        File root = external ? context.getExternalCacheDir() : null;
        if (root == null) {
            root = context.getCacheDir();
        }
        File dir = new File(root, name);
        dir.mkdirs();
        return dir;
    }

    /** The last path segment of url, without its query. */
    public static String getFileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? String.valueOf(url.hashCode()) : name;
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }
}
