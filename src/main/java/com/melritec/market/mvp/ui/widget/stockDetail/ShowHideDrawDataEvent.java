package com.melritec.market.mvp.ui.widget.stockDetail;

/** Posted when the member shows or hides the shapes drawn on the chart. */
public class ShowHideDrawDataEvent {
}
