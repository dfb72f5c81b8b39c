package com.melritec.common.dialog;

/** A row of CommonListSelectedDialog: its text, icon and whether it is the current choice. */
public class SelectedItem {
    private final String text;
    private final int icon;
    private final boolean selected;

    public SelectedItem(String text, int icon, boolean selected) {
        this.text = text;
        this.icon = icon;
        this.selected = selected;
    }

    public String getText() {
        return text;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }
}
