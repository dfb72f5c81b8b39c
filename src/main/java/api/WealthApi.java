/*
 * Declares the GET requests behind the wealth pages: currency exchange records, unsold
 * conversions, withdrawals and their filters, supported currencies, holdings, the summary and
 * entry menus. Callers go through the shared INSTANCE and get back a NetworkRequest typed by its
 * answer entity. Paged lists come wrapped in FPageResult and are picked by page and size. Other
 * requests name an account either by account_id or by account_channel, as each endpoint's
 * parameter shows.
 */
package api;

import com.melritec.common.global.entity.EntryGroup;
import com.melritec.common.global.entity.FPageResult;
import com.melritec.common.global.entity.WealthSummary;
import com.melritec.core.network.DownloadManager;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.network.annotation.GET;
import com.melritec.core.network.annotation.Param;
import com.melritec.wealth.mvp.model.entity.CurrencySupport;
import com.melritec.wealth.mvp.model.entity.DepositWithDrawRecord;
import com.melritec.wealth.mvp.model.entity.ExchangeRecord;
import com.melritec.wealth.mvp.model.entity.UnsoldConvertRecord;
import com.melritec.wealth.mvp.model.entity.WithdrawCurrencyState;

/**
 * Wealth records: currency exchanges, the exchanges that repaid a short currency, withdrawals
 * and the options their filters offer. A null filter value is left out of the query.
 */
public interface WealthApi {
    /**
     * A static final interface field, so it is created once, when the interface is first
     * initialized, and every caller shares that proxy.
     */
    WealthApi INSTANCE = DownloadManager.getInstance().create(WealthApi.class);

    /**
     * Picks one page of an account's exchange records by page and size. Currencies, states and the
     * start and end bounds each go as a single string parameter.
     */
    @GET("/v1/wealth/currency_exchange/records")
    NetworkRequest<FPageResult<ExchangeRecord>> getExchangeRecords(@Param("account_id") String accountId,
                                                                  @Param("page") int page,
                                                                  @Param("size") int size,
                                                                  @Param("source_currencys") String sourceCurrencys,
                                                                  @Param("target_currencys") String targetCurrencys,
                                                                  @Param("states") String states,
                                                                  @Param("start") String start,
                                                                  @Param("end") String end);

    /**
     * Not paged: a single UnsoldConvertRecord comes back for the account and currency pair.
     */
    @GET("/v1/wealth/currency_exchange/unsold_records")
    NetworkRequest<UnsoldConvertRecord> getUnsoldConvertRecords(@Param("account_id") String accountId,
                                                               @Param("currency") String currency);

    /**
     * Keyed by account channel, not account id as in the exchange records. Start and end come
     * before currencys and states here, the reverse of getExchangeRecords, so positional callers
     * must keep this order.
     */
    @GET("/v1/wealth/withdraw/records")
    NetworkRequest<FPageResult<DepositWithDrawRecord>> fetchWithdrawRecords(@Param("account_channel") String accountChannel,
                                                                            @Param("page") int page,
                                                                            @Param("size") int size,
                                                                            @Param("start") String start,
                                                                            @Param("end") String end,
                                                                            @Param("currencys") String currencys,
                                                                            @Param("states") String states);

    /**
     * The withdraw filter options of one account; key is "channel_accountId", which also keys the
     * cached answer.
     */
    @GET("/v1/wealth/withdraw/filters")
    NetworkRequest<WithdrawCurrencyState> getFilterCacheKey(@Param("key") String key);

    /** The currencies a scene supports (WealthService.loadCurrencySupport). */
    @GET("/v1/wealth/currency/support")
    NetworkRequest<CurrencySupport> getCurrencySupport(@Param("scene") String scene);

    /** The stock holdings of an account channel (WealthService's holdings). */
    @GET("/v1/wealth/portfolio")
    NetworkRequest<com.melritec.common.global.entity.PortfolioView> getPortfolio(@Param("account_channel") String accountChannel,
                                                                               @Param("with_cash") boolean withCash,
                                                                               @Param("with_finance") boolean withFinance);

    /**
     * Uses the same account channel key as getPortfolio and fetchWithdrawRecords.
     */
    @GET("/v1/wealth/summary")
    NetworkRequest<WealthSummary> getWealthSummary(@Param("account_channel") String accountChannel);

    /** One entry menu (e.g. "deposit") of the wealth pages. */
    @GET("/v1/wealth/entry_menu")
    NetworkRequest<EntryGroup.EntryMenu> getEntryMenu(@Param("key") String key);
}
