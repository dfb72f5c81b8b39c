/*
 * Displays product details for one leveraged instrument. The stock name comes from the host detail
 * interface, while the code, underlying, underlying type, leverage and long or short type come
 * from a profile request. loadData sets the name immediately and fetches the profile, and the
 * success callback feeds setData. On failure the layout stays as inflated. Tapping the
 * introduction text opens a configured web page.
 */
package com.melritec.market.mvp.ui.widget.stockDetail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.global.entity.StockDlc;
import com.melritec.common.global.entity.StockProfile;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.utils.DrawableUtils;
import com.melritec.common.webview.LBJsApi;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.api.MarketApi3;

import callback.RequestCallback;

/**
 * sgd_dlc产品信息
 */

public class StockDetailDlcInfoView extends BaseStockDetailView {

    @BindView(R2.id.tv_name)
    TextView tvName;
    @BindView(R2.id.tv_type)
    TextView tvType;
    @BindView(R2.id.tv_stock_code)
    TextView tvStockCode;
    @BindView(R2.id.tv_dlc_introduce)
    TextView tvDlcIntroduce;
    @BindView(R2.id.tv_underlying)
    TextView tvUnderlying;
    @BindView(R2.id.tv_underlying_type)
    TextView tvUnderlyingType;
    @BindView(R2.id.tv_leverage)
    TextView tvLeverage;

    @BindView(R2.id.group_dlc_info_1)
    View grouoDlcInfo1;
    @BindView(R2.id.group_dlc_info_2)
    View grouoDlcInfo2;

    public StockDetailDlcInfoView(Context context) {
        this(context, null);
    }

    public StockDetailDlcInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockDetailDlcInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Null or empty text leaves the view's existing text in place instead of clearing it.
     */
    private void setTextIfNotEmpty(String txt, TextView textView) {
        if (!TextUtils.isEmpty(txt)) {
            textView.setText(txt);
        }
    }

    private void setStockName(StockDetail stockDetail) {
        if (stockDetail == null) {
            return;
        }
        tvName.setText(stockDetail.getStock_name());
    }

    private void initBg() {
        // All three blocks share one rounded 8dp background built from front_bg_color_1. initBg
        // runs again from applySkin, so the blocks pick up skin changes.
        grouoDlcInfo1.setBackground(DrawableUtils.INSTANCE.createRoundDrawable(R.color.front_bg_color_1, DensityUtils.dp2px(8), 0, 0));
        grouoDlcInfo2.setBackground(DrawableUtils.INSTANCE.createRoundDrawable(R.color.front_bg_color_1, DensityUtils.dp2px(8), 0, 0));
        tvDlcIntroduce.setBackground(DrawableUtils.INSTANCE.createRoundDrawable(R.color.front_bg_color_1, DensityUtils.dp2px(8), 0, 0));
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.market_layout_stock_dlc_info, this, true);
        // The unbinder returned by ButterKnife is stored in the inherited unbinder field.
        unbinder = ButterKnife.bind(this, this);
        setOrientation(LinearLayout.VERTICAL);

        initBg();
    }

    @OnClick(R2.id.tv_dlc_introduce)
    public void onViewClicked() {
        // Opens the URL configured under the sgd-dlc key in a web page that uses the LBJsApi
        // class.
        ServiceRouter.INSTANCE.webPage(ConfigManager2.getInstance().getUrl("sgd-dlc"), LBJsApi.class).navigation();
    }

    public void setData(StockProfile data) {
        // Nothing is updated unless the profile carries dlc data.
        if (data == null || data.getDlc() == null) {
            return;
        }
        StockDlc dlcData = data.getDlc();
        setTextIfNotEmpty(dlcData.getStock_code(), tvStockCode);
        setTextIfNotEmpty(dlcData.getUnderlying(), tvUnderlying);
        setTextIfNotEmpty(dlcData.getLeverage(), tvLeverage);
        setTextIfNotEmpty(dlcData.getUnderlying_type(), tvUnderlyingType);
        // Type matching is exact and case-sensitive. Any value other than Long or Short leaves
        // tvType unchanged.
        if ("Long".equals(dlcData.getType())) {
            tvType.setText(getContext().getString(R.string.market_dlc_type_long));
        } else if ("Short".equals(dlcData.getType())) {
            tvType.setText(getContext().getString(R.string.market_dlc_type_short));
        }
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void loadData(String counterId) {
        if (iStockDetailInterface == null) {
            return;
        }
        setStockName(iStockDetailInterface.getStockDetail());
        // The profile is requested for the interface's counter id, not the method argument, and
        // the request is bound to the view's lifecycle owner.
        MarketApi3.INSTANCE.getStockProfile(iStockDetailInterface.getCounterId()).bindLifecycle(getLifecycleOwner()).enqueue(new RequestCallback<StockProfile>() {
            @Override
            public void onReqSuccess(StockProfile stockProfile) {
                setData(stockProfile);
            }

            @Override
            public void onReqFailed(int i, String s) {

            }
        });
    }

    @Override
    public void applySkin() {
        super.applySkin();
        initBg();
    }
}
