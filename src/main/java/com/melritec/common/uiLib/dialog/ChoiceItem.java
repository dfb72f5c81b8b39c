package com.melritec.common.uiLib.dialog;

/**
 * One option of a {@link ChoiceGroup}: the value a page sends, the name it shows, and whether it is
 * picked.
 */
public class ChoiceItem {
    private final String value;
    private final String name;
    private boolean selected;

    public ChoiceItem(String value, String name, boolean selected) {
        this.value = value;
        this.name = name;
        this.selected = selected;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
