package com.melritec.common.global.entity;

import com.melritec.common.router.service.AccountService;

import java.io.Serializable;
import java.util.List;

/**
 * What a notice dialog shows: title, message and points, its action, the key it is remembered
 * under and the key of how long it stays away once closed.
 */
public class NotifyDialogConfig implements Serializable {
    public boolean flag;
    public Integer priority;
    public String dialogKey;
    public String title;
    public String message;
    public List<String> items;
    public String action;
    public transient AccountService.ActionListener callback;
    public String expireKey;

    public NotifyDialogConfig(boolean flag, Integer priority, String dialogKey, String title, String message,
            List<String> items, String action, AccountService.ActionListener callback, String expireKey) {
        this.flag = flag;
        this.priority = priority;
        this.dialogKey = dialogKey;
        this.title = title;
        this.message = message;
        this.items = items;
        this.action = action;
        this.callback = callback;
        this.expireKey = expireKey;
    }

    /** A plain notice: title, message and points, no action. */
    public static NotifyDialogConfig createDefConfig(String title, String message, List<String> items) {
        return new NotifyDialogConfig(true, 0, null, title, message, items, null, null, null);
    }
}
