package com.melritec.market.mvp.ui.widget.stockDetail;

/** Posted to take the chart's highlight (cross line and its popup) away. */
public class CancelHighLightEvent {
}
