/*
 * Shows the header cell for one stock column in a stock comparison. With a null stock it shows
 * only the add area. Otherwise it shows the name, sized by length, the market tag, a coloured dot
 * chosen by column position and a delete icon. Tapping the cell opens that stock's detail page, at
 * most once every two seconds. A stock whose market is not enabled is shown in the dimmed colour
 * and cannot be tapped. Add and delete taps go to the CompareHeaderListener set by the caller,
 * which receives the current stock on delete.
 */
package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.global.entity.Stock;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatLinearLayout;

public class CompareHeaderView extends SkinCompatLinearLayout {

    private final Context context;
    @BindView(R2.id.tv_name)
    TextView tvName;      //股票名称
    @BindView(R2.id.tv_stock_type)
    TextView tvStockType; //股票市场
    @BindView(R2.id.iv_del)
    ImageView ivDel;
    @BindView(R2.id.ll_add)
    LinearLayout llAdd;             //增加
    @BindView(R2.id.rl_name)
    RelativeLayout rlName;
    private CompareHeaderListener listener;
    /**
     * Dot size in pixels (7dp), used as the drawable bounds because setCompoundDrawables draws
     * nothing without bounds.
     */
    private final int iconSize = DensityUtils.dp2px(7);

    private Stock stock;
    private boolean deleteIconVisible = true;
    /**
     * The dimmed colour used for stocks whose market is not enabled.
     */
    private int textColor;
    private static final long CLICK_INTERVAL_TIME = 2000L;
    /**
     * Starts at 0, so the first tap always passes the throttle.
     */
    private long lastClickTime = 0L;
    /**
     * Read by getMarketColor, so setStock must assign it before calling that method.
     */
    private boolean deleteEnabled;

    public CompareHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.market_view_industry_compare_head, this, true);
        setOrientation(VERTICAL);
        ButterKnife.bind(this, this);
        initView();
        textColor = context.getColor(R.color.text_color_3);
    }

    private GradientDrawable createCircleDrawable(int colorInt) {
        // mutate gives this drawable its own state, so setting its colour does not recolour other
        // uses of the same shape resource.
        GradientDrawable drawable = (GradientDrawable) SkinCompatResources.getDrawable(getContext(), R.drawable.market_shape_circle).mutate();
        drawable.setColor(colorInt);
        return drawable;
    }

    /**
     * Besides picking the dot colour, this restores the delete icon when deleteIconVisible is set.
     * For position 1 it also hides the icon unless deleteEnabled is true, so the first column can
     * be made non-removable. Positions 1 to 5 have their own colours; 0 and any other value get
     * gold.
     */
    private int getMarketColor(int i) {
        int colorInt;
        if (deleteIconVisible) {
            ivDel.setVisibility(VISIBLE);
        }
        switch (i) {
            case 1:
                colorInt = SkinCompatResources.getColor(context, R.color.color_orange_80);
                if (!deleteEnabled) ivDel.setVisibility(GONE);
                break;
            case 2:
                colorInt = SkinCompatResources.getColor(context, R.color.color_purple_50);
                break;
            case 3:
                colorInt = SkinCompatResources.getColor(context, R.color.color_blue_purple_50);
                break;
            case 4:
                colorInt = SkinCompatResources.getColor(context, R.color.color_green_50);
                break;
            case 5:
                colorInt = SkinCompatResources.getColor(context, R.color.color_sky_blue_50);
                break;
            default:
                colorInt = SkinCompatResources.getColor(context, R.color.color_gold_50);
                break;
        }
        return colorInt;
    }

    public void setCompareHeaderViewListener(CompareHeaderListener listener) {
        this.listener = listener;
    }

    private void setMarketText(TextView tvMarket, String market) {
        QuoteUtils.setMarketTag(tvMarket, market);
    }

    /**
     * Also used as the default for later getMarketColor calls, which make the icon visible again
     * only while this flag is true.
     */
    public void setDeleteIconVisible(boolean visible) {
        deleteIconVisible = visible;
        if (visible) {
            ivDel.setVisibility(VISIBLE);
        } else {
            ivDel.setVisibility(GONE);
        }
    }

    public void setStock(final Stock stock, int position, boolean isVisible, boolean deleteEnabled) {
        this.stock = stock;
        if (stock == null) {
            llAdd.setVisibility(VISIBLE);
            rlName.setVisibility(GONE);
            // Clearing the listener stops a placeholder cell from opening a stock page.
            setOnClickListener(null);
        } else {
            llAdd.setVisibility(GONE);
            rlName.setVisibility(VISIBLE);
            int length = stock.getName().length();
            // Name length sets the size: for example, 4 characters give 16sp, 7 give 14sp, and 12
            // give 12sp.
            if (length < 5) {
                tvName.setTextSize(16);
            } else if (length < 10) {
                tvName.setTextSize(14);
            } else {
                tvName.setTextSize(12);
            }
            this.deleteEnabled = deleteEnabled;
            tvName.setText(stock.getName());
            setMarketText(tvStockType, stock.getMarket());
            Drawable drawable = createCircleDrawable(getMarketColor(position));
            drawable.setBounds(0, 0, iconSize, iconSize);
            tvName.setCompoundDrawables(drawable, null, null, null);
            CompareHeaderView that = this;
            // The listener is set first and removed again below when the stock's market is not
            // enabled.
            setOnClickListener(v -> that.onStockClick(stock, v));
            // The market code is taken from the counter id, not from getMarket, and is checked
            // against ConfigManager2.
            String code = QuoteUtils.getMarketFromCounterId(stock.getCounter_id());
            if (ConfigManager2.getInstance().isMarketEnabled(code)) {
                tvName.setTextColor(SkinCompatResources.getColor(getContext(), R.color.text_color_1));
            } else {
                tvName.setTextColor(textColor);
                tvStockType.setTextColor(textColor);
                setOnClickListener(null);
            }
        }
    }

    @SensorsDataInstrumented
    private void onAddClick(View v) {
        if (listener != null) {
            listener.onAdd();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onStockClick(Stock stock, View v) {
        long currentTime = System.currentTimeMillis();
        // Taps within 2000 ms of the last accepted tap are ignored. For example, after a tap at
        // 1000, a tap at 2500 is dropped and a tap at 3100 opens the page. A dropped tap is still
        // tracked.
        if ((currentTime - lastClickTime) > CLICK_INTERVAL_TIME) {
            lastClickTime = currentTime;
            ArrayList<String> list = new ArrayList<>();
            list.add(stock.getCounter_id());
            // Opens stock detail with a one-element list holding this stock, at index 0.
            ServiceRouter.instance.stockDetail(0, list).navigation();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onDeleteClick(View v) {
        if (listener != null) {
            listener.onDelete(stock);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void initView() {
        llAdd.setOnClickListener(CompareHeaderView.this::onAddClick);
        ivDel.setOnClickListener(CompareHeaderView.this::onDeleteClick);
    }

    public interface CompareHeaderListener {
        void onDelete(Stock stock);

        void onAdd();
    }
}
