package com.qiyukf.nimlib.util;

import java.util.LinkedHashSet;
import java.util.Iterator;

/**
 * Keeps the most recently added values, at most capacity of them; the oldest goes first.
 */
public final class BoundedCache<T> {

    private final int capacity;
    private final LinkedHashSet<T> values = new LinkedHashSet<>();

    public BoundedCache(int capacity) {
        this.capacity = capacity;
    }

    public void add(T value) {
        values.remove(value);
        values.add(value);
        if (values.size() > capacity) {
            Iterator<T> it = values.iterator();
            it.next();
            it.remove();
        }
    }

    public boolean contains(T value) {
        return values.contains(value);
    }
}
