package com.melritec.core.uitls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;

import com.melritec.core.network.DownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import appcontext.AppContextHolder;

/**
 * Pictures for sharing and saving: view captures, data URIs, files, the gallery.
 */
public final class BitmapUtils2 {

    public interface ImageLoadCallback {
        void onSuccess(String path);

        void onFail(String msg);
    }

    private BitmapUtils2() {
    }

    /** A new file path for a picture in the app's cache ("share" folder). */
    public static String createImagePath() {
        File dir = new File(AppContextHolder.getContext().getCacheDir(), "share");
        dir.mkdirs();
        return new File(dir, System.nanoTime() + ".png").getPath();
    }

    /** A new file path for a photo in the app's image cache. */
    public static String createImageFilePath() {
        return new File(ValidationUtils.getCacheDir(AppContextHolder.getContext(), "images", false), System.nanoTime() + ".png").getPath();
    }

    /** The image at path, at most 2048 pixels a side, saved as JPEG in dir; null when it can't be read or written. */
    public static File compressToFile(String path, File dir) {
        Bitmap bitmap = decodeScaled(new File(path), 2048, 2048);
        if (bitmap == null) {
            return null;
        }
        File file = new File(dir, new File(path).getName().replaceFirst("\\.[^.]*$", "") + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** The bitmap as PNG bytes; empty for none. */
    public static byte[] toByteArray(Bitmap bitmap) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return out.toByteArray();
    }

    /** A "data:image/...;base64," URI (or bare Base64) as a picture; null when it is none. */
    public static Bitmap base64ToBitmap(String data) {
        try {
            byte[] bytes = Base64.decode(data.substring(data.indexOf(',') + 1), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Adds the picture to the gallery; false when there is none or the gallery refused it. */
    public static boolean saveBitmapToGallery(Context context, Bitmap bitmap) {
        return bitmap != null
                && MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "share_" + System.currentTimeMillis(), null) != null;
    }

    public static Bitmap pathToBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap fileToBitmap(File file) {
        return file == null ? null : pathToBitmap(file.getPath());
    }

    /** Downloads the picture into a new cache file. */
    public static void downloadImage(String url, ImageLoadCallback callback) {
        DownloadManager.getInstance().download(url, createImagePath(), false, new callback.RequestCallback<File>() {
            @Override
            public void onReqSuccess(File file) {
                callback.onSuccess(file.getPath());
            }

            @Override
            public void onReqFailed(int code, String message) {
                callback.onFail(message);
            }
        });
    }

    /** The view as drawn now; null while it has no size. */
    public static Bitmap captureView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** top over bottom in one image, as wide as the wider; a missing part is left out. */
    public static Bitmap combineBitmaps(Bitmap top, Bitmap bottom) {
        if (top == null || bottom == null) {
            return top == null ? bottom : top;
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(top.getWidth(), bottom.getWidth()), top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawBitmap(bottom, 0, top.getHeight(), null);
        return bitmap;
    }

    /** The view as drawn now over bgColor; scaled to width (keeping its ratio) when scale is set. */
    public static Bitmap createBitmapByCanvas(View view, int bgColor, int width, boolean scale) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor);
        view.draw(canvas);
        if (!scale || width <= 0 || width == view.getWidth()) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, view.getHeight() * width / view.getWidth(), true);
    }

    /** The view measured again (its width in widthMode; height as given, or its own when 0), laid out and drawn. */
    public static Bitmap createBitmapByLayout(View view, int widthMode, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), widthMode),
                height > 0 ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return captureView(view);
    }

    /** The image at path, scaled down by powers of two while it stays at least reqWidth x reqHeight (0: no bound). */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while ((reqWidth > 0 || reqHeight > 0)
                && (reqWidth <= 0 || options.outWidth / (sample * 2) >= reqWidth)
                && (reqHeight <= 0 || options.outHeight / (sample * 2) >= reqHeight)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The bitmap as JPEG bytes in base64 (no line breaks); "" for none. */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** A copy of the file at path in dir, under its own name. */
    public static File copyToDir(String path, File dir) throws IOException {
        File source = new File(path);
        File copy = new File(dir, source.getName());
        java.nio.file.Files.copy(source.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return copy;
    }

    /** The image in file, scaled down (aspect kept) to at most maxWidth wide and maxHeight high (0: that side free). */
    public static Bitmap decodeScaled(File file, int maxWidth, int maxHeight) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            return null;
        }
        float scale = 1f;
        if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
            scale = (float) maxWidth / bitmap.getWidth();
        }
        if (maxHeight > 0 && bitmap.getHeight() * scale > maxHeight) {
            scale = (float) maxHeight / bitmap.getHeight();
        }
        if (scale == 1f) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        bitmap.recycle();
        return scaled;
    }
}
