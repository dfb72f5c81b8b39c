/*
 * Runnable that, when run, passes the owning tip view's footer view and the current text of its
 * stream buffer to the object returned by AnswerSSEAIContentTipView.obtainMarkwon.
 */
package com.ralberio.pandalib.widgets.answer;

import io.noties.markwon.e;

class MarkdownRenderTask implements Runnable {
    public final AnswerSSEAIContentTipView.TipRenderer.TipRenderHolder tipHolder;

    public MarkdownRenderTask(AnswerSSEAIContentTipView.TipRenderer.TipRenderHolder holder) {
        tipHolder = holder;
    }

    @Override
    public void run() {
        e markwon = AnswerSSEAIContentTipView.obtainMarkwon(tipHolder.owner.tipView);
        AnswerSSEAIContentTipView view = tipHolder.owner.tipView;
        markwon.k(view.footerView, view.streamBuffer.toString());
    }
}
