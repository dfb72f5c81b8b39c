/*
 * Provides string helpers: a null-or-empty check and random ids.
 */
package com.qiyukf.nimlib.util;

import java.util.UUID;

public final class CommonUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static String generateId() {
        // A UUID's 36 characters, minus its four dashes, leave 32 hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
