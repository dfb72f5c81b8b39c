/*
 * Builds option detail responses. createOptionDetail makes a protobuf response holding only the
 * counter id and the option template. normalizeOptionDetail returns its argument unchanged.
 */
package quote.detail;

import lb.quote.gateway.OptionDetailResponseOuterClass.OptionDetailResponse;
import lb.quote.gateway.StockTemplateOuterClass.StockTemplate;

import provider.OptionDetailProvider;

public class OptionDetailSource implements OptionDetailProvider {

   @Override
   public OptionDetailResponse createOptionDetail(String counterId) {
      OptionDetailResponse.Builder builder = OptionDetailResponse.newBuilder();
      builder.setCounterId(counterId);
      builder.setTpl(StockTemplate.TPL_OPTION);
      return builder.build();
   }

   @Override
   public OptionDetailResponse normalizeOptionDetail(OptionDetailResponse optionDetail) {
      return optionDetail;
   }
}
