package com.melritec.common.uiLib.dialog;

import java.util.List;

/**
 * A titled set of options in a {@link ChoiceDialog}, laid out in the given number of columns; in a
 * single-choice group picking one option drops the other.
 */
public class ChoiceGroup {
    private final String key;
    private final String title;
    private final List<ChoiceItem> items;
    private final boolean multiple;
    private final int columns;

    public ChoiceGroup(String key, String title, List<ChoiceItem> items, boolean multiple, int columns) {
        this.key = key;
        this.title = title;
        this.items = items;
        this.multiple = multiple;
        this.columns = columns;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public List<ChoiceItem> getItems() {
        return items;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public int getColumns() {
        return columns;
    }
}
