/*
 * Loads the live streams for a stock symbol and shows them either as one detailed card or as a row
 * of two items. setData requests the list with caching, stores the response, and passes its lives
 * to initData. initData picks the layout from the first entry's status and the list size, then
 * reports to the LiveDataCallback. When there is nothing to show, the callback gets true with
 * nulls; otherwise it gets false, the top live and the list, with the top entry removed only when
 * its status is 2.
 */
package com.melritec.libnews.ui.newslive.market;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.android.mdnews.export.api.LiveApi;
import com.melritec.android.mdnews.export.entity.LiveEntity;
import com.melritec.android.mdnews.export.entity.LiveListEntity;
import com.melritec.android.mdnews.export.inter.LiveDataCallback;
import com.melritec.android.mdnews.export.inter.LiveDataView;
import com.melritec.core.cache.ApiRequestHelper;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.libnews.R;
import com.melritec.libnews.R2;

import java.util.List;

import skin.support.widget.SkinCompatLinearLayout;

import callback.RequestCallback2;

public class StockDetailLiveView extends SkinCompatLinearLayout implements LiveDataView {


    @BindView(R2.id.live1View)
    StockDetailLive1View live1View;
    @BindView(R2.id.live2View)
    StockDetailLive2View live2View;
    /**
     * The last response received. It is kept so that a failed refresh does not report empty while
     * data is shown, and it is cleared when the symbol changes.
     */
    private LiveListEntity liveListEntity;

    public StockDetailLiveView(Context context) {
        this(context, null);
    }

    public StockDetailLiveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public StockDetailLiveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    private LifecycleOwner lifecycleOwner;
    private String currentSymbol;
    /**
     * 1详情 2两个view
     */
    private void switchLiveView(int type) {
        if (type == 1) {
            live1View.setVisibility(VISIBLE);
            live2View.setVisibility(GONE);
        } else {
            live1View.setVisibility(GONE);
            live2View.setVisibility(VISIBLE);
        }
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_newslive_list, this, true);
        ButterKnife.bind(this, this);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void initData(List<LiveEntity> lives, LiveDataCallback liveDataCallback) {
        /**
         * 如果空直接回调，返回，外部处理
         */
        if (CollectionUtils.isEmpty(lives)) {
            if (liveDataCallback != null) {
                liveDataCallback.onResult(true, null, null);
            }
            return;
        }

        /**
         * 如果有直播，判断直播是否直播中
         */
        LiveEntity topLive = lives.get(0);
        // A null first entry skips both the layout choice and the callback.
        if (topLive!= null){
            int status = topLive.status;
            // The row is used only when the top live is neither status 1 nor 2 and the list has
            // more than one entry. For example, statuses [3, 4, 3] show the first two in the row,
            // while [2, 3] or a single [3] use the detail card.
            if (status!=1&&status!=2&&lives.size()!=1){
                switchLiveView(2);
                live2View.setData(lives);
            }else{
                switchLiveView(1);
                live1View.setData(topLive);
            }
            // A status-2 top live is removed after display, so the callback gets it as topLive and
            // the rest separately; [2, 3] reports the top live plus [3]. This changes the list
            // that was passed in.
            if(status == 2){
                lives.remove(0);
            }
            if(liveDataCallback!=null){
                liveDataCallback.onResult(false,topLive,lives);
            }
        }

    }

    @Override
    public void setData(String symbol, LifecycleOwner lifecycleOwner, LiveDataCallback liveDataCallback) {
        // getStockLives takes the symbol wrapped in a one-element array.
        final String arrays[]=new String[1];
        arrays[0]=symbol;
        this.lifecycleOwner= lifecycleOwner;
        // Moving to a different symbol drops the stored response, so a failure for the new symbol
        // reports empty instead of keeping the old list.
        if (!TextUtils.equals(currentSymbol, symbol)) {
            liveListEntity = null;
        }
        currentSymbol = symbol;
        // fromCache is not checked, so every success, cached or not, runs initData and the
        // callback.
        ApiRequestHelper.requestWithCache(LiveApi.INSTANCE.getStockLives(5, arrays,3, "stock_overview" + symbol).bindLifecycle(lifecycleOwner), new RequestCallback2<LiveListEntity>() {
            @Override
            public void onReqSuccess(boolean fromCache, LiveListEntity response) {
                liveListEntity = response;
                if (response != null) {
                    List<LiveEntity> lives = response.getLives();
                    initData(lives, liveDataCallback);
                } else {
                    if (liveDataCallback != null) {
                        liveDataCallback.onResult(true, null, null);
                    }
                }
            }

            @Override
            public void onReqFailed(int errorCode, String errorMsg) {
                // A failure reports empty only when no response is stored for the current symbol;
                // otherwise the current display stays.
                if (liveListEntity == null) {
                    if (liveDataCallback != null) {
                        liveDataCallback.onResult(true, null, null);
                    }
                }
            }
        });
    }
}
