/*
 * Stand-in for the skin-support library: resource-id checks shared by the skinnable views.
 */
package skin.support.widget;

public abstract class SkinCompatHelper {

    public static final int INVALID_ID = 0;

    /** The id itself when it names an app or library resource, INVALID_ID otherwise. */
    public static int checkResourceId(int resId) {
        return (resId >>> 24) >= 0x02 ? resId : INVALID_ID;
    }

    public abstract void applySkin();
}
