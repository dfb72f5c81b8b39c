/*
 * Shows revenue broken down by business line or by region over several periods, as a chart plus a
 * two-column legend whose rows can be checked to filter the chart. setData stores the raw periods,
 * palette, unit and type, clears the selection and sends the list to ThreadUtils.EXECUTOR. There
 * buildRevenueData copies each period, marks its entries checked (all of them, or only those whose
 * id is in selectedIds) and sums the checked positive values into the period total. The callback
 * then feeds the chart and shows the last period's entries in the legend. Legend taps rebuild
 * selectedIds and reprocess the data to redraw the chart, while chart taps pick a period and
 * reload the legend from it.
 */
package com.melritec.market.mvp.ui.widget.market;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.common.base.BaseCallbacks;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.uitls.ColorUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.mvp.model.entity.StockBusiness;
import com.melritec.market.mvp.model.entity.StockMainBusinesses;
import com.melritec.market.mvp.ui.chart.AreaRevenueChat;
import com.melritec.core.uitls.StringUtils;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailRevenueView;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.RevenueDataHelper;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatLinearLayout;

public class AreaRevenueView extends SkinCompatLinearLayout {

    private AreaRevenueNameListAdapter adapter;
    /**
     * Palette handed to both the chart and the legend adapter on every setData.
     */
    private int[] colors;
    /**
     * Unit value passed through unchanged to the chart's setData.
     */
    private int chartUnit;
    @BindView(R2.id.recycler_area)
    RecyclerView recyclerView;
    @BindView(R2.id.area_revenue_chart)
    AreaRevenueChat areaRevenueChat;
    /**
     * Period currently highlighted in the chart. It stays -1 until loadInitialData points it at
     * the last period, and later it indexes currentBusinesses when the chart is tapped.
     */
    private int selectedIndex = -1;
    /**
     * Ids of the checked legend entries, where an empty list means no filter and every entry is
     * checked. It is volatile because click handling reassigns it while the executor task in
     * buildRevenueData reads it.
     */
    private volatile List<String> selectedIds;
    /**
     * Matching StockDetailRevenueView.FINANCIAL_TYPES[0] selects the getBusiness lists throughout
     * this class, and any other value selects the getRegionals lists.
     */
    private String dataType;
    /**
     * Raw list from setData, which every reprocessing pass starts from.
     */
    private List<StockMainBusinesses> allBusinesses;
    /**
     * Latest processed periods, the source of the legend rows when a chart period is chosen.
     */
    private List<StockMainBusinesses> currentBusinesses;
    private RevenueDataHelper dataHelper;

    public AreaRevenueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Does nothing until setData has supplied data. It only redraws the chart and leaves the
     * legend alone, so the adapter's own rows keep the check states the user just set.
     */
    private void getUseFulData() {
        if (this.allBusinesses != null && this.selectedIds != null) {
            processInBackground(this.allBusinesses, businessesList -> showChartData(businessesList));
        }
    }

    private void initView() {
        // Inflating must come before ButterKnife.bind, otherwise recyclerView and areaRevenueChat
        // would not be found and the calls below would fail.
        LayoutInflater.from(getContext()).inflate(R.layout.market_view_area_revenue, this, true);
        ButterKnife.bind(this, this);
        setOrientation(VERTICAL);
        dataHelper = new RevenueDataHelper();
        // Two-span grid, so the adapter's odd positions are the right-hand column.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getContext(), 2);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        selectedIds = new ArrayList<>();
        adapter = new AreaRevenueNameListAdapter();
        recyclerView.setAdapter(adapter);
        // Chart taps report a period index, which selectIndex turns into a new legend.
        areaRevenueChat.setOnClickListeners(index -> selectIndex(index));
    }

