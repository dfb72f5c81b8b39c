package contract;

import com.melritec.account.mvp.model.entity.ThirdInfo;
import com.melritec.common.mvp.BaseView;

import java.util.List;

/** The security centre (AccountManagerPresenter answers it). */
public interface AccountContract {

    interface View extends BaseView {
        /** The provider accounts linked to the member. */
        void updateThirdItem(List<ThirdInfo> thirds);
    }
}
