/*
 * Builds the mask overlay for the current document configuration and swaps it into the mask root
 * in place of any earlier one. It outputs both the mask and its wrapper keyed by their class
 * names, and finishes synchronously inside start.
 */
package com.drabelio.zeta.zdoc.task.scan;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.drabelio.zeta.R;
import com.drabelio.zeta.zdoc.task.PreviewTask;
import com.drabelio.zeta.zdoc.task.core.TaskEngine;
import com.drabelio.zeta.zdoc.ui.hint.MaskAndMessageViewWrapper;
import com.drabelio.zeta.zdoc.ui.mask.BaseMaskView;
import com.drabelio.zeta.zdoc.ui.mask.FancyFrameMaskView;
import com.drabelio.zeta.zdoc.ui.mask.PassportHalfFrameMaskView;
import com.drabelio.zeta.zdoc.ui.mask.StandardFrameMaskView;
import config.DocConfig;
import doc.ScanMode;
import template.TemplateUtil;

import java.util.HashMap;

public class ScanDocRenderViewTask extends PreviewTask {

    private BaseMaskView maskView;

    /**
     * No-frame capture mode gets a FancyFrameMaskView. Otherwise, country and template pick the
     * passport half-frame mask for "passport_frame" or "passport_half_frame" and the standard mask
     * for any other name; all are sized to "docScreenSize".
     */
    private BaseMaskView createMaskView(Context context, DocConfig docConfig) {

        Point screenSize = (Point) inputs.get("docScreenSize");

        if (docConfig.captureMode == ScanMode.SCAN_NO_FRAME.getCaptureModeNum()) {

            return new FancyFrameMaskView(context, docConfig.docType, screenSize.x, screenSize.y);
        }

        String configName = TemplateUtil.getTemplateName(
            docConfig.country, docConfig.template);

        switch (configName) {
            case "passport_frame":
            case "passport_half_frame":
                return new PassportHalfFrameMaskView(context, docConfig.docType, screenSize.x, screenSize.y);

            default:
                return new StandardFrameMaskView(context, docConfig.docType, screenSize.x, screenSize.y);
        }
    }

    private void attachMaskView() {
        MaskAndMessageViewWrapper messageWrapper = (MaskAndMessageViewWrapper) activity.findViewById(R.id.maskViewRoot);

        // The class-name tag set below is how a later run finds this mask to remove it, so masks
        // do not pile up across runs.
        View oldView = messageWrapper.findViewWithTag(BaseMaskView.class.getName());

        messageWrapper.removeView(oldView);

        maskView = createMaskView(activity, docConfig);

        maskView.setTag(BaseMaskView.class.getName());

        // Index 0 puts the mask beneath the wrapper's other children, so the hint views draw over
        // it.
        messageWrapper.addView(maskView, 0);

        messageWrapper.refreshHintView(docConfig);

        putOutput(BaseMaskView.class.getName(), maskView);

        putOutput(MaskAndMessageViewWrapper.class.getName(), messageWrapper);
    }

    @Override
    public void start(TaskEngine manager, HashMap<String, Object> inputs) {
        super.start(manager, inputs);

        pipeContext.traceBegin("ScanDocRenderViewTask");

        attachMaskView();

        pipeContext.traceEnd("ScanDocRenderViewTask");

        finishWithSuccess();
    }
}
