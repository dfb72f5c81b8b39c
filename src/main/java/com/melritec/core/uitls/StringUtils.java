package com.melritec.core.uitls;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Null-safe string checks and comparisons, clipboard access and decimal arithmetic on strings.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    /** A value is empty when it is blank or the "--" placeholder. */
    public static boolean isEmptyValue(String s) {
        return isBlank(s) || "--".equals(s.trim());
    }

    public static boolean isBlankValue(String s) {
        return isEmptyValue(s);
    }

    public static boolean isEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isEquals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static String trimAll(String s) {
        return s == null ? "" : s.replaceAll("\\s+", "");
    }

    /** a / b as a plain decimal string; "0" when either side is not a number or b is zero. */
    public static String divide(String a, String b) {
        try {
            BigDecimal divisor = new BigDecimal(b);
            if (divisor.signum() == 0) {
                return "0";
            }
            return new BigDecimal(a).divide(divisor, 10, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        } catch (RuntimeException e) {
            return "0";
        }
    }

    public static String subtract(String a, String b) {
        try {
            return new BigDecimal(a).subtract(new BigDecimal(b)).toPlainString();
        } catch (RuntimeException e) {
            return "0";
        }
    }

    public static void copyToClipboard(Context context, CharSequence text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static void copyText(Context context, CharSequence text) {
        copyToClipboard(context, text);
    }

    private static int clipboardReads;

    /** How many times the app read the clipboard in this run (the personal information page shows it). */
    public static int getClipboardReadCount() {
        return clipboardReads;
    }

    public static String getClipboardText(Context context) {
        clipboardReads++;
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null || !cm.hasPrimaryClip() || cm.getPrimaryClip() == null || cm.getPrimaryClip().getItemCount() == 0) {
            return "";
        }
        CharSequence text = cm.getPrimaryClip().getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    public static String getClipboardContent(Context context) {
        return getClipboardText(context);
    }

    /** A list of copies of [list]'s items (field by field, through Gson), so changing a copy leaves the item as it was. */
    @SuppressWarnings("unchecked")
    public static <T> java.util.List<T> copyList(java.util.List<T> list) {
        java.util.List<T> copy = new java.util.ArrayList<>();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        for (T item : list) {
            copy.add(item == null ? null : (T) gson.fromJson(gson.toJson(item), item.getClass()));
        }
        return copy;
    }
}
