/*
 * Maps the integer codes of AI model types to constants and back.
 */
package com.qiyukf.nimlib.sdk.ai.enums;

public enum NIMAIModelType {
    UNKNOWN(0), QWEN(1), AZURE(2), PRIVATE(3);

    private final int value;

    NIMAIModelType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * UNKNOWN for a value no type has.
     */
    public static NIMAIModelType typeOfValue(int value) {
        // Scans every constant in turn, so 2 gives AZURE and 7 gives UNKNOWN.
        for (NIMAIModelType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
