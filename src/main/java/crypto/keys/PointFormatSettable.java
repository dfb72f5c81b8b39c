/*
 * Implemented by objects whose point encoding can be chosen through a style string.
 */
package crypto.keys;

public interface PointFormatSettable {
    void setPointFormat(String style);
}
