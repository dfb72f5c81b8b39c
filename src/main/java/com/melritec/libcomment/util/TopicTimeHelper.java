package com.melritec.libcomment.util;

import com.melritec.android.mdcomment.export.entity.Article;
import com.melritec.core.uitls.NumberUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The time a post row shows: flash news shows its clock time, every other post the standard form. */
public class TopicTimeHelper {

    public static final TopicTimeHelper instance = new TopicTimeHelper();

    private static final String FLASH_PATTERN = "HH:mm";

    /** The pattern a post's time takes (null for the standard form). */
    public String getSpecialId(Article article, String inDetailType) {
        return article != null && article.isPostFlashNews() ? FLASH_PATTERN : null;
    }

    /** [seconds] (a time in seconds) in [pattern]. */
    public String formatTime(String seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(NumberUtils2.parseLong(seconds) * 1000L));
    }
}
