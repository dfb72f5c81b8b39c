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

    /** A content address of the file (how pages and other apps get it). */
    public static Uri toUri(File file) {
        return Uri.fromFile(file);
    }

    /** The folder name under the app's files (made if missing when create). */
    public static File getDir(Context context, String name, boolean create) {
        File dir = new File(context.getFilesDir(), name);
        if (create) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getDirPath(Context context, String name, boolean create) {
        return getDir(context, name, create).getPath();
    }

    /** Deletes what the folder holds, and the folder itself when deleteSelf. */
    public static void clearDir(File dir, boolean deleteSelf) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    clearDir(file, true);
                } else {
                    file.delete();
                }
            }
        }
        if (deleteSelf && dir != null) {
            dir.delete();
        }
    }

    /** Copies what uri holds to the file at path; false when it could not be read or written. */
    public static boolean copyToFile(Context context, Uri uri, String path) {
        try (java.io.InputStream in = context.getContentResolver().openInputStream(uri);
             java.io.OutputStream out = new java.io.FileOutputStream(path)) {
            if (in == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (java.io.IOException | RuntimeException e) {
            return false;
        }
    }

    /** Deletes the file or folder (with what it holds) at path. */
    public static boolean deleteFile(String path) {
        File file = path == null ? null : new File(path);
        if (file != null && file.isDirectory()) {
            clearDir(file, true);
            return !file.exists();
        }
        return deleteFile(file);
    }

    /** Whether path names an existing file that is not empty. */
    public static boolean isValidFile(String path) {
        File file = path == null ? null : new File(path);
        return file != null && file.isFile() && file.length() > 0;
    }
}
