package contract;

import com.melritec.common.mvp.BaseView;

/** The trade password screen (TradePasswordPresenter answers it). */
public interface TradePasswordContract {

    interface View extends BaseView {
        /** A set, reset or change of the trade password is done. */
        void onSetTradePasswordSuccess();

        /** A forgotten trade password is replaced. */
        void onForgetTradePasswordSuccess();
    }
}
