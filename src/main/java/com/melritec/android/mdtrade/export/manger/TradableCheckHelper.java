/*
 * Checks a trade side against a stock's restriction status string and shows dialogs when trading
 * is limited. checkTradable parses the status and decides whether the requested side is allowed.
 * When the side is blocked, it builds a limit dialog through showLimitDialog and returns false.
 * showUntradableDialog instead offers choices for a restricted stock and forwards the chosen
 * button to a TradeService.TradeUiCallback. Both public methods read the same status codes and
 * keep no state.
 */
package com.melritec.android.mdtrade.export.manger;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import com.melritec.android.mdtrade.export.R;
import com.melritec.android.mdtrade.export.view.CheckTradableResultDialog;
import com.melritec.common.global.entity.TradableOperationButton;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.LongPortService;
import com.melritec.common.router.service.TradeService;
import com.melritec.common.uiLib.dialog.CommonDialog;
import com.melritec.common.utils.AppRestarter;
import com.melritec.core.uitls.NumberUtils2;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import appcontext.AppContextHolder;

public class TradableCheckHelper {

    /**
     * check tradable
     *
     * @param orderSide 买卖类型 1买 2卖
     * @param status    交易策略  0可买卖  1仅支持卖 2仅支持买  3无任何交易
     * @return true 可买卖
     */
    public static boolean checkTradable(int orderSide, String status, Context context, FragmentManager fragmentManager) {
        // The status is parsed once and only this int is compared, so any code other than 1, 2 or
        // 3 falls through to the final true.
        int tradableStatus = NumberUtils2.parseInt(status);
        // Buying is blocked by status 1 or 3. For example, orderSide 1 with status "3" shows the
        // buy-limit title and content and returns false, while status "2" returns true.
        if (1 == orderSide) { // 买入
            if (1 == tradableStatus || 3 == tradableStatus) { //仅支持卖 || 无任何交易
                showLimitDialog(R.string.market_stock_dialog_limit_buy_title, R.string.market_stock_dialog_limit_buy_content, context, fragmentManager);
                return false;
            }
        } else if (2 == orderSide) { // 卖出
            // Selling is blocked by status 2 or 3, so a sell with status "1" returns true.
            if (2 == tradableStatus || 3 == tradableStatus) { //仅支持买 || 无任何交易
                showLimitDialog(R.string.market_stock_dialog_limit_sell_title, R.string.market_stock_dialog_limit_sell_content, context, fragmentManager);
                return false;
            }
        }
        // Reached for an allowed side, for status 0 or unknown codes, and for any orderSide other
        // than 1 or 2, whose status is not checked.
        return true;
    }

