package com.melritec.market.mvp.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.market.R;
import com.melritec.market.mvp.model.entity.CompanyActItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import skin.support.content.res.SkinCompatResources;

/**
 * The company's actions (dividends, results, meetings ...) by date, grouped by year: the first row
 * of a year shows the year, past actions are dimmed and the one the page was opened for is
 * highlighted. Each row view is tagged with its CompanyActItem (CompanyActItemDecoration reads it).
 * Clicking a year's sticky header folds that year's rows up or out.
 */
public class CompanyActListAdapter extends BaseQuickAdapter<CompanyActItemWrapper, BaseViewHolder> {

    private final String counterId;
    private List<CompanyActItemWrapper> all = new ArrayList<>();

    public CompanyActListAdapter(String counterId, List<CompanyActItemWrapper> items) {
        super(R.layout.market_item_company_act, new ArrayList<>(items));
        this.counterId = counterId;
        all = new ArrayList<>(items);
    }

    public void setData(List<CompanyActItemWrapper> items) {
        all = new ArrayList<>(items);
        setList(visible());
    }

    public void onStickyHeaderClick(CompanyActItemWrapper header) {
        if (header == null || header.getItem() == null) {
            return;
        }
        int year = header.getItem().getDateYear();
        boolean close = !header.getItem().isClose;
        for (CompanyActItemWrapper w : all) {
            if (w.getItem().getDateYear() == year) {
                w.getItem().isClose = close;
            }
        }
        setList(visible());
    }

    /** The rows shown: a folded year keeps only its first row. */
    private List<CompanyActItemWrapper> visible() {
        List<CompanyActItemWrapper> shown = new ArrayList<>();
        for (CompanyActItemWrapper w : all) {
            if (!w.getItem().isClose || w.getItem().isItemTop) {
                shown.add(w);
            }
        }
        return shown;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CompanyActItemWrapper wrapper) {
        CompanyActItem item = wrapper.getItem();
        holder.itemView.setTag(item);
        TextView year = holder.getView(R.id.tv_year);
        year.setVisibility(item.isItemTop ? View.VISIBLE : View.GONE);
        year.setText(getContext().getString(R.string.market_year_s, String.valueOf(item.getDateYear())));
        holder.setText(R.id.tv_date, item.getTimeZone(counterId)
                + String.format(Locale.ROOT, "%02d-%02d", item.getDateMonth(), item.getDateDay()));
        holder.setText(R.id.tv_type, item.act_type);
        holder.setText(R.id.tv_desc, item.act_desc);
        int color = SkinCompatResources.getColor(getContext(), item.isFocusItem ? R.color.brand_100
                : item.isHistory ? R.color.common_color_level_2 : R.color.common_color_level_1);
        holder.setTextColor(R.id.tv_desc, color);
    }
}
