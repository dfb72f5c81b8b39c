/*
 * Styles the title bar and computes the screen region where the document is expected, as four
 * corners. It publishes those corners mapped into surface-view coordinates as "docConfigPoints",
 * and gives the pipeline context the unmapped corners with both sizes. It reads "docScreenSize"
 * and "docSurfaceViewSize" from its inputs, plus the mask view stored under the BaseMaskView class
 * name, and finishes synchronously inside start.
 */
package com.drabelio.zeta.zdoc.task.prepare;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.drabelio.zeta.ZetaResources;
import com.drabelio.zeta.zdoc.task.PreviewTask;
import com.drabelio.zeta.zdoc.task.core.TaskEngine;
import com.drabelio.zeta.zdoc.ui.mask.BaseMaskView;
import doc.ScanMode;
import geometry.PointMapper;

import java.util.HashMap;

import drabelio.ap.com.toolkit.ui.HotReloadDrawable;

public class ZDocCommonTask extends PreviewTask {

    private BaseMaskView maskView;

    /**
     * Returns eight floats as x,y pairs in the order top-left, top-right, bottom-right,
     * bottom-left, always spanning the full screen width.
     */
    private float[] buildMaskPoints() {
        Point screenSize = (Point) inputs.get("docScreenSize");

        // Without a frame, the region runs from the bottom of the title bar to the bottom of the
        // screen.
        if (docConfig.captureMode == ScanMode.SCAN_NO_FRAME.getCaptureModeNum()) {

            Point pt1 = new Point();
            pt1.x = 0;
            pt1.y = titleBar.getHeight();

            Point pt2 = new Point();
            pt2.x = screenSize.x;
            pt2.y = pt1.y;

            Point pt3 = new Point();
            pt3.x = screenSize.x;
            pt3.y = screenSize.y;

            Point pt4 = new Point();
            pt4.x = 0;
            pt4.y = screenSize.y;

            return new float[]{pt1.x, pt1.y, pt2.x, pt2.y, pt3.x, pt3.y, pt4.x, pt4.y};
        }

        Rect frame = maskView.getDocFrame();

        // Framed modes get a vertical margin of one and a half times the frame's left inset. For
        // example, left 60, top 500, bottom 900 gives gap 90 and a band from y 410 to 990.
        int gap = (int) (frame.left * 1.5f);

        Point pt1 = new Point();
        pt1.x = 0;
        pt1.y = frame.top - gap;

        Point pt2 = new Point();
        pt2.x = screenSize.x;
        pt2.y = frame.top - gap;

        Point pt3 = new Point();
        pt3.x = screenSize.x;
        pt3.y = frame.bottom + gap;

        Point pt4 = new Point();
        pt4.x = 0;
        pt4.y = frame.bottom + gap;

        return new float[]{pt1.x, pt1.y, pt2.x, pt2.y, pt3.x, pt3.y, pt4.x, pt4.y};
    }

    private void updateDocPoints(HashMap<String, Object> screenSizeInfo) {

        float[] configPoints = buildMaskPoints();

        Point screenSize = (Point) screenSizeInfo.get("docScreenSize");
        Point surfaceSize = (Point) screenSizeInfo.get("docSurfaceViewSize");

        //配置信息 适配预览尺寸
        float[] docPoints = PointMapper.map(configPoints, screenSize, surfaceSize);

        pipeContext.setConfigPoints(configPoints, screenSize, surfaceSize);

        putOutput("docConfigPoints", docPoints);
    }

    private void setupTitleBar() {
        if (ZetaResources.BoolResources.isTitleBarWithLine()) {
            titleBar.setBackground(HotReloadDrawable.titlebar_bg());
        } else {
            titleBar.setBackground(HotReloadDrawable.titlebar_bg_without_line());
        }

        titleBar.setTextColor(ZetaResources.ColorResources.getTitleColor());
        titleBar.setBackDrawable(ZetaResources.DrawableResources.getTitleBarBack());
        titleBar.setText(ZetaResources.StringResources.getZdocTitle());

        titleBar.setClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The back arrow behaves like the system back key; the click is then reported to
                // the analytics auto-tracker.
                activity.onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void start(TaskEngine manager, HashMap<String, Object> inputs) {
        super.start(manager, inputs);

        // Must be set before updateDocPoints, because framed modes read the document frame from
        // this view.
        maskView  = (BaseMaskView) getInput(BaseMaskView.class.getName());

        pipeContext.traceBegin("ZDocCommonTask");

        setupTitleBar();

        updateDocPoints(inputs);

        finishWithSuccess();
    }
}
