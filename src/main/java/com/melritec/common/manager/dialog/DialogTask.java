package com.melritec.common.manager.dialog;

/**
 * A popup waiting for its turn: its priority ("M-400": the number orders, higher first) and how it
 * enters (popupInsertType 1: at once, even over a shown popup; 0: after the shown ones).
 */
public final class DialogTask {

    final IDialog dialog;
    final int priority;
    final int insertType;

    private DialogTask(Builder builder) {
        dialog = builder.dialog;
        priority = parse(builder.priority);
        insertType = builder.insertType;
    }

    private static int parse(String priority) {
        if (priority == null) {
            return 0;
        }
        try {
            return Integer.parseInt(priority.substring(priority.indexOf('-') + 1).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static final class Builder {
        private IDialog dialog;
        private String priority;
        private int insertType;

        public Builder IDialog(IDialog dialog) {
            this.dialog = dialog;
            return this;
        }

        public Builder priority(String priority) {
            this.priority = priority;
            return this;
        }

        public Builder popupInsertType(Integer insertType) {
            this.insertType = insertType == null ? 0 : insertType;
            return this;
        }

        public DialogTask build() {
            return new DialogTask(this);
        }
    }
}
