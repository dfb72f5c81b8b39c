package com.qiyukf.nimlib.util;

import java.util.function.Function;

public final class ArrayUtils {

    /**
     * Replaces each element by fn(element), in place; a null array is left alone.
     */
    public static <T> void transformAll(T[] array, Function<T, T> fn) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length; i++) {
            array[i] = fn.apply(array[i]);
        }
    }
}
