package banner;

/**
 * How the banner's page indicator is drawn: style, slide mode, colours, dot radius and spacing,
 * margin, scale, and where it stands (position and scroll offset).
 */
public class IndicatorOptions {
    private int style;
    private int slideMode;
    private int normalColor;
    private int checkedColor;
    private int radius;
    private int spacing;
    private int margin;
    private float scale;
    private float strokeWidth;
    private int currentPosition;
    private float offsetRatio;

    public int getStyle() { return style; }
    public void setStyle(int style) { this.style = style; }
    public void setSlideMode(int slideMode) { this.slideMode = slideMode; }
    public void setNormalColor(int normalColor) { this.normalColor = normalColor; }
    public int getCheckedColor() { return checkedColor; }
    public void setCheckedColor(int checkedColor) { this.checkedColor = checkedColor; }
    public void setRadius(int radius) { this.radius = radius; }
    public int getSpacing() { return spacing; }
    public void setSpacing(int spacing) { this.spacing = spacing; }
    public int getMargin() { return margin; }
    public void setMargin(int margin) { this.margin = margin; }
    public float getScale() { return scale; }
    public void setScale(float scale) { this.scale = scale; }
    public void setCurrentPosition(int currentPosition) { this.currentPosition = currentPosition; }
    public float getOffsetRatio() { return offsetRatio; }
    public void setOffsetRatio(float offsetRatio) { this.offsetRatio = offsetRatio; }

    /**
     * A dot is as high as its diameter.
     */
    public float getHeight() {
        return radius * 2f;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
