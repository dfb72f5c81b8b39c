/*
 * Creates warrant details preset to template 31, then enriches them from the quote data center's
 * cached security. The converter's return value replaces the working object. A template of 0 after
 * that is resolved from the counter id and trade status.
 */
package quote.detail;

import androidx.annotation.NonNull;

import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.quoteCenter.entity.WarrantDetail;
import com.melritec.common.quoteCenter.util.SecurityConverter;

import lb.quote.gateway.GetStocksFieldsResponseOuterClass.GetStocksFieldsResponse;

import provider.WarrantDetailProvider;

public class WarrantDetailSource implements WarrantDetailProvider {

   @NonNull
   @Override
   public WarrantDetail createWarrantDetail(@NonNull String counterId) {
      WarrantDetail warrantDetail = new WarrantDetail(counterId);
      // Because tpl starts at 31, the later zero check fires only when the security fill sets tpl
      // back to 0.
      warrantDetail.setTpl(31);
      return warrantDetail;
   }

   @NonNull
   @Override
   public WarrantDetail enrichWarrantDetail(@NonNull WarrantDetail warrantDetail) {
      GetStocksFieldsResponse.Security detail = QuoteDataCenter.getInstance().getSecurity(warrantDetail.getCounter_id());
      if (detail != null) {
         warrantDetail = SecurityConverter.fillWarrantDetail(detail, warrantDetail);
      }

      if (warrantDetail.getTpl() == 0) {
         warrantDetail.setTpl(QuoteUtils.resolveTpl(warrantDetail.getCounter_id(), warrantDetail.getTrade_status()));
      }

      return warrantDetail;
   }
}
