package com.melritec.android.mdaccount.export.entity;

import com.google.gson.reflect.TypeToken;
import com.melritec.core.uitls.JsonUtils;

import java.util.List;

/** A message of a group: what the row shows, the link it opens and, for card messages, its boxes (JSON). */
public class Notifycation {
    private long id;
    private long post_id;
    private String title;
    private String content;
    private String link;
    private String box_data;
    private long created_at;

    public long getId() {
        return id;
    }

    public long getPostId() {
        return post_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    /** Seconds since the epoch. */
    public long getCreatedAt() {
        return created_at;
    }

    public NotificationBoxDataList getNotificationBoxDataList() {
        List<NotificationBoxData> boxes = JsonUtils.fromJson(box_data, new TypeToken<List<NotificationBoxData>>() {
        }.getType());
        return new NotificationBoxDataList(boxes, boxes == null && box_data != null && !box_data.isEmpty());
    }
}
