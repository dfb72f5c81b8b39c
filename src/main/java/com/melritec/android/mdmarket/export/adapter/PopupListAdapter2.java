/*
 * Shows a list of PopupListItemBean2 as RecyclerView rows. onCreateViewHolder inflates the row
 * layout given to the constructor, and each Holder looks up its tv_content once. onBindViewHolder
 * then writes the item's text, selection and enabled state on every bind. The adapter holds the
 * list reference it was given, so changes to that list show only after the caller notifies the
 * adapter.
 */
package com.melritec.android.mdmarket.export.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.android.mdmarket.export.entity.PopupListItemBean2;
import com.melritec.trade.R;

import java.util.List;

/**
 * A pick list's rows: each shows its item's text (in the row layout's tv_content, placed by the
 * gravity given); the row picked is shown selected, a row that can't be picked dimmed.
 */
public class PopupListAdapter2 extends RecyclerView.Adapter<PopupListAdapter2.Holder> {
    private final Context context;
    private final int itemLayout;
    /**
     * May be null; getItemCount then reports zero rows.
     */
    private final List<PopupListItemBean2> items;
    private final int gravity;

    public PopupListAdapter2(Context context, @LayoutRes int itemLayout, List<PopupListItemBean2> items, int gravity) {
        this.context = context;
        this.itemLayout = itemLayout;
        this.items = items;
        this.gravity = gravity;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        return new Holder(LayoutInflater.from(context).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PopupListItemBean2 item = items.get(position);
        holder.content.setText(item.getDisplayStr());
        // The horizontal gravity from the constructor is combined with vertical centring, so
        // Gravity.START gives start-aligned text that is centred vertically.
        holder.content.setGravity(gravity | android.view.Gravity.CENTER_VERTICAL);
        // Every state is set on every bind, because a recycled holder keeps the values of the item
        // it showed before. Selection goes on both the row and its text, so selectors on either
        // follow isSelect.
        holder.itemView.setSelected(item.isSelect);
        holder.content.setSelected(item.isSelect);
        holder.itemView.setEnabled(item.canSelect);
        holder.itemView.setAlpha(item.canSelect ? 1f : 0.4f);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView content;

        Holder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.tv_content);
        }
    }
}
