/*
 * Supplies the fund order page's network requests by delegating every method to the companion of
 * MarketApi2.RelatedStockApi. Each method returns the NetworkRequest it gets back and enqueues
 * nothing, so the caller decides when the request runs and handles its callbacks. The class has no
 * fields, so nothing is carried from one call to the next.
 */
package com.melritec.market.mvp.model;

import app.market.contracts.FundOrderContract;

import com.melritec.common.global.entity.AllEstimatedCost;
import com.melritec.common.global.entity.AvailableWithdraw;
import com.melritec.core.network.NetworkRequest;
import com.melritec.market.api.MarketApi2;
import com.melritec.market.mvp.model.entity.FundDealInfo;
import com.melritec.market.mvp.model.entity.FundOrderResult;
import com.melritec.market.mvp.model.entity.FundOrderValidate;

/** The fund order page's requests (DealFundPresenter). */
public class DealFundModel implements FundOrderContract.FundOrderModel {

    /**
     * The deal info and the estimated cost are keyed by symbolId, while the order, fee and
     * validation calls below take a counterId.
     */
    @Override
    public NetworkRequest<FundDealInfo> getFundDealInfo(String symbolId) {
        return MarketApi2.RelatedStockApi.Companion.getFundDealInfo(symbolId);
    }

    @Override
    public NetworkRequest<AvailableWithdraw> getAvailableWithdraw(String accountChannel, String currency) {
        // The withdrawable amount is asked for with the account channel and currency passed on
        // unchanged.
        return MarketApi2.RelatedStockApi.Companion.getAvailableWithdraw(accountChannel, currency);
    }

    @Override
    public NetworkRequest<AllEstimatedCost> getAllEstimatedCost(String symbolId) {
        return MarketApi2.RelatedStockApi.Companion.getAllEstimatedCost(symbolId);
    }

    @Override
    public NetworkRequest<FundOrderResult> submitFundOrder(String counterId, String direction, String amount, String currency,
                                                           String units, String orderType, String dividendType, String percentage, String authToken, String dialog,
                                                           String notify_supported_cyh, String notify_to_deposit_cyh, boolean notifyDriveTrade) {
        return MarketApi2.RelatedStockApi.Companion.submitFundOrder(counterId, direction, amount, units, currency, orderType, dividendType, authToken);
    }

    /**
     * The fee comes back typed as a plain String, not as an entity like the other requests.
     */
    @Override
    public NetworkRequest<String> estimateFundFee(String counterId, String direction, String amount) {
        return MarketApi2.RelatedStockApi.Companion.estimateFundFee(counterId, direction, amount);
    }

    @Override
    public NetworkRequest<FundOrderValidate> validateFundOrder(String counterId, String direction, String amount, String currency, String units,
                                                               String orderType, String dividendType, String confirmed) {
        return MarketApi2.RelatedStockApi.Companion.validateFundOrder(counterId, direction, amount, units, currency, orderType, dividendType);
    }
}
