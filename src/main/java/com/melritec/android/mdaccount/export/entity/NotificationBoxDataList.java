package com.melritec.android.mdaccount.export.entity;

import java.util.List;

/** The cards of a message; exception when the message's box data could not be read. */
public class NotificationBoxDataList {
    private final List<NotificationBoxData> list;
    private final boolean exception;

    public NotificationBoxDataList(List<NotificationBoxData> list, boolean exception) {
        this.list = list;
        this.exception = exception;
    }

    public List<NotificationBoxData> getList() {
        return list;
    }

    public boolean isException() {
        return exception;
    }
}
