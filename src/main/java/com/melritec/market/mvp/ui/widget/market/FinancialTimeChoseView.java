/*
 * Shows the current choice in a rounded pill with an optional red dot, and tapping the pill opens
 * a popup list below the label. setData refills currencyList, which the popup adapter shares,
 * clamps the position, marks that row selected and shows its text. Picking a row dismisses the
 * popup, marks the row and passes its position to TimeChoseListener. setShowRedDot reads the dot
 * flag from MarketConfig3, and the first tap clears it there for good.
 */
package com.melritec.market.mvp.ui.widget.market;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.global.entity.PopupListItemBean;
import com.melritec.common.kotlin.recycler.RecyclerViewItemDecoration;
import com.melritec.common.uiLib.listener.RecyclerItemClickListener;
import com.melritec.common.utils.DrawableUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.config.MarketConfig3;
import com.melritec.market.mvp.ui.adapter.PopupListAdapter;

import global.longbridge.libpierui.popup.RelativePopupWindow;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatLinearLayout;
import ui.ViewHelper;

public class FinancialTimeChoseView extends SkinCompatLinearLayout {
    @BindView(R2.id.tv_select_type)
    TextView tvSelectType;

    @BindView(R2.id.iv_hot)
    ImageView ivHot;

    /**
     * Optional; while it is null, picks only update the view.
     */
    private TimeChoseListener listener;
    private boolean showRedDot;

    /**
     * The adapter is built around currencyList itself, which is why setData clears and refills
     * that list instead of replacing it.
     */
    PopupListAdapter mCurrencyAdapter;
    RelativePopupWindow mCurrencyPopupWindow;
    RecyclerView recyclerView;
    ArrayList<PopupListItemBean> currencyList = new ArrayList<>();

    public FinancialTimeChoseView(Context context) {
        super(context);
        initLayout(context);
    }

    public FinancialTimeChoseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public FinancialTimeChoseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {
        // Inflating and binding come before initView and initPopup, which use the bound views. The
        // background is a pill with a 50dp radius and a 0.5dp border.
        LayoutInflater.from(context).inflate(R.layout.market_view_financial_time_chose, this, true);
        setOrientation(HORIZONTAL);
        ButterKnife.bind(this, this);
        initView();
        initPopup();
        setBackground(DrawableUtils.createRoundDrawable(R.color.transparent,
                DensityUtils.dp2px(50), R.color.tag_border_color, DensityUtils.dp2px(0.5f)));
    }

    private void initPopup() {
        // Inflated with no parent because it becomes the popup window's content.
        View mContentView = LayoutInflater.from(getContext()).inflate(R.layout.market_view_popup_list, null);
        mCurrencyPopupWindow = new RelativePopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mCurrencyPopupWindow.setContentView(mContentView);
        // 这里必须设否则popupWindow可能会显示不正常
        mCurrencyPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.recyclerView = mContentView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        mCurrencyAdapter = new PopupListAdapter(R.layout.market_item_grade, currencyList, Gravity.END);
        recyclerView.setAdapter(mCurrencyAdapter);
        recyclerView.addItemDecoration(new RecyclerViewItemDecoration.Builder(getContext())
                .thickness(DensityUtils.dp2px(0.5f))
                .color(SkinCompatResources.getColor(getContext(), R.color.line_color)).build());
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The label is updated before the listener is told, so the listener sees the new
                // text already set.
                mCurrencyPopupWindow.dismiss();
                initSelect(position);
                if (listener != null) {
                    listener.onSelect(position);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    /** 是否显示小红点 */
    private void updateRedDot() {
        if (showRedDot) {
            GradientDrawable drawable = (GradientDrawable) SkinCompatResources.getDrawable(getContext(), R.drawable.market_shape_circle);
            // The dot is a circle tinted with the brand color.
            drawable.setColor(SkinCompatResources.getColor(getContext(), R.color.common_color_new_brand));
            ivHot.setBackground(drawable);
            ivHot.setVisibility(View.VISIBLE);
        } else {
            ivHot.setVisibility(View.GONE);
        }
    }

    private void initView() {
        setOnClickListener(view -> {
            // Writing false to MarketConfig3 keeps the dot hidden on later setShowRedDot calls.
            if (showRedDot) {
                MarketConfig3.setShowFinancialTimeRedDot(false);
                showRedDot = false;
                updateRedDot();
            }
            // 在 tvSelectType 下方、右对齐弹出
            mCurrencyPopupWindow.showOnAnchor(tvSelectType, 2, 4, DensityUtils.dpToPx(10), 0, true);

        });
    }

    public void setFontMedium(){
        ViewHelper.setMediumTypeface(tvSelectType);
    }


    /**
     * 初始化列表数据，选中
     */
    public void initSelect(int index) {

        // Marks exactly one row when index is in range. If it is out of range, for example 0 on an
        // empty list, no row is marked and the label keeps its old text.
        for (int i = 0; i < currencyList.size(); i++) {
            PopupListItemBean tempBean = currencyList.get(i);
            if (index == i) {
                tempBean.setSelect(true);
                tvSelectType.setText(tempBean.getDisplayStr());
            } else {
                tempBean.setSelect(false);
            }
        }
        mCurrencyAdapter.notifyDataSetChanged();
    }

    public void setData(List<PopupListItemBean> data, int position) {
        currencyList.clear();
        if (data != null) {
            currencyList.addAll(data);
        }
        int itemSize = this.currencyList.size();
        // Null or empty data selects 0, and a position past the end selects the last row; for
        // example, 3 rows and position 5 give 2.
        if (data == null || data.isEmpty()) {
            position = 0;
        } else if (itemSize <= position) {
            position = itemSize - 1;
        }
        initSelect(position);
        mCurrencyAdapter.notifyDataSetChanged();
    }

    public void setFinancialTimeChoseInterface(TimeChoseListener listener) {
        this.listener = listener;
    }

    public void setShowRedDot() {
        // The flag is read from MarketConfig3 on each call, so the dot reflects the stored state.
        showRedDot = MarketConfig3.isShowFinancialTimeRedDot();
        updateRedDot();
    }

    public interface TimeChoseListener {

        /**
         * Receives the picked row's position in the list given to setData.
         */
        void onSelect(int position);
    }
}
