/*
 * Draws PieEntry slices as arcs of one stroked paint and maps taps back to a slice by angle and
 * distance from the centre. setHollowPieEntries copies the list into entries, and onDraw and
 * onTouchEvent walk it in the same order from the same starting angle, so a slice's drawn place
 * and its hit area match. The selected flag lives on each PieModel: openHighLight sets it, onDraw
 * widens the slices that have it, and onTouchEvent toggles it before calling the listener.
 */
package com.melritec.android.libui.pieview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import piechart.PieEntry;
import piechart.PieModel;

/**
 * A hollow pie: a ring of slices from the top, clockwise, each by its part of the whole. A tapped
 * slice is picked out (drawn wider; tapped again it is put back) and handed to the listener;
 * openHighLight picks out a slice by its id.
 */
public class PieView extends View {
    /**
     * Factor by which a picked-out slice's outer radius grows; radius() divides by it so a widened
     * slice still fits in the view.
     */
    private static final float PICKED_OUT = 1.08f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final List<PieEntry> entries = new ArrayList<>();
    private OnPieViewItemClickListener listener;

    public interface OnPieViewItemClickListener {
        void onItemClick(PieModel model);
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setHollowPieEntries(List<PieEntry> pieEntries) {
        entries.clear();
        entries.addAll(pieEntries);
        invalidate();
    }

    public void setOnPieViewItemClickListener(OnPieViewItemClickListener listener) {
        this.listener = listener;
    }

    /** Picks out the slice with this id (and no other); an unknown id puts every slice back. */
    public void openHighLight(String id) {
        for (PieEntry entry : entries) {
            entry.getModel().setSelected(id != null && id.equals(entry.getModel().getId()));
        }
        invalidate();
    }

    /**
     * Base outer radius is half the shorter side shrunk by PICKED_OUT. For a 216 px square, 108 /
     * 1.08 = 100 px, so a picked-out slice reaches exactly 108.
     */
    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f / PICKED_OUT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float start = -90f;
        for (PieEntry entry : entries) {
            PieModel model = entry.getModel();
            float outer = radius() * (model.isSelected() ? PICKED_OUT : 1f);
            float inner = radius() * entry.getHollowRatio();
            // Each slice is one arc stroked along the mid radius with a width of outer minus
            // inner, so the band fills inner..outer. For example, outer 100 and hollow ratio 0.6
            // give inner 60, mid 80 and stroke 40.
            float mid = (outer + inner) / 2f;
            // The ratio is taken as a fraction of the whole: 0.25 sweeps 90 degrees.
            float sweep = model.getRatio() * 360f;
            paint.setColor(model.getColor());
            paint.setStrokeWidth(outer - inner);
            oval.set(cx - mid, cy - mid, cx + mid, cy + mid);
            canvas.drawArc(oval, start, sweep, false, paint);
            start += sweep;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming ACTION_DOWN is what makes the view receive the ACTION_UP that picks a slice.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        double dist = Math.hypot(dx, dy);
        // Degrees clockwise from the top, where the first slice starts.
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 90 + 360) % 360;
        // Counts from 0 rather than -90 because angle is already measured from the top. A tap
        // straight right of the centre gives atan2 0, so angle 90; a tap straight above gives -90
        // + 90 + 360, which is 0 after mod 360.
        float start = 0f;
        for (PieEntry entry : entries) {
            float sweep = entry.getModel().getRatio() * 360f;
            // A hit needs the angle inside the slice's sweep and the distance inside its band,
            // using the widened outer edge for a picked-out slice.
            if (angle >= start && angle < start + sweep
                    && dist >= radius() * entry.getHollowRatio()
                    && dist <= radius() * (entry.getModel().isSelected() ? PICKED_OUT : 1f)) {
                PieModel model = entry.getModel();
                // Tapping a picked-out slice passes null, which puts every slice back; the
                // listener still gets the model, now unselected.
                openHighLight(model.isSelected() ? null : model.getId());
                if (listener != null) {
                    listener.onItemClick(model);
                }
                break;
            }
            start += sweep;
        }
        // Reached on every ACTION_UP, also when no slice was hit, so click listeners see each tap.
        performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
