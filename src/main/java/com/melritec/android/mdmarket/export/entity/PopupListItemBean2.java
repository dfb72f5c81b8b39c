package com.melritec.android.mdmarket.export.entity;

import java.io.Serializable;

/**
 * One row of a pick list whose value may be of any type (an order type's code, a percent step): its
 * text, value, whether it is picked, the side it stands for ("1"/"2", or null) and whether it may be picked.
 */
public class PopupListItemBean2 implements Serializable {
    public String name;
    public Object value;
    public boolean isSelect;
    public String direction;
    public boolean canSelect = true;

    public PopupListItemBean2(String name, Object value, boolean isSelect) {
        this.name = name;
        this.value = value;
        this.isSelect = isSelect;
    }

    public String getDisplayStr() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
