package treeline;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** Stand-in for the line of the app's copy of a tree view library (com.melritec.android.libui.treeview, not served by any registry): an elbow from a parent's bottom-left to a child's left middle. */
public class TreeLine {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TreeLine() {
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(2f);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void draw(Canvas canvas, View parent, View child) {
        float x = parent.getLeft() + Math.min(parent.getWidth(), child.getLeft() - parent.getLeft()) / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        canvas.drawLine(x, parent.getBottom(), x, y, paint);
        canvas.drawLine(x, y, child.getLeft(), y, paint);
    }
}
