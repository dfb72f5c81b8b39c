/*
 * Pairs a view that shows industry lists with a model that fetches board and business lists for a
 * market. Both fetches return paged FPageResult data.
 */
package app.market.contracts;

import com.melritec.common.global.entity.FPageResult;
import com.melritec.common.mvp.BaseModel;
import com.melritec.common.mvp.BaseView;
import com.melritec.core.network.NetworkRequest;
import com.melritec.market.mvp.model.entity.Industries;

import java.util.List;

public interface IndustriesContract {

    interface IndustriesView extends BaseView {
        void showIndustries(List<Industries> industriesList);

        /**
         * Keeps an unmodified copy of the list, separate from the one passed to showIndustries.
         */
        void saveOriginalIndustries(List<Industries> industriesList);
    }

    interface IndustriesModel2 extends BaseModel {
        NetworkRequest<FPageResult<Industries>> getBoardList(String market);

        NetworkRequest<FPageResult<Industries>> getBusinessList(String market);
    }
}
