/*
 * Writes a bitmap as a full-quality PNG into the shared image collection through MediaStore, then
 * shows a localized success toast. It returns the new item's Uri, or null on failure.
 */
package com.ralberio.pandalib.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.OutputStream;

import app.login.LocalizedStrings;

/** Saves a share card into the phone's gallery as a PNG. */
public class ImageSaver {

    public static Uri saveBitmapToGallery(Context context, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        // The millisecond timestamp gives each file a distinct name of the form
        // panda_share_<millis>.png.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "panda_share_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        ContentResolver resolver = context.getContentResolver();
        // insert creates an empty entry first; a null result means the store refused it, and
        // nothing is written.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // On a write failure the empty entry is removed, so no broken image is left in the
            // gallery.
            resolver.delete(uri, null, null);
            return null;
        }
        Toast.makeText(context, LocalizedStrings.getInstance().getString("jf_string_save_success"), Toast.LENGTH_SHORT).show();
        return uri;
    }
}
