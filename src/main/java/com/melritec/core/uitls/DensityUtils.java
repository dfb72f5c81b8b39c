/*
 * Converts dp and sp to pixels and back, and reads screen sizes from a context's display metrics.
 * Without a context, metrics come from the context saved by init, else AppContextHolder's app
 * context, else the system resources, so init is optional. Most other names are aliases that
 * forward to dp2px or sp2px.
 */
package com.melritec.core.uitls;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

import appcontext.AppContextHolder;

/**
 * Converts between dp, sp and pixels, and reads the screen size.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * Application context saved by init, which outlives any activity passed in; null until init
     * runs.
     */
    private static Context initContext;

    /** Keeps the context whose screen the conversions without a context use (else the app's). */
    public static void init(Context context) {
        initContext = context != null ? context.getApplicationContext() : null;
    }

    private static DisplayMetrics metrics(Context context) {
        if (context != null) {
            return context.getResources().getDisplayMetrics();
        }
        // Resources.getSystem is the last choice, used when neither a saved nor an app context
        // exists.
        Context app = initContext != null ? initContext : AppContextHolder.getContext();
        return app != null ? app.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        return dp2px(null, dp);
    }

    public static int dp2px(int dp) {
        return dp2px(null, (float) dp);
    }

    public static int dp2px(double dp) {
        return dp2px(null, (float) dp);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest for zero and positive values: 10 dp at
        // density 2.75 gives 27.5 + 0.5, cast to 28 px.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static float dp2pxF(float dp) {
        return dp * metrics(null).density;
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(int dp) {
        return dp2px((float) dp);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int dp(int dp) {
        return dp2px((float) dp);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int sp2px(float sp) {
        // scaledDensity includes the user's font scale, so sp values grow with the system text
        // size setting.
        return (int) (sp * metrics(null).scaledDensity + 0.5f);
    }

    public static int sp2px(int sp) {
        return sp2px((float) sp);
    }

    public static int spToPx(float sp) {
        return sp2px(sp);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (sp * metrics(context).scaledDensity + 0.5f);
    }

    public static int px2dp(float px) {
        // Inverse of dp2px with the same rounding: 28 px at density 2.75 gives 10.18 + 0.5, cast
        // to 10 dp.
        return (int) (px / metrics(null).density + 0.5f);
    }

    public static int px2dp(int px) {
        return px2dp((float) px);
    }

    public static int px2sp(Context context, float px) {
        return (int) (px / metrics(context).scaledDensity + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics(null).widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Reads the platform's own status_bar_height dimension by name; 0 when the platform
        // doesn't define it.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** The Y of the view's top on the screen. */
    public static int getLocationOnScreenY(View view) {
        int[] location = new int[2];
        // getLocationOnScreen fills [x, y] in absolute screen pixels.
        view.getLocationOnScreen(location);
        return location[1];
    }

    /** dp in pixels of context's screen, unrounded. */
    public static float dp2pxByContext(Context context, int dp) {
        // Uses the given context's density directly, without init or rounding.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
