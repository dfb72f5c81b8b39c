/*
 * Defines the contract between a fund-order screen and its data layer. The model side returns
 * NetworkRequest objects for deal info, withdrawable funds, estimated costs, validation, fee
 * estimation and order submission. The view side receives results through return-prefixed
 * callbacks and shows the account, risk, not-supported and deposit prompts. Order fields travel as
 * plain Strings, while the notifyDriveTrade flag is a boolean on both sides.
 */
package app.market.contracts;

import com.melritec.common.global.entity.AllEstimatedCost;
import com.melritec.common.global.entity.AvailableWithdraw;
import com.melritec.common.mvp.BaseModel;
import com.melritec.common.mvp.BaseView;
import com.melritec.core.network.NetworkRequest;
import com.melritec.market.mvp.model.entity.FundDealInfo;
import com.melritec.market.mvp.model.entity.FundDetail;
import com.melritec.market.mvp.model.entity.FundOrderResult;
import com.melritec.market.mvp.model.entity.FundOrderValidate;

public interface FundOrderContract {

    interface FundOrderView extends BaseView {

        void showCapitalAccountSelectDialog(boolean show);

        void returnFundDetail(FundDetail fundDetail);

        void returnFundDealInfo(FundDealInfo fundDealInfo);

        void returnAvailableWithdraw(AvailableWithdraw availableWithdraw, boolean notifyDriveTrade);

        void returnAllEstimatedCost(AllEstimatedCost allEstimatedCost);

        /**
         * The view gets the validation entity together with the balance, item id, dialog texts,
         * order type and notifyDriveTrade flag that went into the request.
         */
        void returnValidateFundOrder(FundOrderValidate fundOrderValidate, String balance, String itemId,
                                     String dialog, String dialog1, String dialogCancelButton,
                                     String dialogConfirmButton, String orderType,
                                     boolean notifyDriveTrade);

        void returnSubmitFundOrder(FundOrderResult fundOrderResult);

        /**
         * Called instead of returnValidateFundOrder when validation does not produce a result; the
         * itemId names which item failed.
         */
        void validateFundOrderFailed(boolean showRetryInfo, String itemId);

        boolean hasNotifyCurrentAccountNotSupportTrade();

        void showNotSupportDealDialog();

        String getFundDealType();

        void showNotRiskDialog(String dialog);

        /**
         * The user's risk level arrives both as a display String and as an int, next to the
         * product's int level, so the two can be compared numerically.
         */
        void showRiskNotMatchDialog(String userRiskLevel, int productRiskLevel, int userRiskLevelInt);

        void goDeposit();
    }

    /**
     * Each method returns a NetworkRequest typed by the entity it yields, not the entity itself.
     */
    interface FundOrderModel extends BaseModel {
        NetworkRequest<FundDealInfo> getFundDealInfo(String symbolId);

        NetworkRequest<AvailableWithdraw> getAvailableWithdraw(String accountChannel, String currency);

        NetworkRequest<AllEstimatedCost> getAllEstimatedCost(String symbolId);

        NetworkRequest<FundOrderResult> submitFundOrder(String symbolId, String balance, String price, String currency,
                                                         String itemId, String currency_scheme, String deal_type, String percentage, String key, String dialog,
                                                         String notify_supported_cyh, String notify_to_deposit_cyh, boolean notifyDriveTrade);

        /**
         * Unlike the other requests, the fee estimate comes back as a raw String.
         */
        NetworkRequest<String> estimateFundFee(String symbolId, String itemId, String error);

        /**
         * The confirmed flag is a String here, while submitFundOrder takes notifyDriveTrade as a
         * boolean.
         */
        NetworkRequest<FundOrderValidate> validateFundOrder(String symbolId, String balance, String price, String currency, String itemId, String order_type, String deal_type, String confirmed);
    }
}
