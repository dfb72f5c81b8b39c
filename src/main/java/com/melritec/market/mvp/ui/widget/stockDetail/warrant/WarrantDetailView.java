/*
 * Defines what a warrant detail view must support: redrawing warrant fields together with a stock
 * detail, taking a click callback for its empty state, and updating from new warrant data.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.warrant;

import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.quoteCenter.entity.WarrantDetail;
import com.melritec.common.uiLib.listener.OnClickCallback;

public interface WarrantDetailView {

    void refreshWarrantAboutStockField(WarrantDetail warrantDetail, StockDetail stockDetail);

    void setEmptyClickListener(OnClickCallback clickCallback);

    void update(WarrantDetail warrantDetail);
}
