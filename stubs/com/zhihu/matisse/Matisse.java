/*
 * Stand-in for Matisse (com.zhihu.android:matisse, which no registry serves): reads the picked
 * files' paths from the result intent of an image picker, under Matisse's extra.
 */
package com.zhihu.matisse;

import android.content.Intent;

import java.util.List;

public final class Matisse {
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private Matisse() {
    }

    public static List<String> obtainPathResult(Intent data) {
        return data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
    }
}
