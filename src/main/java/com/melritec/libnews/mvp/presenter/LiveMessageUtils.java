package com.melritec.libnews.mvp.presenter;

import com.melritec.libnews.entity.LiveMessagesEntity;

import java.util.List;

/** Helpers of a live room's chat messages. */
public final class LiveMessageUtils {
    private LiveMessageUtils() {
    }

    /** The index of the message with this id, -1 when the list lacks it. */
    public static int indexOfMessage(List<LiveMessagesEntity.Message> list, long id) {
        if (list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }
}
