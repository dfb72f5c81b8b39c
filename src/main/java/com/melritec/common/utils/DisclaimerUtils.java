package com.melritec.common.utils;

import androidx.annotation.StringRes;

import com.melritec.common.R;

import appcontext.AppContextHolder;

/** The disclaimer a card's tip shows, naming the card's data by its title. */
public final class DisclaimerUtils {

    private DisclaimerUtils() {
    }

    public static String getDisclaimer(@StringRes int titleRes) {
        String title = AppContextHolder.get().getString(titleRes);
        return AppContextHolder.get().getString(R.string.common_disclaimer_content, title);
    }
}
