/*
 * Shows a stock group as a publish card, or an empty-state card when there is nothing to show.
 * setData picks between the two child views and hands the group to the publish view only in the
 * visible case.
 */
package com.melritec.libcomment.uilib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.android.mdcomment.export.uilib.widget.ShareListPublishView;
import com.melritec.common.base.FixedIds;
import com.melritec.common.global.entity.StockListInfo;
import com.melritec.common.utils.DrawableUtils;
import com.melritec.libcomment.R;
import com.melritec.libcomment.R2;

import skin.support.widget.SkinCompatLinearLayout;

@SuppressLint("NonConstantResourceId")
public class StockGroupShowView extends SkinCompatLinearLayout {

    @BindView(R2.id.card_view)
    LinearLayout cardView;

    @BindView(9327)
    ShareListPublishView stockGroupShowView;

    @BindView(R2.id.tv_empty)
    TextView tvEmpty;

    public StockGroupShowView(Context context) {
        super(context);
        initView();
    }

    public StockGroupShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StockGroupShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates with attachToRoot set to true before binding, so the bound fields exist.
     * Orientation is fixed to vertical here, after the super constructor, so it overrides any XML
     * value.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_topic_stock_warrant_show, this, true);
        FixedIds.apply(this);
        ButterKnife.bind(this, this);
        setOrientation(VERTICAL);
    }

    /**
     * A null group, or a status of 3 or 4, shows the empty card; any other status shows the
     * publish view with the data. On the empty path, the empty text gets a rounded background of
     * radius 16 each time.
     */
    public void setData(StockListInfo stockListInfo) {
        if (stockListInfo == null
                || stockListInfo.getStatus() == 4
                || stockListInfo.getStatus() == 3) {
            stockGroupShowView.setVisibility(GONE);
            cardView.setVisibility(VISIBLE);
            tvEmpty.setBackground(DrawableUtils.INSTANCE.createRoundDrawable(R.color.front_bg_color, 16, 0, 0));
        } else {
            stockGroupShowView.setVisibility(VISIBLE);
            cardView.setVisibility(GONE);
            stockGroupShowView.setData(stockListInfo);
        }
    }

}
