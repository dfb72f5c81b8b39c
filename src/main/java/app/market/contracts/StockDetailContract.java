/*
 * Pairs a stock-detail view with a model that fetches a detail either for a stock or for an index
 * by symbol. Both fetches use the same StockDetail type.
 */
package app.market.contracts;

import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.mvp.BaseModel;
import com.melritec.common.mvp.BaseView;
import com.melritec.core.network.NetworkRequest;
import com.melritec.market.mvp.model.entity.CompanyActItem;

public interface StockDetailContract {

    interface StockDetailView extends BaseView {
        void showStockDetail(StockDetail stockDetail);

        /**
         * Index details use the same StockDetail entity as stocks but get their own display
         * callback.
         */
        void showIndexDetail(StockDetail stockDetail);

        void showCompanyActItem(CompanyActItem companyActItem);
    }

    interface StockDetailModel extends BaseModel {

        NetworkRequest<StockDetail> getStockDetail(String symbol);

        /**
         * Same return type as getStockDetail; only the request differs.
         */
        NetworkRequest<StockDetail> getIndexDetail(String symbol);

    }
}
