/*
 * Single-method interface; each implementer decides what recycle does.
 */
package app.share;

public interface Recyclable {
    void recycle();
}
