package com.melritec.market.mvp.ui.widget.stockDetail;

/** Posted when the member deletes all the shapes drawn on the chart. */
public class DeleteDrawShapeEvent {
}
