package ui;

import android.content.Context;
import android.widget.Toast;

import app.login.LocalizedStrings;

/**
 * Shows the assistant's localized string for a key as a toast.
 */
public class ToastHelper {

    public static void show(String key, Context context, int duration) {
        Toast.makeText(context, LocalizedStrings.getInstance().getString(key), duration).show();
    }
}
