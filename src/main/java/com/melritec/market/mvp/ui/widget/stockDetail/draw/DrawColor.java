/*
 * Five line colours stored as hex strings that ColorSelectView parses with Color.parseColor. Their
 * order is the picker's dot order.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.draw;

/** The drawing tools' line colours (#RRGGBB). */
public enum DrawColor {
    BRAND("#2F7BFF"),
    BLUE("#1E88E5"),
    RED("#E53935"),
    GREEN("#43A047"),
    YELLOW("#FDD835");

    private final String color;

    DrawColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }
}
