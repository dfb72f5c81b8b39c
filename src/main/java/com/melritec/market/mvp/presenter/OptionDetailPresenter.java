/*
 * Drives an option's detail page by loading an OptionDetailResponse through QuoteDataCenter and
 * keeping it in the inherited detail field, which the getters read from. startDataSubscription
 * subscribes to pushed option prices and registers with EventBus, and stopDataSubscription undoes
 * both, so the two calls should be paired. A pushed price is merged into detail while its trade
 * status matches the stored one, and a changed status triggers a full reload instead. Each load
 * result either tells the view to show its tabs and notifies the watcher, or reports an error code
 * to the view.
 */
package com.melritec.market.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import container.DetailView;

import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.subcribe.QuoteSubscriber2;
import com.melritec.core.uitls.LogUtils;
import com.melritec.market.config.MarketConfig;
import com.melritec.market.mvp.ui.utils.OptionDetailUtils;
import com.melritec.market.mvp.ui.utils.OptionTplUtils;

import java.util.List;

import callback.StockDetailCallback;
import event.QuoteKickOffEvent;
import lb.push.quote.gateway.QuoteOptionPriceOuterClass.QuoteOptionPrice;
import lb.quote.gateway.OptionDetailResponseOuterClass.OptionDetailResponse;
import app.stockdetail.StockDataWatcher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Uses the counterId, watcher, view, detail and lastReceiveTime fields from DetailPresenter, and
 * receives pushed prices as a QuoteSubscriber2.
 */
public class OptionDetailPresenter extends DetailPresenter<OptionDetailResponse> implements QuoteSubscriber2<QuoteOptionPrice> {
    private static final String TAG = "OptionPresenterTag";

    public OptionDetailPresenter(String counterId, StockDataWatcher watcher, DetailView view) {
        super(counterId, watcher, view);
    }

    @Override
    public boolean accept(int business) {
        // Only business code 106 is claimed; every other value is declined.
        return business == 106;
    }

    /**
     * Getters that read detail fall back to null, "" or 0 until the first load stores a response,
     * so callers must accept those placeholders.
     */
    @Override
    public List<String> getTags() {
        if (detail != null) {
            return detail.getTagsList();
        }
        return null;
    }

    /**
     * These fixed answers ignore detail: never delayed, always realtime, an empty counter name and
     * stock type "0".
     */
    @Override
    public boolean isDelayed() {
        return false;
    }

    @Override
    public String getCounterName() {
        return "";
    }

    @Override
    public String getStockType() {
        return "0";
    }

    @Override
    public boolean isRealtime() {
        return true;
    }

    @Override
    public int getSubStatus2() {
        if (detail != null) {
            return detail.getSubStatus();
        }
        return 0;
    }

    @Override
    public String getExchange() {
        if (detail != null) {
            return detail.getExchange();
        }
        return "";
    }

    @Override
    public String getHigh() {
        if (detail != null) {
            return detail.getHigh();
        }
        return "";
    }

    @Override
    public String getLastDone() {
        if (detail != null) {
            return detail.getLastDone();
        }
        return "";
    }

    @Override
    public String getLow() {
        if (detail != null) {
            return detail.getLow();
        }
        return "";
    }

    @Override
    public String getOpen() {
        if (detail != null) {
            return detail.getOpen();
        }
        return "";
    }

    @Override
    public String getPreClose() {
        if (detail != null) {
            // Fall back to the open price when no previous close is known
            if (TextUtils.isEmpty(detail.getPrevClose())) {
                return detail.getOpen();
            }
            return detail.getPrevClose();
        }
        return "";
    }

    @Override
    public String getPretradeClose() {
        return "";
    }

    @Override
    public String getPretradeLastDone() {
        // Only detail is null-checked here; the extend quote's last done is read directly.
        return detail != null ? detail.getExtendQuote().getLastDone() : "";
    }


    @Override
    public String getStockName() {
        if (detail != null) {
            return detail.getStockName();
        }
        return "";
    }

    @Override
    public String getSubMarket() {
        if (detail != null) {
            return detail.getSubMarket();
        }
        // Unlike most string getters here, this one returns null rather than "" when there is no
        // detail.
        return null;
    }

    @Override
    @Nullable
    public Context getSubscriberContext() {
        if (view != null) {
            return view.getContainerContext();
        }
        return null;
    }

    @Override
    public long getTimeStamp() {
        if (detail != null) {
            return detail.getTimestamp();
        }
        return 0;
    }

    @Override
    public int getTpl() {
        if (detail != null) {
            return detail.getTplValue();
        }
        return 0;
    }

    @Override
    public int getTradeStatus() {
        if (detail != null) {
            return detail.getTradeStatus();
        }
        return 0;
    }


