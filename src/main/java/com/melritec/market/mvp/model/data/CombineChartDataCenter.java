package com.melritec.market.mvp.model.data;

import com.melritec.common.global.entity.StockKLine;
import com.melritec.core.network.DownloadManager;
import com.melritec.core.uitls.JsonUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.market.mvp.model.entity.CombineChartResultCacheData;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import callback.RequestCallback;

/** The data of the detail page's combined charts (financial, valuation); modules load through it. */
public class CombineChartDataCenter {

    /** Hears a chart's data: none, or the result. */
    public interface ICombineChartData {
        void onEmpty();

        void onResult(CombineChartResultCacheData data);
    }

    /** Ten years of day bars: the longest span a valuation card shows. */
    private static final int MAX_BARS = 2600;
    private static final CombineChartDataCenter INSTANCE = new CombineChartDataCenter();

    public static CombineChartDataCenter getInstance() {
        return INSTANCE;
    }

    /** counterId's bars of klineType from startTime (seconds; all when null), for the valuation cards' price line. */
    public void getYearsCashMonthData(String counterId, String klineType, String startTime, ICombineChartData callback) {
        DownloadManager.getInstance().create(KLineDataCenter.Api.class)
                .klines(counterId, NumberUtils2.toInt(klineType), MAX_BARS)
                .enqueue(new RequestCallback<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        JSONArray array = JsonUtils.parseObject(result).optJSONArray("klines");
                        List<StockKLine> bars = new ArrayList<>();
                        for (StockKLine bar : JsonUtils.fromJsonList(array == null ? "[]" : array.toString(), StockKLine.class)) {
                            if (startTime == null || NumberUtils2.toLong(bar.getTimestamp()) >= NumberUtils2.toLong(startTime)) {
                                bars.add(bar);
                            }
                        }
                        if (bars.isEmpty()) {
                            callback.onEmpty();
                            return;
                        }
                        CombineChartResultCacheData data = new CombineChartResultCacheData();
                        data.setmList(bars);
                        callback.onResult(data);
                    }

                    @Override
                    public void onReqFailed(int code, String message) {
                        callback.onEmpty();
                    }
                });
    }
}
