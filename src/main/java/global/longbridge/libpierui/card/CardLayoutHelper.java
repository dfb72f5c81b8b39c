package global.longbridge.libpierui.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounds the corners of the view it is built for by clipping it to a rounded outline.
 * setRadius(radius, hideRadiusSide): the side given keeps square corners
 * (0 none, 1 top, 2 right, 3 bottom, 4 left).
 */
public class CardLayoutHelper {

    public static final int HIDE_RADIUS_SIDE_NONE = 0;
    public static final int HIDE_RADIUS_SIDE_TOP = 1;
    public static final int HIDE_RADIUS_SIDE_RIGHT = 2;
    public static final int HIDE_RADIUS_SIDE_BOTTOM = 3;
    public static final int HIDE_RADIUS_SIDE_LEFT = 4;

    private final View owner;
    private int radius;
    private int hideRadiusSide = HIDE_RADIUS_SIDE_NONE;

    public CardLayoutHelper(Context context, AttributeSet attrs, int defStyleAttr, View owner) {
        this.owner = owner;
    }

    public void setRadius(int radius, int hideRadiusSide) {
        if (this.radius == radius && this.hideRadiusSide == hideRadiusSide) {
            return;
        }
        this.radius = radius;
        this.hideRadiusSide = hideRadiusSide;
        if (radius > 0) {
            owner.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int w = view.getWidth();
                    int h = view.getHeight();
                    int r = CardLayoutHelper.this.radius;
                    // The hidden side's rounded corners lie outside the view, so they are cut off.
                    switch (CardLayoutHelper.this.hideRadiusSide) {
                        case HIDE_RADIUS_SIDE_TOP:
                            outline.setRoundRect(0, -r, w, h, r);
                            break;
                        case HIDE_RADIUS_SIDE_RIGHT:
                            outline.setRoundRect(0, 0, w + r, h, r);
                            break;
                        case HIDE_RADIUS_SIDE_BOTTOM:
                            outline.setRoundRect(0, 0, w, h + r, r);
                            break;
                        case HIDE_RADIUS_SIDE_LEFT:
                            outline.setRoundRect(-r, 0, w, h, r);
                            break;
                        default:
                            outline.setRoundRect(0, 0, w, h, r);
                    }
                }
            });
            owner.setClipToOutline(true);
        } else {
            owner.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            owner.setClipToOutline(false);
        }
        owner.invalidateOutline();
    }

    /** Rounds all four corners. */
    public void setRadius(int radius) {
        setRadius(radius, HIDE_RADIUS_SIDE_NONE);
    }

    /** The shadow's opacity (0 to 1), of the shadow setShadowElevation casts. */
    public void setShadowAlpha(float alpha) {
        int color = Color.argb(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255), 0, 0, 0);
        owner.setOutlineAmbientShadowColor(color);
        owner.setOutlineSpotShadowColor(color);
    }

    /** Lifts the view by elevation px, so it casts a shadow along its outline. */
    public void setShadowElevation(int elevation) {
        owner.setElevation(elevation);
    }
}
