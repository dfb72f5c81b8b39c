/*
 * Creates a stock detail holding just the counter id. It then fills the detail from the quote data
 * center's cached security, if there is one. When the template is still 0 after that, it derives
 * one from the counter id and trade status.
 */
package quote.detail;

import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.quoteCenter.util.SecurityConverter;

import lb.quote.gateway.GetStocksFieldsResponseOuterClass.GetStocksFieldsResponse;

import provider.StockDetailProvider;

public class StockDetailSource implements StockDetailProvider {

   @Override
   public StockDetail createStockDetail(String counterId) {
      StockDetail sd = new StockDetail();
      sd.setCounter_id(counterId);
      return sd;
   }

   @Override
   public StockDetail enrichStockDetail(StockDetail sd) {
      GetStocksFieldsResponse.Security detail = QuoteDataCenter.getInstance().getSecurity(sd.getCounter_id());
      // With no cached security, the detail keeps only its counter id, and the template step below
      // still runs.
      if (detail != null) {
         SecurityConverter.fillStockDetail(detail, sd);
      }

      if (sd.getTpl() == 0) {
         sd.setTpl(QuoteUtils.resolveTpl(sd.getCounter_id(), sd.getTrade_status()));
      }

      return sd;
   }
}
