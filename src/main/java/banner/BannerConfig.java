/*
 * Holds the settings for a banner and its page indicator as plain fields with setters and getters.
 * Page behaviour such as interval, looping, margins, style and positions lives in fields here.
 * Most indicator values, such as colours, radius, spacing, scale, margin, style and slide mode,
 * are forwarded to one IndicatorOptions object that this config owns. Indicator gravity and
 * visibility stay as fields here. Fields not given a value start at Java defaults, except page
 * margin and reveal width, which start at 20dp.
 */
package banner;

import com.melritec.core.uitls.DensityUtils;

public class BannerConfig {
    /**
     * Also used as the fallback scroll duration when the XML attribute is absent.
     */
    public static final int DEFAULT_SCROLL_DURATION = 500;

    private boolean autoPlay = false;
    private int initialPosition;
    private int interval;
    private boolean canLoop;
    /**
     * Converted to pixels when the config is created, using the density at that moment.
     */
    private int pageMargin = DensityUtils.dp2px(20.0F);
    private int revealWidth = DensityUtils.dp2px(20.0F);
    private int roundCorner;
    private int pageStyle = 0;
    private int scrollDuration;
    private int currentPosition;
    private int indicatorVisibility;
    /**
     * Final and created once per config. getIndicatorDelegate returns this same object, so changes
     * made through it show up in the indicator getters here.
     */
    private final IndicatorOptions indicatorDelegate = new IndicatorOptions();
    /**
     * Stays null until setCornerRadii is called.
     */
    private CornerRadii cornerRadii;
    private boolean hasFadeEffect;
    private int indicatorGravity;
    private boolean enableTransform;

    public void setAutoPlay(boolean start) {
        this.autoPlay = start;
    }

    public void setIndicatorMargin(int indicatorMargin) {
        indicatorDelegate.setMargin(indicatorMargin);
    }

    public void setInitialPosition(int initialPosition) {
        this.initialPosition = initialPosition;
    }

    public void setFadeEffect(boolean show) {
        this.hasFadeEffect = show;
    }

    public void setIndicatorCheckedColor(int indicatorCheckedColor) {
        indicatorDelegate.setCheckedColor(indicatorCheckedColor);
    }

    public void setIndicatorScale(float indicatorScale) {
        indicatorDelegate.setScale(indicatorScale);
    }

    public void setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
    }

    public void setIndicatorSpacing(int indicatorSpacing) {
        indicatorDelegate.setSpacing(indicatorSpacing);
    }

    /**
     * The arguments are not in clockwise order. setCornerRadii(1, 2, 3, 4) gives top-left 1,
     * bottom-right 2, top-right 3 and bottom-left 4.
     */
    public void setCornerRadii(int topLeft, int bottomRight, int topRight, int bottomLeft) {
        cornerRadii = new CornerRadii(topLeft, bottomRight, topRight, bottomLeft);
    }

    public void setIndicatorNormalColor(int indicatorNormalColor) {
        indicatorDelegate.setNormalColor(indicatorNormalColor);
    }

    public void setIndicatorSlideMode(int indicatorSlideMode) {
        indicatorDelegate.setSlideMode(indicatorSlideMode);
    }

    public void setIndicatorStyle(int indicatorStyle) {
        indicatorDelegate.setStyle(indicatorStyle);
    }

    public void setIndicatorVisibility(int indicatorVisibility) {
        this.indicatorVisibility = indicatorVisibility;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setEnableTransform(boolean enableTransform) {
        this.enableTransform = enableTransform;
    }

    public void setIndicatorRadius(int indicatorRadius) {
        indicatorDelegate.setRadius(indicatorRadius);
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setPageMargin(int pageMargin) {
        this.pageMargin = pageMargin;
    }

    public void setPageStyle(int pageStyle) {
        this.pageStyle = pageStyle;
    }

    public void setRevealWidth(int revealWidth) {
        this.revealWidth = revealWidth;
    }

    public void setRoundCorner(int roundCorner) {
        this.roundCorner = roundCorner;
    }

    public void setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    /**
     * The delegate's float height is cut to an int, so 10.9 returns 10.
     */
    public int getIndicatorHeight() {
        return (int) indicatorDelegate.getHeight();
    }

    public int getInitialPosition() {
        return initialPosition;
    }

    public int getIndicatorMargin() {
        return indicatorDelegate.getMargin();
    }

    public float getIndicatorScale() {
        return indicatorDelegate.getScale();
    }

    public int getIndicatorGravity() {
        return indicatorGravity;
    }

    /**
     * Comes straight from the delegate. resetIndicatorState sets it back to 0.
     */
    public float getOffsetRatio() {
        return indicatorDelegate.getOffsetRatio();
    }

    /**
     * Can return null when no corner radii were set.
     */
    public CornerRadii getCornerRadii() {
        return cornerRadii;
    }

    public int getIndicatorSpacing() {
        return indicatorDelegate.getSpacing();
    }

    public IndicatorOptions getIndicatorDelegate() {
        return indicatorDelegate;
    }

    public int getIndicatorStyle() {
        return indicatorDelegate.getStyle();
    }

    /**
     * Returns the stored colour value, which is a resolved colour when set by
     * BannerAttributeReader, not a resource ID.
     */
    public int getIndicatorCheckedColorValue() {
        return indicatorDelegate.getCheckedColor();
    }


    public int getIndicatorVisibility() {
        return indicatorVisibility;
    }

    public int getInterval() {
        return interval;
    }

    /**
     * The delegate's float stroke width is truncated to an int.
     */
    public int getStrokeWidth() {
        return (int) indicatorDelegate.getStrokeWidth();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getPageMargin() {
        return pageMargin;
    }

    public int getPageStyle() {
        return pageStyle;
    }

    public int getRevealWidth() {
        return revealWidth;
    }

    public int getRoundCorner() {
        return roundCorner;
    }

    public int getScrollDuration() {
        return scrollDuration;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isCanLoop() {
        return canLoop;
    }

    public boolean hasFadeEffectEnabled() {
        return hasFadeEffect;
    }

    public boolean isEnableTransform() {
        return enableTransform;
    }

    /**
     * Resets only the delegate's position and offset to zero. This config's own currentPosition
     * field keeps its value.
     */
    public void resetIndicatorState() {
        indicatorDelegate.setCurrentPosition(0);
        indicatorDelegate.setOffsetRatio(0.f);
    }

    /**
     * Immutable set of four corner radii created by setCornerRadii.
     */
    public static class CornerRadii {
        private final int topLeft;
        private final int topRight;
        private final int bottomRight;
        private final int bottomLeft;

        /**
         * Takes the same non-clockwise argument order as setCornerRadii and stores each value in
         * its matching corner.
         */
        public CornerRadii(int topLeft, int bottomRight, int topRight, int bottomLeft) {
            this.topLeft = topLeft;
            this.topRight = topRight;
            this.bottomRight = bottomRight;
            this.bottomLeft = bottomLeft;
        }

        public int getBottomLeft() {
            return bottomLeft;
        }

        public int getTopLeft() {
            return topLeft;
        }

        public int getTopRight() {
            return topRight;
        }

        public int getBottomRight() {
            return bottomRight;
        }
    }

}
