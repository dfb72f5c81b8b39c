/*
 * Keeps one player's chosen speed and subtitle language and builds its settings dialog. init
 * attaches the two listeners; until it runs, a picked speed is stored but reported to no one.
 * Status 4 is treated as a replay and 2 as a live on air, the same codes LiveUtils names.
 */
package com.melritec.libnews.ui.newslive;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.melritec.android.mdnews.export.entity.LiveEntity;
import com.melritec.core.multilingual.LanguageUtils;
import com.melritec.libnews.R;

import java.util.ArrayList;
import java.util.List;

import player.ScreenMode;

/**
 * The live player's settings: a replay's playback speed and the subtitle language (the page's
 * settings button). The choice applies again each time playback starts.
 */
public class TimeLineEvent {
    public interface SpeedListener {
        void onSpeed(float speed);
    }

    public interface SubtitleListener {
        void onSubtitle(String language);
    }

    /**
     * The speed choices in dialog order; speed starts at 1f, the second entry.
     */
    static final float[] SPEEDS = {0.75f, 1f, 1.25f, 1.5f, 2f};

    private SpeedListener speedListener;
    private SubtitleListener subtitleListener;
    private float speed = 1f;
    private String subtitleLanguage = LanguageUtils.getLanguage();

    public void init(Activity activity, SpeedListener speedListener, SubtitleListener subtitleListener) {
        this.speedListener = speedListener;
        this.subtitleListener = subtitleListener;
    }

    /** A replay can change speed; a live or replay with subtitles can change their language. */
    public boolean canShowSettings(LiveEntity live) {
        if (live == null) {
            return false;
        }
        boolean subtitles = live.subtitles != null && !live.subtitles.isEmpty();
        // A replay qualifies even with no subtitles, and a live on air needs at least one; any
        // other status, such as 1, never shows settings.
        return live.status == 4 || (live.status == 2 && subtitles);
    }

    /** Playback started: the chosen speed applies to it. */
    public void onSettingsRequested(Activity activity, ScreenMode screenMode, LiveEntity live) {
        // Re-sends the stored speed, for example 1.5 after an earlier pick, so a replay that
        // starts again plays at the picked speed. Lives on air are skipped, since they are never
        // offered speeds.
        if (live != null && live.status == 4 && speedListener != null) {
            speedListener.onSpeed(speed);
        }
    }

    /** The settings list: speeds (replays) then subtitle languages. */
    public void onSettingsClick(Activity activity, ScreenMode screenMode, LiveEntity live) {
        List<String> items = new ArrayList<>();
        List<Runnable> actions = new ArrayList<>();
        // Items and actions grow in step, so the dialog's clicked index picks the matching action:
        // for a replay with two subtitles, indexes 0-4 are speeds and 5-6 are languages.
        if (live.status == 4) {
            for (float value : SPEEDS) {
                items.add(activity.getString(R.string.news_live_speed, value));
                actions.add(() -> {
                    speed = value;
                    if (speedListener != null) {
                        speedListener.onSpeed(value);
                    }
                });
            }
        }
        if (live.subtitles != null) {
            for (LiveEntity.Subtitle subtitle : live.subtitles) {
                items.add(activity.getString(R.string.news_live_subtitle_language, subtitle.getKey()));
                actions.add(() -> {
                    if (subtitleListener != null) {
                        subtitleListener.onSubtitle(subtitle.getKey());
                    }
                });
            }
        }
        new AlertDialog.Builder(activity)
                .setItems(items.toArray(new String[0]), (dialog, which) -> actions.get(which).run())
                .show();
    }

    public String getSubtitleLanguage() {
        return subtitleLanguage;
    }

    public void setSubtitleLanguage(String language) {
        subtitleLanguage = language;
    }
}
