/*
 * Single entry point for stock, warrant and option details. The constructor wires one concrete
 * source for each kind. Each getter runs the same two steps on its source: it creates a skeleton
 * detail for the counter id, then passes it through that source's enrich or normalize step and
 * returns the result.
 */
package quote.detail;

import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.quoteCenter.entity.WarrantDetail;

import lb.quote.gateway.OptionDetailResponseOuterClass.OptionDetailResponse;

import provider.OptionDetailProvider;
import provider.QuoteDetailProvider;
import provider.StockDetailProvider;
import provider.WarrantDetailProvider;

public class QuoteDetailFacade implements QuoteDetailProvider {
   private StockDetailProvider sd;
   private WarrantDetailProvider wd;
   private OptionDetailProvider od;

   public QuoteDetailFacade() {
      this.sd = new StockDetailSource();
      this.wd = new WarrantDetailSource();
      this.od = new OptionDetailSource();
   }

   @Override
   public StockDetail getStockDetail(String counterId) {
      StockDetail stockDetail = this.sd.createStockDetail(counterId);
      // The enriched result is reassigned rather than ignored, because an enrich step may return a
      // different instance from the one it was given.
      stockDetail = this.sd.enrichStockDetail(stockDetail);
      return stockDetail;
   }

   @Override
   public WarrantDetail getWarrantDetail(String counterId) {
      WarrantDetail warrantDetail = this.wd.createWarrantDetail(counterId);
      warrantDetail = this.wd.enrichWarrantDetail(warrantDetail);
      return warrantDetail;
   }

   @Override
   public OptionDetailResponse getOptionDetail(String counterId) {
      OptionDetailResponse opd = this.od.createOptionDetail(counterId);
      opd = this.od.normalizeOptionDetail(opd);
      return opd;
   }
}
