package com.drabelio.zeta.zdoc.ui.hint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabelio.zeta.ZetaResources;

import config.DocConfig;

/**
 * Holds the mask view and the hint text over the camera preview.
 */
public class MaskAndMessageViewWrapper extends FrameLayout {
    private final TextView tipView;

    public MaskAndMessageViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        tipView.setPadding(24, 24, 24, 24);
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** Shows the scan hint for the configured document. */
    public void refreshHintView(DocConfig docConfig) {
        tipView.setText(ZetaResources.StringResources.getZdocScanTipsDetail());
        tipView.setTextColor(ZetaResources.ColorResources.getZdocMessageTipsColor());
        tipView.setBackgroundColor(ZetaResources.ColorResources.getZdocMessageViewBgColor());
    }

    public void updateTipText(String text) {
        tipView.setText(text);
    }

    /** The hint's look once the document has been read. */
    public void updateStackBackground() {
        tipView.setBackgroundColor(ZetaResources.ColorResources.getZdocLineColorLight());
    }
}
