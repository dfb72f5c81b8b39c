package com.melritec.android.mdnews.export.entity;

import android.content.Context;
import android.text.TextUtils;

import com.melritec.common.global.entity.User;

import java.io.Serializable;
import java.util.List;

/**
 * One live (stream or its replay). status: 1 upcoming, 2 on air, 4 replay.
 */
public class LiveEntity implements Serializable {

    /** The room's switches. */
    public static class SettingBean implements Serializable {
        public boolean subtitle_transfy;
        public boolean live_count;
        public boolean book_count;
        /** The stocks the live names show in a row under the player. */
        public boolean show_counter_ids;

        public boolean isShow_counter_ids() {
            return show_counter_ids;
        }

        public boolean isSubtitle_transfy() {
            return subtitle_transfy;
        }

        public boolean isLive_count() {
            return live_count;
        }

        public boolean isBook_count() {
            return book_count;
        }
    }

    /** A subtitle language and the socket topic its lines come on. */
    public static class Subtitle implements Serializable {
        public String key;
        public String ws_topic;
        /** The subtitle file of a replay in this language. */
        public String url;

        public String getKey() {
            return key;
        }
    }

    public String id;
    public String live_id;
    public int status;
    public String title;
    public String cover;
    public boolean show_cover;
    public User user;
    public long member_id;
    public int watchers_count;
    public int book_count;
    /** Unix seconds. */
    public long started_at;
    /** Seconds. */
    public long duration;
    public boolean red_envelop_flag;
    public boolean replay;
    public String flv_live_url;
    public String replay_url;
    public int start_buffer_duration;
    public String ws_topic;
    /** Counter ids of the stocks the live talks about. */
    public List<String> stocks;
    public List<Subtitle> subtitles;
    public SettingBean setting;
    public boolean booked;
    public boolean room_muted;
    public boolean current_muted;
    private transient boolean videoPlaying;

    public String getLive_id() {
        return live_id;
    }

    public SettingBean getSettingBean() {
        return setting;
    }

    public boolean isBooked() {
        return booked;
    }

    public void setBooked(boolean booked) {
        this.booked = booked;
    }

    public boolean isRoomMuted() {
        return room_muted;
    }

    public boolean isCurrentMuted() {
        return current_muted;
    }

    public boolean isVideoPlaying() {
        return videoPlaying;
    }

    public void setVideoPlaying(boolean videoPlaying) {
        this.videoPlaying = videoPlaying;
    }

    /** The topic of the subtitles in language, or null when the live has none in it. */
    public String getSubtitleWSTopic(String language) {
        if (subtitles == null) {
            return null;
        }
        for (Subtitle subtitle : subtitles) {
            if (TextUtils.equals(subtitle.key, language)) {
                return subtitle.ws_topic;
            }
        }
        return null;
    }

    /** A replay's subtitle file in language, or null. */
    public String getSubtitle(String language) {
        if (subtitles == null) {
            return null;
        }
        for (Subtitle subtitle : subtitles) {
            if (TextUtils.equals(subtitle.key, language)) {
                return subtitle.url;
            }
        }
        return null;
    }

    /** A live that has started but has no stream yet waits for it. */
    public boolean shouldShowWaiting() {
        return TextUtils.isEmpty(flv_live_url);
    }

    /** The status as a word (upcoming, live, replay) put into the String.format pattern, e.g. "[%s]". */
    public String getStatusString(Context context, String pattern) {
        int word = status == 1 ? com.melritec.libnews.R.string.news_live_status_upcoming
                : status == 2 ? com.melritec.libnews.R.string.news_live_status_living
                : com.melritec.libnews.R.string.news_live_status_replay;
        return String.format(pattern, context.getString(word));
    }

    public boolean isRelatedWithStock(String counterId) {
        return stocks != null && counterId != null && stocks.contains(counterId);
    }
}