    private boolean isAllChecked() {
        // Returns true for an empty legend as well.
        for (StockBusiness busines : adapter.getData()) {
            if (!busines.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /** 异步处理数据 */
    private void processInBackground(
            List<StockMainBusinesses> raw, BaseCallbacks.ValueCallback2<List<StockMainBusinesses>> cb) {
        // buildRevenueData runs on the shared executor and hands its result to the callback rather
        // than returning it.
        ThreadUtils.EXECUTOR.execute(() -> buildRevenueData(raw, cb));
    }

    /** 根据索引取色，超出数组长度时循环使用 */
    private StockBusiness copyWithColor(StockBusiness src, int index) {
        StockBusiness dst = new StockBusiness();
        dst.setChecked(src.isChecked());
        dst.setColor(this.colors[index % this.colors.length]);
        dst.setName(src.getName());
        dst.setPercent(src.getPercent());
        dst.setValue(src.getValue());
        return dst;
    }

    /** 重新收集选中的 id 列表 */
    private void collectSelectedIds(List<StockBusiness> businesses) {
        // Built fresh so the list mirrors only the legend's current checks, in legend order.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < businesses.size(); i++) {
            StockBusiness busines = businesses.get(i);
            if (busines.isChecked()) {
                ids.add(busines.getId());
            }
        }
        // The field is replaced in one assignment instead of being edited in place, so the
        // executor task sees either the old list or the complete new one.
        this.selectedIds = ids;
    }

    /** 累加已选中的金额总计 */
    private double sumCheckedValues(List<StockBusiness> businesses) {
        // buildRevenueData calls this for periods with no list at all, so a missing list counts as
        // a total of 0.
        if (businesses == null) {
            return 0;
        }
        double total = 0;
        for (int i = 0; i < businesses.size(); i++) {
            StockBusiness busines = businesses.get(i);
            double value = NumberUtils2.parseDouble(busines.getValue());
            // Only positive values of checked entries count. For example, checked values "120",
            // "-30" and "80" give 200.0, which the callers store as "200.0" via String.valueOf.
            if (value > 0 && busines.isChecked()) {
                total = total + value;
            }
        }
        return total;
    }

    private void buildRevenueData(List<StockMainBusinesses> raw, BaseCallbacks.ValueCallback2<List<StockMainBusinesses>> callback) {
        // If the hosting Activity is finishing the task returns early, and the callback is never
        // invoked.
        if (getContext() instanceof Activity) {
            if (((Activity) getContext()).isFinishing()) {
                return;
            }
        }
        // Fresh period objects carry over currency, date and the copy flag, so the raw periods in
        // allBusinesses are not modified, and their entry lists go through StringUtils.copyList
        // before checks are set.
        List<StockMainBusinesses> filtered = new ArrayList<>();
        for (StockMainBusinesses entry : raw) {
            StockMainBusinesses item = new StockMainBusinesses();
            item.setCurrency(entry.getCurrency());
            item.setDate(entry.getDate());
            item.setCopyData(entry.isCopyData());
            // With a selection, for example ids [A] and entries A=50 and B=70, markChecked leaves
            // only A checked and the total becomes "50.0". Without a selection every entry is
            // checked and the total is "120.0".
            boolean hasSelection = this.selectedIds != null && this.selectedIds.size() > 0;
            if (StockDetailRevenueView.FINANCIAL_TYPES[0].equals(this.dataType)) {
                if (entry.getBusiness() != null) {
                    List<StockBusiness> copy = StringUtils.copyList(entry.getBusiness());
                    if (hasSelection) {
                        item.setBusiness(markChecked(copy));
                    } else {
                        for (StockBusiness b : copy) {
                            b.setChecked(true);
                        }
                        item.setBusiness(copy);
                    }
                }
                item.setTotal(String.valueOf(sumCheckedValues(item.getBusiness())));
            } else {
                if (entry.getRegionals() != null) {
                    List<StockBusiness> copy = StringUtils.copyList(entry.getRegionals());
                    if (hasSelection) {
                        item.setRegionals(markChecked(copy));
                    } else {
                        for (StockBusiness b : copy) {
                            b.setChecked(true);
                        }
                        item.setRegionals(copy);
                    }
                }
                item.setTotal(String.valueOf(sumCheckedValues(item.getRegionals())));
            }
            filtered.add(item);
        }
        BaseCallbacks.postResult(true, callback, filtered);
    }

    /**
     * Skips null periods, reapplies the current selection through markChecked, recomputes each
     * total, and redraws the chart at the current selectedIndex with the last argument true.
     */
    private void showChartData(List<StockMainBusinesses> processed) {
        List<StockMainBusinesses> result = new ArrayList<>();
        for (int i = 0; i < processed.size(); i++) {
            StockMainBusinesses src = processed.get(i);
            if (src == null) {
                continue;
            }
            if (StockDetailRevenueView.FINANCIAL_TYPES[0].equals(this.dataType)) {
                List<StockBusiness> businesses = src.getBusiness();
                if (businesses != null) {
                    List<StockBusiness> marked = markChecked(businesses);
                    src.setBusiness(marked);
                    src.setTotal(String.valueOf(sumCheckedValues(marked)));
                }
            } else {
                List<StockBusiness> regionals = src.getRegionals();
                if (regionals != null) {
                    src.setRegionals(markChecked(regionals));
                    src.setTotal(String.valueOf(sumCheckedValues(src.getRegionals())));
                }
            }
            result.add(src);
        }
        this.areaRevenueChat.setData(result, this.dataType, this.colors, this.chartUnit, this.selectedIndex, true);
    }

    private void selectIndex(int index) {
        // Stored before processing starts so the callback indexes the newly chosen period.
        this.selectedIndex = index;
        processInBackground(this.allBusinesses, businesses -> {
            this.currentBusinesses = businesses;
            // The legend is replaced with the chosen period's entries. selectAllMode follows
            // whether they are all checked, which decides whether the next legend tap isolates one
            // entry or toggles it.
            adapter.setNewData(StockDetailRevenueView.FINANCIAL_TYPES[0].equals(dataType) ? this.currentBusinesses.get(this.selectedIndex).getBusiness()
                    : this.currentBusinesses.get(this.selectedIndex).getRegionals());
            adapter.setSelectAllMode(isAllChecked());
            areaRevenueChat.setData(this.currentBusinesses, this.dataType, this.colors, this.chartUnit, index, true);
        });
    }

    /**
     * Handles the first result after setData: it selects the last period by default, draws the
     * chart with false as the last argument where later redraws pass true, and fills the legend in
     * select-all mode.
     */
    private void loadInitialData(String type, int[] colorArr, int unit, List<StockMainBusinesses> result) {
        this.currentBusinesses = result;
        int lastIdx = result.size() - 1;
        this.selectedIndex = result.size() - 1;
        this.areaRevenueChat.setData(result, type, colorArr, unit, this.selectedIndex, false);
        this.adapter.setSelectAllMode(true);
        BaseQuickAdapter baseQuickAdapter = this.adapter;
        boolean isBusinessType = StockDetailRevenueView.FINANCIAL_TYPES[0].equals(type);
        // Raw List because the adapter is used through its raw BaseQuickAdapter type here.
        List data = isBusinessType ? this.currentBusinesses.get(lastIdx).getBusiness() : this.currentBusinesses.get(lastIdx).getRegionals();
        baseQuickAdapter.setNewData(data);
        showViews();
    }

    /**
     * With a non-empty selection it edits each entry in place (checked only if its id is selected,
     * percent set to "-1") and returns a new list holding those same objects. With no selection it
     * returns the input list untouched.
     */
    private List<StockBusiness> markChecked(List<StockBusiness> statistics) {
        List<StockBusiness> temp = new ArrayList<>();
        if (this.selectedIds != null && this.selectedIds.size() > 0) {
            for (int j = 0; j < statistics.size(); j++) {
                StockBusiness statisticsListBean = statistics.get(j);
                statisticsListBean.setChecked(this.selectedIds.contains(statisticsListBean.getId()));
                statisticsListBean.setPercent("-1");
                temp.add(statisticsListBean);
            }
        } else {
            return statistics;
        }
        return temp;
    }

    private void showViews() {
        // Both views are revealed only once the first processed data has been loaded.
        this.recyclerView.setVisibility(VISIBLE);
        this.areaRevenueChat.setVisibility(VISIBLE);
    }

    /**
     * Public entry point: str is the data type and i is the chart unit. Resetting selectedIds
     * means a new dataset always starts with every entry checked.
     */
    public void setData(List<StockMainBusinesses> list, String str, int i, boolean z, int[] colors) {
        this.allBusinesses = list;
        this.dataType = str;
        this.colors = colors;
        this.chartUnit = i;
        adapter.setColors(colors);
        this.selectedIds = new ArrayList<>();
        processInBackground(list, businesses -> loadInitialData(str, colors, i, businesses));
    }

    /**
     * Legend rows. A tap changes the tapped row's checked flag and then triggers a chart refresh
     * through the outer view.
     */
    public class AreaRevenueNameListAdapter extends BaseQuickAdapter<StockBusiness, BaseViewHolder>  {
        /**
         * True while every row is checked. In that state the next tap isolates the tapped row
         * instead of toggling it.
         */
        private boolean selectAllMode = true;
        private int[] colors;

        public AreaRevenueNameListAdapter() {
            super(R.layout.item_area_revenue_name);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, StockBusiness item) {
            // Shows v_length only on odd positions, the right column of the two-span grid.
            if (helper.getAdapterPosition() % 2 == 1) {
                helper.getView(R.id.v_length).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.v_length).setVisibility(View.GONE);
            }
            // Checked rows use the full-strength text color and dot, and unchecked rows use the
            // dimmer text color with the dot at half alpha.
            if (item.isChecked()) {
                ((TextView) helper.getView(R.id.tv_company_name)).setTextColor(SkinCompatResources.getColor(getContext(), R.color.color_neutral_colour_100));
            } else {
                ((TextView) helper.getView(R.id.tv_company_name)).setTextColor(SkinCompatResources.getColor(getContext(), R.color.color_neutral_colour_80));
            }
            helper.setText(R.id.tv_company_name, item.getName());
            ImageView iv = helper.getView(R.id.iv_company_color);
            // mutate() keeps this row's setColor from altering the drawable state shared by other
            // rows loaded from the same resource.
            GradientDrawable drawable = (GradientDrawable) SkinCompatResources.getDrawable(getContext(), R.drawable.market_shape_circle).mutate();
            drawable.setColor(item.isChecked() ? item.getColor() : ColorUtils.withAlpha(item.getColor(), 0.5f));
            iv.setImageDrawable(drawable);
            helper.itemView.setOnClickListener(v -> onItemClick(item, v));
        }

        /**
         * Example with A, B, C and D all checked: tapping C leaves only C checked, and tapping A
         * next checks A and C. Afterwards the ids are collected from the rows, the chart is
         * reprocessed and the legend redrawn.
         */
        private void onItemClick(StockBusiness item, View v) {
            if (this.selectAllMode) {
                uncheckAll();
                item.setChecked(true);
                this.selectAllMode = false;
            } else {
                toggleSelection(item);
            }
            collectSelectedIds(getData());
            getUseFulData();
            notifyDataSetChanged();
        }

        private void uncheckAll() {
            for (StockBusiness b : getData()) {
                b.setChecked(false);
            }
        }

        /**
         * Counts the other checked rows. If there are none, the tapped row is the last one checked
         * and it stays checked, so the selection never becomes empty. Re-checking the last
         * unchecked row switches back to select-all mode.
         */
        private void toggleSelection(StockBusiness item) {
            int checkedCount = 0;
            for (StockBusiness b : getData()) {
                if (item != b && b.isChecked()) {
                    checkedCount++;
                }
            }
            if (checkedCount == 0) {
                if (!item.isChecked()) {
                    item.setChecked(!item.isChecked());
                }
                return;
            }
            item.setChecked(!item.isChecked());
            if (item.isChecked()) {
                this.selectAllMode = areAllChecked();
            } else {
                this.selectAllMode = false;
            }
        }

        private boolean areAllChecked() {
            for (StockBusiness b : getData()) {
                if (!b.isChecked()) {
                    return false;
                }
            }
            return true;
        }

        public void setSelectAllMode(boolean selectAllMode) {
            this.selectAllMode = selectAllMode;
        }

        public void setColors(int[] colors) {
            this.colors = colors;
        }
    }
}