    /**
     * Builds a non-cancelable dialog whose left button only dismisses it. The right button depends
     * on whether the router's service reports customer service as enabled.
     */
    private static void showLimitDialog(@StringRes int titleRes, @StringRes int contentRes, Context context, FragmentManager fragmentManager) {
        CommonDialog commonDialog = CommonDialog.newInstance(context.getString(titleRes), context.getString(contentRes));
        commonDialog.setCancelable(false);
        commonDialog.setDismissLeftBtn(com.melritec.common.R.string.comm_cancel);
        // Without customer service, the right button only acknowledges and dismisses. With it, the
        // button dismisses the dialog and then opens customer service.
        if (!ServiceRouter.INSTANCE.longPortService().isCustomerServiceEnabled()) {
            commonDialog.setRightBtn(context.getString(R.string.common_i_know_2), view -> {
                commonDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        } else {
            commonDialog.setRightBtn(context.getString(R.string.common_contract_service), view -> {
                commonDialog.dismiss();
                // The cast requires context to be an Activity whenever customer service is
                // enabled, so an application context would throw ClassCastException on this click.
                AppRestarter.openCustomerService((android.app.Activity) context);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
        // The buttons act later, on their own; checkTradable returns false right after this call
        // without waiting for them.
        commonDialog.show(fragmentManager);
    }

    /**
     * @param status   交易策略  0可买卖  1仅支持卖 2仅支持买  3无任何交易
     * @param callback 回调
     */
    public static void showUntradableDialog(String status, Context context, TradeService.TradeUiCallback callback,
                                            String counterId, String stockName, FragmentManager fragmentManager) {
        // Only the status picks one of three layouts here; there is no side to check. Status 0 or
        // any other value shows nothing and does not call callback.
        int tradableStatus = NumberUtils2.parseInt(status);
        // For a sell-only stock, the first button, btnBuy, carries the sell label and direction
        // "2". It is followed by customer-service and cancel buttons, both with direction "0".
        if (1 == tradableStatus) { //仅支持卖
            ArrayList<TradableOperationButton> buttonList = new ArrayList<>();
            TradableOperationButton btnBuy = new TradableOperationButton();
            btnBuy.setName(AppContextHolder.getAppContext().getString(R.string.market_fund_place_order_sell));
            btnBuy.setDirection("2");
            btnBuy.setType("1");
            btnBuy.setLink("");
            TradableOperationButton btnCustomer = new TradableOperationButton();
            btnCustomer.setName(AppContextHolder.getAppContext().getString(R.string.market_contact_the_customer_service));
            btnCustomer.setDirection("0");
            btnCustomer.setType("3");
            btnCustomer.setLink("");
            TradableOperationButton btnCancel = new TradableOperationButton();
            btnCancel.setName(AppContextHolder.getAppContext().getString(R.string.comm_cancel));
            btnCancel.setDirection("0");
            btnCancel.setType("0");
            btnCancel.setLink("");
            buttonList.add(btnBuy);
            buttonList.add(btnCustomer);
            buttonList.add(btnCancel);
            CheckTradableResultDialog checkTradableResultDialog =
                    CheckTradableResultDialog.newInstance(context.getString(R.string.market_only_support_sell), buttonList);
            // The callback may be null. Closing asks it to close the deal screen. A reported
            // button passes its own direction to onSelectStock together with the counterId and
            // stockName given to this method.
            checkTradableResultDialog.setOnResultListener(new CheckTradableResultDialog.OnResultListener() {
                @Override
                public void onClose() {
                    if (callback != null) {
                        callback.onCloseDealActivity();
                    }
                }

                @Override
                public void onButtonClick(TradableOperationButton button) {
                    if (callback != null) {
                        // The direction is the button's string: the sell button gives "2", and the
                        // customer-service or cancel buttons, if reported here, give "0".
                        callback.onSelectStock(counterId, stockName, button.getDirection());
                    }
                }
            });
            checkTradableResultDialog.show(fragmentManager);
        } else if (2 == tradableStatus) { //仅支持买
            ArrayList<TradableOperationButton> buttonList = new ArrayList<>();
            TradableOperationButton btnSell = new TradableOperationButton();
            btnSell.setName(AppContextHolder.getAppContext().getString(R.string.market_fund_place_order_buy));
            btnSell.setDirection("1");
            btnSell.setType("1");
            btnSell.setLink("");
            TradableOperationButton btnCustomer = new TradableOperationButton();
            btnCustomer.setName(AppContextHolder.getAppContext().getString(R.string.market_contact_the_customer_service));
            btnCustomer.setDirection("0");
            btnCustomer.setType("3");
            btnCustomer.setLink("");
            TradableOperationButton btnCancel = new TradableOperationButton();
            btnCancel.setName(AppContextHolder.getAppContext().getString(R.string.comm_cancel));
            btnCancel.setDirection("0");
            btnCancel.setType("0");
            btnCancel.setLink("");
            buttonList.add(btnSell);
            buttonList.add(btnCustomer);
            buttonList.add(btnCancel);
            CheckTradableResultDialog checkTradableResultDialog =
                    CheckTradableResultDialog.newInstance(context.getString(R.string.market_only_support_buy), buttonList);
            checkTradableResultDialog.setOnResultListener(new CheckTradableResultDialog.OnResultListener() {
                @Override
                public void onClose() {
                    if (callback != null) {
                        callback.onCloseDealActivity();
                    }
                }

                @Override
                public void onButtonClick(TradableOperationButton button) {
                    if (callback != null) {
                        callback.onSelectStock(counterId, stockName, button.getDirection());
                    }
                }
            });
            checkTradableResultDialog.show(fragmentManager);
        } else if (3 == tradableStatus) { //无任何交易
            ArrayList<TradableOperationButton> buttonList = new ArrayList<>();
            TradableOperationButton btnConfirm = new TradableOperationButton();
            btnConfirm.setName(AppContextHolder.getAppContext().getString(R.string.comm_confirm));
            btnConfirm.setDirection("0");
            btnConfirm.setType("0");
            btnConfirm.setLink("");
            buttonList.add(btnConfirm);
            CheckTradableResultDialog checkTradableResultDialog =
                    CheckTradableResultDialog.newInstance(context.getString(R.string.market_unsupport_buy_sell), buttonList);
            checkTradableResultDialog.setOnResultListener(new CheckTradableResultDialog.OnResultListener() {
                @Override
                public void onClose() {
                    if (callback != null) {
                        callback.onCloseDealActivity();
                    }
                }

                @Override
                public void onButtonClick(TradableOperationButton button) {
                    if (callback != null) {
                        callback.onSelectStock(counterId, stockName, button.getDirection());
                    }
                }
            });
            checkTradableResultDialog.show(fragmentManager);
        }
    }
}
