package provider;

import com.melritec.common.global.entity.StockDetail;

/** Builds a stock's quote detail for a counter, then fills it from the quote center. */
public interface StockDetailProvider {

    StockDetail createStockDetail(String counterId);

    StockDetail enrichStockDetail(StockDetail stockDetail);
}
