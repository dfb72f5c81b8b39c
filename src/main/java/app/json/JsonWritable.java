/*
 * Objects that write themselves into JsonArgs, and readers that rebuild them.
 */
package app.json;

public interface JsonWritable {
    void writeTo(JsonArgs args);

    interface JsonReader<T> {
        T read(JsonArgs args);
    }
}
