/*
 * Empties the app's internal and external cache folders, deleting their contents depth-first while
 * keeping the two folders themselves.
 */
package com.melritec.core.uitls;

import android.content.Context;

import java.io.File;

/**
 * Empties the app's caches (the cache folders; settings stay).
 */
public final class ClearCacheUtils {

    private ClearCacheUtils() {
    }

    public static void clearAll(Context context) {
        delete(context.getCacheDir());
        delete(context.getExternalCacheDir());
    }

    private static void delete(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // A folder's contents go first, as File.delete fails on a non-empty folder.
            if (f.isDirectory()) {
                delete(f);
            }
            f.delete();
        }
    }
}
