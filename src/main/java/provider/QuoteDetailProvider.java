/*
 * Offers one lookup per kind of counter, all keyed by the same counter id, each returning that
 * kind's own detail type.
 */
package provider;

import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.quoteCenter.entity.WarrantDetail;

import lb.quote.gateway.OptionDetailResponseOuterClass.OptionDetailResponse;

/** The quote detail of a counter, by kind. */
public interface QuoteDetailProvider {

    StockDetail getStockDetail(String counterId);

    WarrantDetail getWarrantDetail(String counterId);

    OptionDetailResponse getOptionDetail(String counterId);
}
