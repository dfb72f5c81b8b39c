package com.melritec.market.mvp.ui.widget.stockDetail.draw;

/** Finds the drawing tools' shape, colour and width from what the engine or the settings name. */
public final class DrawHelper {
    private DrawHelper() {
    }

    /** The shape of the engine's shape type; the line segment when it is none of them. */
    public static DrawType getDrawTypeByShape(int shapeType) {
        for (DrawType type : DrawType.values()) {
            if (type.getKey() == shapeType) {
                return type;
            }
        }
        return DrawType.LINE_SEGMENT;
    }

    public static DrawType getDrawType(int shapeType) {
        return getDrawTypeByShape(shapeType);
    }

    /** The colour of a setting's name; the brand colour when it is none of them. */
    public static DrawColor getDrawColorByName(String name) {
        for (DrawColor color : DrawColor.values()) {
            if (color.name().equals(name)) {
                return color;
            }
        }
        return DrawColor.BRAND;
    }

    /** The colour of the engine's "#RRGGBB"; the brand colour when it is none of them. */
    public static DrawColor getDrawColorByColor(String value) {
        for (DrawColor color : DrawColor.values()) {
            if (color.getColor().equalsIgnoreCase(value)) {
                return color;
            }
        }
        return DrawColor.BRAND;
    }

    public static DrawThick getDrawThickByName(String name) {
        for (DrawThick thick : DrawThick.values()) {
            if (thick.name().equals(name)) {
                return thick;
            }
        }
        return DrawThick.Thick_1_PIXEL;
    }

    /** The width of the engine's line width (dp); the thinnest when it is none of them. */
    public static DrawThick getDrawThickByWidth(int width) {
        for (DrawThick thick : DrawThick.values()) {
            if ((int) thick.getWidth() == width) {
                return thick;
            }
        }
        return DrawThick.Thick_1_PIXEL;
    }
}
