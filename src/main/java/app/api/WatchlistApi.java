package app.api;

import com.melritec.common.global.entity.BaseStock;
import com.melritec.common.global.entity.StockGroup;
import com.melritec.common.global.entity.StockIndustryEventWrap;
import com.melritec.common.global.entity.StockListCollect;
import com.melritec.core.network.DownloadManager;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.network.annotation.GET;
import com.melritec.core.network.annotation.POST;
import com.melritec.core.network.annotation.Param;
import com.melritec.core.network.annotation.ParamArray;
import com.melritec.watchlist.entity.MayFollowStockInfo;

import java.util.List;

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

    /**
     * The watchlist groups in their order, each with the counter ids it holds.
     */
    @GET("/v1/watchlist/groups")
    NetworkRequest<List<StockGroup>> getGroups();

    /**
     * Name, code and market of every followed stock.
     */
    @GET("/v1/watchlist/stocks")
    NetworkRequest<List<BaseStock>> getFollowedStocks();

    @POST("/v1/watchlist/group/create")
    NetworkRequest<StockGroup> createGroup(@Param("name") String name);

    @POST("/v1/watchlist/group/rename")
    NetworkRequest<Object> renameGroup(@Param("id") long groupId, @Param("name") String name);

    @POST("/v1/watchlist/group/delete")
    NetworkRequest<Object> deleteGroups(@ParamArray("ids") List<Long> groupIds);

    /**
     * removeAll also takes the stocks out of every other group.
     */
    @POST("/v1/watchlist/group/clear")
    NetworkRequest<Object> clearGroup(@Param("id") long groupId, @Param("remove_all") boolean removeAll);

    /**
     * Without group ids the stocks go to the all group and the group of their market.
     */
    @POST("/v1/watchlist/counters/add")
    NetworkRequest<Object> addCounters(@ParamArray("counter_ids") List<String> counterIds, @ParamArray("group_ids") List<Long> groupIds);

    /**
     * Without group ids, or with removeAll, the stocks are unfollowed.
     */
    @POST("/v1/watchlist/counters/remove")
    NetworkRequest<Object> removeCounters(@ParamArray("counter_ids") List<String> counterIds, @ParamArray("group_ids") List<Long> groupIds, @Param("remove_all") boolean removeAll);

    /**
     * The group keeps counterIds, in this order; its stocks not among them leave it.
     */
    @POST("/v1/watchlist/group/update")
    NetworkRequest<Object> updateGroup(@Param("id") String groupId, @ParamArray("counter_ids") List<String> counterIds);

    /**
     * Puts counterId where toCounterId stands.
     */
    @POST("/v1/watchlist/counters/move")
    NetworkRequest<Object> moveCounter(@Param("counter_id") String counterId, @Param("to_counter_id") String toCounterId);
}
