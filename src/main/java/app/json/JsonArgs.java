/*
 * Packs values into a JSONArray in call order and reads them back through a cursor, so reads must
 * follow the same sequence and types as the writes; past the end each read returns 0, null or
 * false.
 */
package app.json;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class JsonArgs {
    private JSONArray array;
    private int position = 0;
    private int length;

    /**
     * Leaves length at 0, so every read on an instance built this way returns its default.
     */
    public JsonArgs() {
        array = new JSONArray();
    }

    public JsonArgs(String jsonString) throws JSONException {
        array = new JSONArray(jsonString);
        this.position = 0;
        this.length = array.length();
    }

    public final int readInt() throws JSONException {
        return position < this.length ? array.getInt(position ++) : 0;
    }

    public final void writeInt(int i) {
        array.put(i);
    }

    public final void writeLong(long l) {
        array.put(l);
    }

    public final String readString() throws JSONException {
        return position < this.length ? array.getString(position ++) : null;
    }

    public final void writeString(String s) {
        array.put(s);
    }

    /**
     * Writes the list size, then one key per element; a null list writes a single JSON null
     * instead.
     */
    public final <T extends JsonKeyed> void writeSerializableList(List<T> targets) {
        if (targets != null) {
            array.put(targets.size());
            for (T target : targets) {
                array.put(target.getKey());
            }
        } else {
            array.put((JSONArray) null);
        }
    }

    public final <T extends JsonKeyed>
    void readSerializableList(JsonKeyed.StringDecoder<T> decode, List<T> list) throws JSONException {
        // A null or missing slot uses up one position and adds nothing, matching the null that
        // writeSerializableList writes.
        if (position >= this.length || array.isNull(position)) {
            position ++;
            return;
        }
        final int length = array.getInt(position ++);
        for (int i = 0; i < length; i++) {
            // For [2,"a","b"] this decodes "a" then "b"; a count larger than the remaining entries
            // adds null elements.
            T targets = position < this.length ? decode.decode(array.getString(position ++)) : null;
            list.add(targets);
        }
    }

    public final void writeBoolean(boolean b) {
        array.put(b);
    }

    public final long readLong() throws JSONException {
        return position < this.length ? array.getLong(position ++) : 0;
    }

    public final boolean readBoolean() throws JSONException {
        return position < this.length ? array.getBoolean(position ++) : false;
    }

    public final String toJsonString() {
        return array != null ? array.toString() : "";
    }
}
