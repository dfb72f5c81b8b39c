package app.api;

import com.melritec.common.global.entity.StockIndustryEventWrap;
import com.melritec.common.global.entity.StockListCollect;
import com.melritec.core.network.DownloadManager;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.network.annotation.GET;
import com.melritec.core.network.annotation.POST;
import com.melritec.core.network.annotation.ParamArray;
import com.melritec.watchlist.entity.MayFollowStockInfo;

public interface WatchlistApi {
    /**
     * Created once and shared by all callers.
     */
    WatchlistApi INSTANCE = DownloadManager.getInstance().create(WatchlistApi.class);

    @GET("/v1/social/sharelist/all/quote")
    NetworkRequest<StockListCollect> getShareListQuotes();

    @GET("/v1/novice_guide/get_stock_from_media")
    NetworkRequest<MayFollowStockInfo> getMayFollowStocks();

    /**
     * codes is sent as the "industries" array and symbols as the "stocks" array. The parameter
     * names do not match the wire names.
     */
    @POST("/social/watchlist/events_statistic")
    NetworkRequest<StockIndustryEventWrap> reportWatchlistEvents(@ParamArray("industries") String[] codes, @ParamArray("stocks") String[] symbols);
}
