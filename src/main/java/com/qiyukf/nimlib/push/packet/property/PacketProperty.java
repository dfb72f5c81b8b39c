package com.qiyukf.nimlib.push.packet.property;

import java.util.Map;
import java.util.TreeMap;

/**
 * A tagged property set: each value travels as a string under a numeric tag.
 */
public final class PacketProperty {

    private final Map<Integer, String> values = new TreeMap<>();

    public void put(int tag, String value) {
        if (value != null) {
            values.put(tag, value);
        }
    }

    public void put(int tag, int value) {
        values.put(tag, Integer.toString(value));
    }

    public void put(int tag, long value) {
        values.put(tag, Long.toString(value));
    }

    public String getString(int tag) {
        return values.get(tag);
    }

    /**
     * A missing or malformed value reads as 0.
     */
    public int getInteger(int tag) {
        return (int) getLong(tag);
    }

    public int getInt(int tag) {
        return getInteger(tag);
    }

    public long getLong(int tag) {
        try {
            return Long.parseLong(values.get(tag));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * "1" is true; anything else, or a missing tag, is false.
     */
    public boolean getBoolean(int tag) {
        return getInteger(tag) == 1;
    }

    public boolean has(int tag) {
        return values.containsKey(tag);
    }

    public Map<Integer, String> getValues() {
        return values;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
