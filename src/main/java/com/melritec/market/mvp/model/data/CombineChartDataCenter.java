package com.melritec.market.mvp.model.data;

import com.melritec.common.global.entity.StockKLine;
import com.melritec.core.network.DownloadManager;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.network.annotation.GET;
import com.melritec.core.network.annotation.Param;
import com.melritec.core.uitls.JsonUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.market.mvp.model.entity.BaseCombineData;
import com.melritec.market.mvp.model.entity.CombineChartResultCacheData;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import callback.RequestCallback;

/** The data of the detail page's combined charts (financial, valuation); modules load through it. */
public class CombineChartDataCenter {

    /** Hears a chart's data: none, or the result. */
    public interface ICombineChartData {
        void onEmpty();

        void onResult(CombineChartResultCacheData data);
    }

    interface Api {
        /** {report_type, list: [period]}: counter_id's chart_type over five periods of report_type. */
        @GET("/v1/quote/financial/chart")
        NetworkRequest<ChartAnswer> chart(@Param("counter_id") String counterId, @Param("chart_type") String chartType,
                                          @Param("report_type") String reportType);
    }

    static class ChartAnswer {
        String report_type;
        List<BaseCombineData> list;
    }

    private static final CombineChartDataCenter INSTANCE = new CombineChartDataCenter();
    private static final int DAY = 1000;
    private static final int DAY_COUNT = 2000;
    /** Ten years of day bars: the longest span a valuation card shows. */
    private static final int MAX_BARS = 2600;

    public static CombineChartDataCenter getInstance() {
        return INSTANCE;
    }

    private static Api api() {
        return DownloadManager.getInstance().create(Api.class);
    }

    /**
     * Loads counterId's chart of chartType ("income", "balance", "operating_cash"...) for reportType (the server's
     * choice when empty), then the stock's bars; [callback] hears the result, or onEmpty when the chart has no periods.
     */
    public void getChartData(String counterId, String chartType, String reportType, ICombineChartData callback) {
        api().chart(counterId, chartType, reportType).enqueue(new RequestCallback<ChartAnswer>() {
            @Override
            public void onReqSuccess(ChartAnswer answer) {
                if (answer == null || answer.list == null || answer.list.isEmpty()) {
                    callback.onEmpty();
                    return;
                }
                DownloadManager.getInstance().create(KLineDataCenter.Api.class).klines(counterId, DAY, DAY_COUNT)
                        .enqueue(new RequestCallback<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        JSONArray bars = JsonUtils.parseObject(result).optJSONArray("klines");
                        callback.onResult(build(answer, JsonUtils.fromJsonList(bars == null ? "[]" : bars.toString(), StockKLine.class)));
                    }

                    @Override
                    public void onReqFailed(int code, String message) {
                        // a stock without bars draws no price line
                        callback.onResult(build(answer, null));
                    }
                });
            }

            @Override
            public void onReqFailed(int code, String message) {
                callback.onEmpty();
            }
        });
    }

    /** The chart's periods with the month-end bars (the last day bar of each month), from the first period's month on. */
    static CombineChartResultCacheData build(ChartAnswer answer, List<StockKLine> dayBars) {
        List<String> labels = new ArrayList<>();
        for (BaseCombineData period : answer.list) {
            String day = period.getDay();
            labels.add(day == null || day.length() < 7 ? "--" : day.substring(0, 7));
        }
        Map<String, StockKLine> byMonth = new LinkedHashMap<>();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        if (dayBars != null) {
            for (StockKLine bar : dayBars) {
                calendar.setTimeInMillis(Long.parseLong(bar.getTimestamp()) * 1000L);
                byMonth.put(String.format("%d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1), bar);
            }
        }
        List<StockKLine> months = new ArrayList<>(byMonth.values());
        List<String> keys = new ArrayList<>(byMonth.keySet());
        int start = 0;
        while (start < keys.size() && keys.get(start).compareTo(labels.get(0)) < 0) {
            start++;
        }
        CombineChartResultCacheData data = new CombineChartResultCacheData();
        data.setmList(months);
        data.setLastMonthNum(start);
        data.setTimeStrArray(labels);
        data.setFinishParseData(answer.list);
        data.setReportType(answer.report_type);
        return data;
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

    interface DetailedReportApi {
        /** counterId's sales and net income by report of report_type, newest first (chart_type: the figure the card leads with). */
        @GET("/v1/quote/financial/detailed_report")
        NetworkRequest<com.melritec.market.mvp.model.FinancialNewDetailedReportModel> detailedReport(@Param("counter_id") String counterId,
                @Param("chart_type") String chartType, @Param("report_type") String reportType);
    }

    /**
     * Loads counterId's sales and net income by report of reportType; [callback] hears them in the result's detailed
     * report, or onEmpty when there are no reports or the request fails. [owner] ends the request with its page.
     */
    public void getIncomeSalesData(String counterId, String chartType, String reportType, androidx.lifecycle.LifecycleOwner owner,
                                   ICombineChartData callback) {
        NetworkRequest<com.melritec.market.mvp.model.FinancialNewDetailedReportModel> request =
                DownloadManager.getInstance().create(DetailedReportApi.class).detailedReport(counterId, chartType, reportType);
        if (owner != null) {
            request.bindLifecycle(owner);
        }
        request.enqueue(new RequestCallback<com.melritec.market.mvp.model.FinancialNewDetailedReportModel>() {
            @Override
            public void onReqSuccess(com.melritec.market.mvp.model.FinancialNewDetailedReportModel model) {
                if (model == null || model.getHistorical() == null || model.getHistorical().isEmpty()) {
                    callback.onEmpty();
                    return;
                }
                CombineChartResultCacheData data = new CombineChartResultCacheData();
                data.setReportType(reportType);
                data.setFinancialDetailedReportModel(model);
                callback.onResult(data);
            }

            @Override
            public void onReqFailed(int code, String message) {
                callback.onEmpty();
            }
        });
    }
}