    @Override
    public void startDataSubscription() {
        super.startDataSubscription();
        // Registering this instance is what routes matching pushes to onReceiveData; the
        // isRegistered guard keeps a repeated start from registering twice with EventBus, which
        // would throw.
        QuoteDataCenter.getInstance().subscribeOptionPrice(counterId, this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onSubscribe() {

    }

    @Override
    public void onUnSubscribe() {

    }

    @Override
    public void loadDetail(boolean isFirstLoad) {
        // onCache, onSuccess and onRefreshed each replace detail with their response, and every
        // notification from this request carries the same isFirstLoad flag.
        QuoteDataCenter.getInstance().requestOptionDetail(counterId, new StockDetailCallback<OptionDetailResponse>() {
            @Override
            public void onCache(OptionDetailResponse response) {
                super.onCache(response);
                detail = response;
                notifyDetailLoaded(isFirstLoad, response);
            }

            @Override
            public void onSuccess(OptionDetailResponse response) {
                detail = response;
                // Status 301003 reports error 272 and skips notifyDetailLoaded, although detail
                // has already been replaced; if view is null the condition fails, so the else
                // branch runs and the watcher is still notified.
                if (response.getTradeStatus() == 301003 && view != null) {
                    view.onError(272);
                } else {
                    notifyDetailLoaded(isFirstLoad, detail);
                    if (view != null) {
                        // Checks run in order: an unsupported template gives 272; otherwise an
                        // empty tag list gives 257 for a sub-market that MarketConfig restricts,
                        // or 273 for any other. A supported template with tags reports no error.
                        if (!OptionTplUtils.isSupportedTpl(response.getTplValue())) {
                            view.onError(272);
                        } else if (response.getTagsList().size() == 0) {
                            if (MarketConfig.Companion.getInstance().isRestrictedSubMarket(response.getSubMarket())) {
                                view.onError(257);
                            } else {
                                view.onError(273);
                            }
                        }
                    }
                }

            }

            @Override
            public void onFail(String counterId, int tradeStatus) {
                super.onFail(counterId, tradeStatus);
                // Only 301003 is handled here; other failures go only to the superclass handler.
                if (tradeStatus == 301003) {
                    if (view != null) {
                        view.onError(272);
                    }
                }
            }

            @Override
            public void onRefreshed(OptionDetailResponse response) {
                super.onRefreshed(response);
                detail = response;
                notifyDetailLoaded(isFirstLoad, response);
            }
        });
    }

    @Override
    public OptionDetailResponse getDetail() {
        // Null until a load callback has stored a response.
        return detail;
    }

    /** The page and its modules ask for the option's detail by this name. */
    @Override
    public OptionDetailResponse getOptionDetail() {
        return getDetail();
    }

    /**
     * Delivered on the main thread, and only between startDataSubscription and
     * stopDataSubscription; with no detail loaded the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuoteKickOff(QuoteKickOffEvent quoteKickOff) {
        if (detail != null) {
            if (MarketConfig.Companion.getInstance().isRestrictedSubMarket(detail.getSubMarket())) {
                view.onError(257);
            }
        }
    }

    @Override
    public void stopDataSubscription() {
        super.stopDataSubscription();
        // Unsubscribes with the same counterId and instance used in startDataSubscription.
        QuoteDataCenter.getInstance().unsubscribeOptionPrice(counterId, this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The view shows tabs chosen by the response's template value with both flags false, then the
     * watcher gets the whole response.
     */
    private void notifyDetailLoaded(boolean isFirstLoad, OptionDetailResponse response) {
        if (view != null) {
            view.startShowTab(isFirstLoad, response.getTplValue(), false, false);
        }
        if (watcher != null) {
            watcher.onOptionDetailInitiated(response);
        }
    }

    @Override
    public void onReceiveData(QuoteOptionPrice data) {
        // Pushes for other counters are ignored; lastReceiveTime is updated for every matching
        // push, even before any detail exists.
        if (data.getCounterId().equals(counterId)) {
            lastReceiveTime = System.currentTimeMillis();
            int currentTradeStatus = data.getTradeStatus();
            if (detail == null) {
                return;
            }
            // Example: if the stored status is 2 and a push carries 3, loadDetail(false) runs and
            // the price is not merged; until that reload stores a new detail, further pushes
            // carrying 3 start further reloads.
            int lastTradeStatus = getDetail().getTradeStatus();
            LogUtils.debug(TAG, "onReceiveData lastTradeStatus is " + lastTradeStatus
                    + " currentTradeStatus is " + currentTradeStatus);
            if (currentTradeStatus != lastTradeStatus) {
                // 交易状态不一样 更新下详情数据
                loadDetail(false);
                return;
            }
            // Merge the pushed price into the current detail
            detail = OptionDetailUtils.mergePrice(data, detail);
            if (watcher != null) {
                watcher.onWsOptionDetailUpdate(data);
            }
        }
    }
}
