/*
 * Holds a positioned region on a page: left, top, width and height floats, a RectF bounds and a
 * pdfium link. All of them are set only in the constructor, and there are no setters. getBounds
 * returns the stored RectF itself, so any change a caller makes to it shows up here as well.
 */
package pdf.layout;

import android.graphics.RectF;

public class PdfPageLayout {
    private float left;
    private float top;
    private float width;
    private float height;

    private RectF bounds;
    private com.shockwave.pdfium.PdfDocument.Link link;


    public PdfPageLayout(float left, float top, float width, float height, RectF bounds, com.shockwave.pdfium.PdfDocument.Link link) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.bounds = bounds;
        this.link = link;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public com.shockwave.pdfium.PdfDocument.Link getLink() {
        return link;
    }

    public RectF getBounds() {
        return bounds;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }
}
