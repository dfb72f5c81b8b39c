package com.ll.chart.drawing.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.melritec.core.uitls.DensityUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the canvas chart engine's icon loader (com.ll.chart, not served by any registry): a plain 13dp dot
 * per kind of event, in a colour of its own.
 */
public final class IconBitmapUtils {
    private IconBitmapUtils() {
    }

    /** An icon for each kind named in kinds (e.g. "Dividend", "Split"); a KlineMilestone's type or the kind's name. */
    public static Map<String, Bitmap> loadIcons(List<?> kinds, Context context) throws InterruptedException {
        Map<String, Bitmap> icons = new HashMap<>();
        if (kinds == null) {
            return icons;
        }
        for (Object kind : kinds) {
            String name = kind instanceof com.ll.chart.drawing.entity.KlineMilestoneWithTimestamp
                    ? firstType((com.ll.chart.drawing.entity.KlineMilestoneWithTimestamp) kind) : String.valueOf(kind);
            if (name != null && !icons.containsKey(name)) {
                icons.put(name, dot(name));
            }
        }
        return icons;
    }

    private static String firstType(com.ll.chart.drawing.entity.KlineMilestoneWithTimestamp mine) {
        return mine.milestones == null || mine.milestones.isEmpty() ? null : mine.milestones.get(0).type;
    }

    /** A dot coloured by the kind (its name's hash), so kinds tell apart. */
    static Bitmap dot(String kind) {
        int size = DensityUtils.dp2px(13f);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(size, 1), Math.max(size, 1), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float[] hsv = {Math.abs(kind.hashCode()) % 360, 0.7f, 0.9f};
        paint.setColor(Color.HSVToColor(hsv));
        new Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return bitmap;
    }
}
