package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * One choice of a pop-up list: its text, value, whether it is selected, the key it is saved
 * under, and whether it is the "all" choice.
 */
public class PopupListItemBean implements Serializable {
    public String name;
    public int value;
    public boolean isSelect;
    public String saveKey;
    public boolean allTag;
    /** The icon drawn after the text; 0 for none. */
    public int iconRes;

    public PopupListItemBean(String name, int value) {
        this(name, value, false);
    }

    public PopupListItemBean(String name, int value, boolean isSelect) {
        this(name, value, isSelect, null);
    }

    public PopupListItemBean(String name, int value, boolean isSelect, String saveKey) {
        this.name = name;
        this.value = value;
        this.isSelect = isSelect;
        this.saveKey = saveKey;
    }

    public String getDisplayStr() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getValue() {
        return value;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isAllTag() {
        return allTag;
    }
}
