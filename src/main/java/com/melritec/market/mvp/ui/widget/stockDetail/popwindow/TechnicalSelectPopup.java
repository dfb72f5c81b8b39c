/*
 * A popup grid of technical indicators for the chart, with an extra "only K-line" entry, built
 * from the keys saved in MarketConfig. showAnchored reloads those keys, rebuilds the list through
 * setupList and shows the popup. A tap in the list updates the saved keys, stores the tapped key
 * as the selected indicator, posts a UserBehaviorEvent and dismisses the popup. The same content
 * view and RecyclerView serve every show, so setupList removes what an earlier show attached
 * before adding it again.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.popwindow;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.common.global.entity.PopupListItemBean;
import com.melritec.common.kotlin.recycler.RecyclerViewItemDecoration;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.uiLib.listener.RecyclerItemClickListener;
import com.melritec.core.multilingual.LanguageUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.common.kotlin.extends_.DimenUtils;
import com.melritec.core.uitls.StringUtils;
import com.melritec.market.R;
import com.melritec.market.config.MarketConfig;
import com.melritec.market.mvp.ui.adapter.TechnicalPopupListAdapter;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailUtils;

import event.UserBehaviorEvent;

import global.longbridge.libpierui.popup.RelativePopupWindow;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;
/**
 * 技术指标相关选项
 */
public class TechnicalSelectPopup extends RelativePopupWindow {
    private final View contentView;
    /**
     * This list is shared with the adapter, and the click listener reads it by position.
     */
    private final List<PopupListItemBean> items = new ArrayList<>();
    private final AccountService accountService = ServiceRouter.INSTANCE.accountService();
    /**
     * Stays null until showAnchored first runs.
     */
    private List<String> selectedKeys;
    private TechnicalPopupListAdapter adapter;
    private RecyclerView.OnItemTouchListener itemClickListener;

    public TechnicalSelectPopup(Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.market_view_technical_select_popup, null);
        // An English UI gets a 360dp-wide popup; every other language gets 240dp.
        setWidth(StringUtils.isEqual(LanguageUtils.getLanguage(), "en") ? DensityUtils.dp2px(360) : DensityUtils.dp2px(240));
        setFocusable(true);
        setContentView(contentView);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // keys are only loaded when the popup is shown
        if (selectedKeys != null) {
            setupList(selectedKeys);
        }
    }

    private Context getContext() {
        return contentView.getContext();
    }

    private Resources getViewResources() {
        return contentView.getContext().getResources();
    }

    private void setupList(List<String> saveFilterKeys) {
        // The "only K-line" entry uses key "0" and is checked when the saved keys contain "0". It
        // is appended after the technical items, so it is always the last cell.
        PopupListItemBean only = new PopupListItemBean(getViewResources().getString(R.string.market_only_kline), 0, saveFilterKeys.contains("0"), "0");
        items.clear();
        List<PopupListItemBean> popupListItemBeans = StockDetailUtils.getTechnicalItems(saveFilterKeys);
        items.addAll(popupListItemBeans);
        items.add(only);
        RecyclerView mRecyclerView = contentView.findViewById(R.id.main_recycler_view);
        mRecyclerView.setBackgroundColor(SkinCompatResources.getColor(getContext(), !accountService.isNightMode() ?
                R.color.front_bg_color : R.color.front_bg_color_1));
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Existing decorations are removed first, so repeated shows do not stack divider lines.
        while (mRecyclerView.getItemDecorationCount() > 0) {
            mRecyclerView.removeItemDecorationAt(0);
        }
        mRecyclerView.addItemDecoration(new RecyclerViewItemDecoration.Builder(getContext())
                .thickness(DensityUtils.dp2px(0.5f))
                .color(SkinCompatResources.getColor(getContext(), R.color.line_color))
                .build());
        adapter = new TechnicalPopupListAdapter(R.layout.market_item_main_grade_tech, items, Gravity.START);
        mRecyclerView.setAdapter(adapter);
        // The listener from the previous show is removed; otherwise one tap would run the handler
        // once for each show so far.
        if (itemClickListener != null) {
            mRecyclerView.removeOnItemTouchListener(itemClickListener);
        }
        itemClickListener = new RecyclerItemClickListener(getContext(), mRecyclerView,
                new RecyclerItemClickListener.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        PopupListItemBean item = items.get(position);
                        String key = item.saveKey;
                        if (TextUtils.equals(key, "0")) { // 只显示k线
                            // Choosing "only K-line" saves an empty list, not a list containing
                            // "0".
                            MarketConfig.getInstance().saveTechnicalKeys(new ArrayList<>());
                        } else if (saveFilterKeys.contains(key)) { // 取消选中
                            saveFilterKeys.remove(key);
                            // Example: with saved keys ["MACD"], tapping MACD removes it and
                            // leaves an empty list, so "0" is added and ["0"] is saved.
                            if (saveFilterKeys.size() == 0) {
                                saveFilterKeys.add("0");
                            }
                            MarketConfig.getInstance().saveTechnicalKeys(saveFilterKeys);
                        } else { // 选中
                            // Example: with five keys saved, tapping a sixth leaves the list
                            // unchanged, yet that key is still stored as selected, the event is
                            // posted and the popup closes.
                            if (saveFilterKeys.size() < 5) {
                                saveFilterKeys.add(key);
                            }
                            // 最多选中5个
                            MarketConfig.getInstance().saveTechnicalKeys(saveFilterKeys);
                        }
                        // Runs for every branch, including "only K-line".
                        MarketConfig.getInstance().setSelectedTechnical(item.saveKey);

                        UserBehaviorEvent event = new UserBehaviorEvent();
                        event.setMainIndicatorType(item.getValue());
                        EventBus.getDefault().post(event);

                        TechnicalSelectPopup.this.dismiss();
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                });
        mRecyclerView.addOnItemTouchListener(itemClickListener);
    }

    /**
     * The keys are read on every show, so the grid reflects anything saved since the last show.
     */
    public void showAnchored(View view) {
        selectedKeys = MarketConfig.getInstance().getTechnicalKeys();
        setupList(selectedKeys);
        showOnAnchor(view, 3, 3, DimenUtils.dpToPx(-5), DimenUtils.dpToPx(18), true);
    }
}
