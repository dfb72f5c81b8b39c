/*
 * A RecyclerView adapter over a list of IPOTimelineWrapper: each wrapper's view type picks which
 * connecting lines a cell shows, and its IPOTimelineItem gives the text and colours. Line
 * visibility and cell width are fixed once, when a holder is created, and binding only sets the
 * name, date and colour of the stage. Holders are reused only for the same view type, so the first
 * and last stages keep their own line setup.
 */
package com.melritec.market.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.market.R;
import com.melritec.market.mvp.model.entity.IPOTimelineItem;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * The IPO timeline's stages side by side: a dot on a line (no line before the first, none after the last), the stage's
 * name and date; reached stages in the text colour, the others dimmed.
 */
public class IPOTimelineAdapter extends RecyclerView.Adapter<IPOTimelineAdapter.Holder> {
    /**
     * These match IPOTimelineWrapper's types 100 and 300; any other type, such as 200 for a middle
     * stage, shows both lines.
     */
    private static final int FIRST = 100;
    private static final int LAST = 300;

    private final Context context;
    private final List<IPOTimelineWrapper> items;

    public IPOTimelineAdapter(Context context, List<IPOTimelineWrapper> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.market_item_ipo_timeline, parent, false);
        // The stages share the list's width (the screen's before the list is laid out).
        int width = parent.getWidth() > 0 ? parent.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        // The list's width is split evenly by the item count at creation, for example 1080 px over
        // 4 stages gives 270 px per cell; Math.max keeps the divisor at least 1.
        view.getLayoutParams().width = width / Math.max(1, items.size());
        // INVISIBLE rather than GONE keeps the line's space, so the end cells are laid out like
        // the middle ones.
        view.findViewById(R.id.v_line_left).setVisibility(viewType == FIRST ? View.INVISIBLE : View.VISIBLE);
        view.findViewById(R.id.v_line_right).setVisibility(viewType == LAST ? View.INVISIBLE : View.VISIBLE);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        IPOTimelineItem item = items.get(position).getItem();
        // The colour is read through the skin resources, so it follows the skin in use; reached
        // stages use text_color_1 and the others text_color_3.
        int color = SkinCompatResources.getColor(context, item.isFinished() ? R.color.text_color_1 : R.color.text_color_3);
        holder.name.setText(item.getName());
        holder.name.setTextColor(color);
        holder.date.setText(item.getDate());
        // The dot's background takes the same colour resource as the text, so a stage's dot and
        // its words match.
        holder.dot.setBackgroundResource(item.isFinished() ? R.color.text_color_1 : R.color.text_color_3);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the three views once per holder, so binding does not search the layout again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView date;
        final View dot;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_name);
            date = view.findViewById(R.id.tv_date);
            dot = view.findViewById(R.id.v_dot);
        }
    }
}
