/*
 * Receives loaded K-line points with a count, a more-data flag, order points and stock K-lines,
 * then a finish signal, and supplies its counter id.
 */
package com.melritec.libcomment.ui.widget.chart;

import com.melritec.common.global.entity.OrderPoints;
import com.melritec.common.global.entity.StockKLine;
import kline.KlinePoint;

import java.util.List;

public interface KlineInitCallback {

    void onKlineInit(int type, List<KlinePoint> mData, int count, boolean more, List<OrderPoints> orderPoints, List<StockKLine> mKlines);

    void onKlineInitFinish(boolean hasNewData);

    String getCounterId();
}
