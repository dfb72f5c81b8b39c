/*
 * Wraps Glide with one guard and one source rule that every view-based overload shares: nothing
 * happens for a null view or one whose Activity is destroyed, and a URL starting with "/" is
 * loaded as a local File while anything else goes to Glide as it is. The overloads differ only in
 * placeholder, error image and transforms, and the loadImage and shorter load forms forward to
 * fuller ones. loadIntoTarget and loadBitmap take a Context instead of a view and skip the guard.
 */
package com.melritec.core.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import com.melritec.core.uitls.DensityUtils;

/**
 * Loads images (URLs or local files) into views through Glide.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /**
     * Glide refuses requests tied to a destroyed Activity, so such views are skipped; a context
     * that is not an Activity always passes.
     */
    private static boolean alive(ImageView view) {
        Context context = view.getContext();
        return !(context instanceof android.app.Activity) || !((android.app.Activity) context).isDestroyed();
    }

    private static Object source(String url) {
        if (url != null && url.startsWith("/")) {
            return new File(url);
        }
        return url;
    }

    private static RequestBuilder<Drawable> request(ImageView view, String url) {
        // Tied to the view, so Glide cancels the load with the view's lifecycle.
        return Glide.with(view).load(source(url));
    }

    public static void load(ImageView view, String url) {
        if (view == null || !alive(view)) {
            return;
        }
        request(view, url).into(view);
    }

    public static void load(String path, ImageView view) {
        load(view, path);
    }

    /**
     * The context is ignored; the view's own context is used.
     */
    public static void load(Context context, ImageView view, String url) {
        load(view, url);
    }

    public static void load(ImageView view, String url, int placeholder) {
        if (view == null || !alive(view)) {
            return;
        }
        // The same image serves as placeholder and error, so a failed load leaves the placeholder
        // showing.
        request(view, url).placeholder(placeholder).error(placeholder).into(view);
    }

    public static void load(ImageView view, String url, Drawable placeholder) {
        if (view == null || !alive(view)) {
            return;
        }
        request(view, url).placeholder(placeholder).error(placeholder).into(view);
    }

    /** Rounded corners of radiusDp. */
    public static void load(ImageView view, String url, Drawable placeholder, int radiusDp) {
        if (view == null || !alive(view)) {
            return;
        }
        // Cropping comes before rounding so the corners cut the cropped image; the radius goes
        // from dp to px and is kept at least 1 because RoundedCorners needs a positive radius,
        // e.g. 0 dp gives 1 px.
        request(view, url).placeholder(placeholder).error(placeholder)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(1, DensityUtils.dp2px(radiusDp)))).into(view);
    }

    public static void loadImage(ImageView view, String url) {
        load(view, url);
    }

    public static void loadImage(ImageView view, String url, int placeholder) {
        load(view, url, placeholder);
    }

    public static void loadImage(ImageView view, String url, Drawable placeholder) {
        load(view, url, placeholder);
    }

    /** A round avatar; an empty URL clears the view. */
    public static void loadAvatar(ImageView view, String url) {
        if (view == null || !alive(view)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // Clearing cancels any pending load and removes the old picture, so a reused view does
            // not keep the previous avatar.
            Glide.with(view).clear(view);
            return;
        }
        request(view, url).transform(new CircleCrop()).into(view);
    }

    public static void loadRounded(ImageView view, String url, int radiusDp) {
        // The cast picks the Drawable overload, whose radius is in dp, unlike the int-placeholder
        // loadRounded, whose radius is in px.
        load(view, url, (Drawable) null, radiusDp);
    }

    /** Rounded corners of radiusPx; the placeholder shows until the image comes and when it fails. */
    public static void loadRounded(ImageView view, String url, int placeholder, int radiusPx) {
        if (view == null || !alive(view)) {
            return;
        }
        // The radius is used as px with no dp conversion, raised to 1 if smaller.
        request(view, url).placeholder(placeholder).error(placeholder)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(1, radiusPx))).into(view);
    }

    /** Loads [url] at width x height (px; 0 or less: its own size) into [target]. */
    public static void loadIntoTarget(Context context, String url, int width, int height, Target<Drawable> target) {
        RequestBuilder<Drawable> builder = Glide.with(context).load(source(url));
        // Both sizes must be positive; with only one positive the image keeps its own size.
        if (width > 0 && height > 0) {
            builder = builder.override(width, height);
        }
        builder.into(target);
    }

    /** Loads [url] as a bitmap of width x height (px) for [callback] (then its onCompleted). */
    public static void loadBitmap(Context context, String url, int width, int height, ResultCallback<android.graphics.Bitmap> callback) {
        // Unlike loadIntoTarget the size is always applied; onCompleted follows onSuccess or
        // onFail, whichever runs.
        Glide.with(context).asBitmap().load(source(url)).override(width, height)
                .into(new com.bumptech.glide.request.target.CustomTarget<android.graphics.Bitmap>() {
                    @Override
                    public void onResourceReady(android.graphics.Bitmap resource,
                                                com.bumptech.glide.request.transition.Transition<? super android.graphics.Bitmap> transition) {
                        callback.onSuccess(resource);
                        callback.onCompleted();
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        callback.onFail();
                        callback.onCompleted();
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }
}
