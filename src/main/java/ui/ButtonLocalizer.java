package ui;

import android.view.View;

/**
 * Puts the assistant's localized string for a key on a button.
 */
public class ButtonLocalizer {

    public static void bind(String key, View button) {
        StringBinder.bind(key, button);
    }

    public static void localize(String key, View button) {
        StringBinder.bind(key, button);
    }
}
