/*
 * Two MVP contracts: a presenter that returns a network request for an int type, and a view that
 * shows an error view.
 */
package app.contract;

import com.melritec.common.mvp.BasePresenter;
import com.melritec.common.mvp.BaseView;
import com.melritec.core.network.NetworkRequest;

public interface NotifyContracts {

    interface NotifyReadContract extends BasePresenter {
        NetworkRequest setNotifycatiesReaded(int type);
    }

    interface ErrorViewContract extends BaseView {
        void showErrorView(boolean showBack);
    }
}
