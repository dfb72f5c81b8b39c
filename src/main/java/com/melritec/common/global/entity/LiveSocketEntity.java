package com.melritec.common.global.entity;

import android.text.TextUtils;

/**
 * The pushes of the live socket (LiveWSManager), one class per push type.
 */
public class LiveSocketEntity {

    /** Type "4": how many watch the room. */
    public static class LiveRoomNum {
        public int total;

        public int getTotal() {
            return total;
        }
    }

    /** Type "9": a member (member_id, 0 = everyone) or the room was muted or unmuted. */
    public static class LiveMuteMessage {
        public String live_id;
        public long member_id;
        public boolean current_muted;
        public boolean room_muted;

        public boolean isCurrentMuted() {
            return current_muted;
        }

        public boolean isRoomMuted() {
            return room_muted;
        }
    }

    /** Type "8": the room changed: event_type "refresh_live" (reload the live) or "reset_live_url" (event_value is the new stream). */
    public static class LiveRoomEventMessage {
        public String live_id;
        public String event_type;
        public String event_value;

        public boolean isRefreshLive() {
            return TextUtils.equals(event_type, "refresh_live");
        }

        public boolean isResetLiveUrl() {
            return TextUtils.equals(event_type, "reset_live_url");
        }
    }

    /** Type "1": the live ended. */
    public static class LiveEnd {
        public String live_id;

        public String getLive_id() {
            return live_id;
        }
    }

    /** A subtitle line of a live (in each language it is translated to). */
    public static class LiveSubtitle {
        public String live_id;
        /** ms from the live's start. */
        public long timestamp;
        public java.util.Map<String, String> texts;

        public String getText(String language) {
            return texts == null ? null : texts.get(language);
        }
    }
}
