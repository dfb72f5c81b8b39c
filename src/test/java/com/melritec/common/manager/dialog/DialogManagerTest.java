/*
 * Uses a stub dialog that only records its name when shown and keeps the dismiss listener the
 * manager gives it, so the test can end each popup by calling that listener. While a fence named
 * "agreement" is up, two queued popups stay hidden. Removing the fence shows the higher-priority
 * one, and insert type 1 shows a third at once over it. Dismissals then let the remaining popup
 * through.
 */
package com.melritec.common.manager.dialog;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** B2: popups show one at a time, the waiting one of highest priority next; a fence holds them all. */
public class DialogManagerTest {

    private final List<String> shown = new ArrayList<>();

    private final class Popup implements IDialog {
        final String name;
        OnIDialogDismissListener listener;

        Popup(String name) {
            this.name = name;
        }

        @Override
        public void showIDialog() {
            shown.add(name);
        }

        @Override
        public void setDialogDismissListener(OnIDialogDismissListener listener) {
            this.listener = listener;
        }
    }

    /**
     * The test relies only on "P-500" ranking above "M-400" and on insert type 1 showing without
     * waiting its turn.
     */
    private void show(Popup popup, String priority, int insertType) {
        DialogManager.getInstance().show(new DialogTask.Builder().IDialog(popup).priority(priority).popupInsertType(insertType).build());
    }

    @Test
    public void popupsWaitTheirTurnByPriorityAndBehindAFence() {
        DialogManager manager = DialogManager.getInstance();
        manager.addTopFence("agreement");
        Popup low = new Popup("low");
        Popup high = new Popup("high");
        Popup urgent = new Popup("urgent");
        show(low, "M-400", 0);
        show(high, "P-500", 0);
        assertEquals(0, shown.size());

        manager.removeTopFence("agreement");
        assertEquals(List.of("high"), shown);
        show(urgent, "V-510", 1);
        assertEquals(List.of("high", "urgent"), shown);
        // Dismissing high while urgent is still showing brings nothing new.
        high.listener.onDismiss();
        assertEquals(2, shown.size());
        urgent.listener.onDismiss();
        // Dismissing twice must not show anything twice: low appears exactly once.
        urgent.listener.onDismiss();
        assertEquals(List.of("high", "urgent", "low"), shown);
        low.listener.onDismiss();
    }
}
