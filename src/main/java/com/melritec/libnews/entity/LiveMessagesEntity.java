package com.melritec.libnews.entity;

import com.melritec.common.global.entity.User;

import java.io.Serializable;
import java.util.List;

/**
 * Messages of a live room's chat (mvp.view.LiveChatView).
 */
public class LiveMessagesEntity implements Serializable {

    public List<Message> messages;

    public static class Message implements Serializable {
        public long id;
        /** 1 speech, 2 question, 3 answer, 4 joined, 6 followed, 7 shared, 8 booked, 12 red packet, -2 deleted. */
        public int kind;
        public long member_id;
        public String body;
        /** The sender as shown (name, avatar). */
        public User profile;
        /** The sender's part in the room. */
        public Role user;
        public At at;
        /** The question an answer replies to. */
        public Message reply_to;
        public boolean answered;
        /** A red packet message's state. */
        public RedPacketPayload payload;
        /** The time shown above the message (set by the list: only where it moves on). */
        public String displayTimeLine;
        /** The message shows shrunk (view state, not sent). */
        public transient boolean contentShrink;

        public int getKind() {
            return kind;
        }

        public long getMember_id() {
            return member_id;
        }

        public String getBody() {
            return body;
        }

        public User getProfile() {
            return profile;
        }

        public At getAt() {
            return at;
        }

        public Message getReply_to() {
            return reply_to;
        }

        public boolean isAnswered() {
            return answered;
        }

        public RedPacketPayload getPayload() {
            return payload;
        }

        public void setAnswered(boolean answered) {
            this.answered = answered;
        }

        public boolean isContentShrink() {
            return contentShrink;
        }

        public void setContentShrink(boolean contentShrink) {
            this.contentShrink = contentShrink;
        }
    }

    /** A sender's part: its tags (the first one shows before its name) and kind (1 host, 2 assistant). */
    public static class Role implements Serializable {
        public List<String> tags;
        public int kind;
    }

    /** The members a message mentions. */
    public static class At implements Serializable {
        public List<User> members;

        public List<User> getMembers() {
            return members;
        }
    }

    public static class RedPacketPayload implements Serializable {
        public Boolean is_grabbed;
        public Boolean is_expired;
        public Boolean is_emptied;
    }
}
