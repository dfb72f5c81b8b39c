/*
 * Stand-in for the skin-support library: a view that repaints itself when the skin changes.
 */
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
