package com.melritec.common.manager.dialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows the app's popups one after another: a task waits while another popup is shown or while a
 * fence (a popup that must stay on top, e.g. "agreement") is up; the waiting one of highest
 * priority shows when the way is clear.
 */
public final class DialogManager {

    private static final DialogManager INSTANCE = new DialogManager();

    private final List<DialogTask> waiting = new ArrayList<>();
    private final Set<String> fences = new HashSet<>();
    private int showing;

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    public synchronized void show(DialogTask task) {
        if (task == null || task.dialog == null) {
            return;
        }
        if (fences.isEmpty() && (showing == 0 || task.insertType == 1)) {
            display(task);
            return;
        }
        int at = 0;
        while (at < waiting.size() && waiting.get(at).priority >= task.priority) {
            at++;
        }
        waiting.add(at, task);
    }

    public synchronized void addTopFence(String name) {
        fences.add(name);
    }

    public synchronized void removeTopFence(String name) {
        fences.remove(name);
        next();
    }

    private void display(DialogTask task) {
        showing++;
        boolean[] done = {false};
        task.dialog.setDialogDismissListener(() -> {
            synchronized (DialogManager.this) {
                if (!done[0]) {
                    done[0] = true;
                    showing--;
                    next();
                }
            }
        });
        task.dialog.showIDialog();
    }

    private void next() {
        if (fences.isEmpty() && showing == 0 && !waiting.isEmpty()) {
            display(waiting.remove(0));
        }
    }

    /** No popup is shown or waiting, so none stands over the page on top (activity). */
    public synchronized boolean isDialogEmpty(android.app.Activity activity) {
        return showing == 0 && waiting.isEmpty();
    }
}
