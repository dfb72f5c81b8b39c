package chart;

import com.melritec.common.global.entity.FPageResult;
import com.melritec.market.mvp.model.entity.QuoteChange;
import com.melritec.market.mvvm.entity.StockTopNewsBean;

import java.util.List;

/**
 * Cache contract for quote changes per security code, paged quote-change results per key, and top
 * news per counter id. It also keeps a loading mark per code, set with startLoading and cleared
 * with stopLoading.
 */
public interface IQuoteChangeCache {
    QuoteChange getQuoteChange(String code);

    void clearQuoteChange(String code);

    void clearQuoteChangePage(String code);

    boolean hasQuoteChange(String code);

    /**
     * Reflects the startLoading and stopLoading calls for the code, so every start needs a
     * matching stop, including on failure.
     */
    boolean isLoading(String code);

    void saveQuoteChangePage(String key, FPageResult<QuoteChange> result);

    void startLoading(String code);

    void stopLoading(String code);

    void putQuoteChange(String code, QuoteChange quoteChange);

    void removeQuoteChange(String code);

    void saveTopNews(String counterId, List<StockTopNewsBean> newsList);

    List<StockTopNewsBean> getTopNews(String counterId);

    FPageResult<QuoteChange> getQuoteChangePage(String key);
}
