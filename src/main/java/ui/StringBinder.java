package ui;

import android.view.View;
import android.widget.TextView;

import app.login.LocalizedStrings;

/**
 * Puts the assistant's localized string for a key (LocalizedStrings) on a text view.
 */
public class StringBinder {

    public static void bind(String key, View view) {
        if (view instanceof TextView) {
            ((TextView) view).setText(LocalizedStrings.getInstance().getString(key));
        }
    }

    public static void bindText(String key, View view) {
        bind(key, view);
    }
}
