/*
 * Shows a card for one group of repos: the title and SPV code come from the first repo, and a
 * RecyclerView lists every repo with its formatted financing amount, shares and price. Tapping a
 * row opens the repo card detail dialog, whose action reports that repo's order code to the
 * RepoClickListener given to bindRepos. The adapter is created in onAttachedToWindow, so bindRepos
 * must be called after the card is attached.
 */
package com.ralberio.pandalib.widgets.microconnect;

import app.login.LocalizedStrings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.order.RepoInfo;

import com.ralberio.pandalib.R;
import com.ralberio.pandalib.utils.AppUtils;

import ui.StringBinder;

import java.util.ArrayList;
import java.util.List;

public class MicroconnectREPOCardView extends FrameLayout {


    public TextView titleView;
    public RecyclerView recyclerView;
    public RepoCardAdapter adapter;
    /**
     * Only the list handed to the adapter on first attach; bindRepos replaces the adapter's list
     * reference instead of filling this one.
     */
    public List<RepoInfo> items = new ArrayList<>();

    public MicroconnectREPOCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicroconnectREPOCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_jf_microconnect_repo_card, this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        titleView = findViewById(R.id.jf_tv_microconnect_repo_card_view_title);
        recyclerView = findViewById(R.id.jf_microconnect_svp_card_view_recycler_view);
        // The adapter is kept across detach and reattach, so rows bound earlier come back when the
        // card is attached again.
        if (adapter == null) {
            adapter = new RepoCardAdapter(items);
        }
        recyclerView.setAdapter(adapter);

        TextView svpTag = findViewById(R.id.jf_tv_microconnect_svp_card_tag);
        StringBinder.bind("jf_string_repo_exchange_name", svpTag);
    }

    /**
     * infoList must be non-empty, since get(0) runs before any check; the null test only covers a
     * null first element.
     */
    public void bindRepos(List<RepoInfo> infoList, RepoClickListener listener) {
        adapter.items = infoList;
        adapter.notifyDataSetChanged();

        RepoInfo item = infoList.get(0);
        if (item != null) {
            titleView.setText(item.getDisplaySpvName());
            TextView spvCodeTv = findViewById(R.id.jf_tv_microconnect_svp_card_spv_tag);
            spvCodeTv.setText(item.getSpvCode());
        }
        adapter.itemClickListener = (info) -> onRepoClicked(listener, info);
    }

    private void onRepoClicked(RepoClickListener listener, RepoInfo info) {
        // The dialog action sends the repo's order code rather than the repo object.
        MicroconDialogs.showRepoCardDetailDialog(getContext(), info, () ->
                listener.onRepoSelected(info.getOrderCode())
        );
    }


    /**
     * Uses the raw adapter type, and the framework's onBindViewHolder forwards to the typed
     * overload below.
     */
    public static class RepoCardAdapter extends RecyclerView.Adapter {

        public List<RepoInfo> items;
        public ItemClickListener itemClickListener;

        public RepoCardAdapter(List<RepoInfo> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout view = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_jf_repo_list, parent, false);

            return new RepoViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // onCreateViewHolder only returns RepoViewHolder, so the cast holds for holders this
            // adapter creates.
            onBindViewHolder((RepoViewHolder) holder, position);
        }

        public void onBindViewHolder(@NonNull RepoViewHolder holder, int position) {
            // An exception here ends binding for that row only; texts set before it stay, and the
            // click listener may be left unset.
            try {
                RepoInfo info = items.get(position);
                holder.mTitleView.setText(String.format(LocalizedStrings.getInstance().getString("jf_string_repo_sell_order"), info.getSellOrder()));
                holder.mCodeView.setText(info.getOrderCode());

                holder.mLabel1View.setText(LocalizedStrings.getInstance().getString("jf_string_repo_sell_financing_amount"));
                // The first value is totalAmount times price; for example, 100 shares at 2.5 gives
                // 250, formatted with an empty unit.
                holder.mValue1View.setText(AppUtils.formatPriceWithUnit(info.getTotalAmount() * info.getPrice(), ""));

                holder.mLabel2View.setText(LocalizedStrings.getInstance().getString("jf_string_repo_sell_shares"));
                holder.mValue2View.setText(AppUtils.formatPriceWithUnit(info.getTotalAmount(), ""));

                holder.mLabel3View.setText(LocalizedStrings.getInstance().getString("jf_string_repo_sell_price"));
                holder.mValue3View.setText(AppUtils.formatPriceWithUnit(info.getPrice(), "") );

                holder.itemView.setOnClickListener(v -> onItemClick(info, v));
            } catch (Exception ignored) {
            }
        }

        /**
         * The row is disabled for 500 ms to absorb repeated taps. The listener field is read once
         * into a local, so the null check and the call see the same value.
         */
        private void onItemClick(RepoInfo info, View view) {
            view.setEnabled(false);
            ItemClickListener clickListener = itemClickListener;
            if (clickListener != null) {
                clickListener.onClick(info);
            }
            view.postDelayed(() -> view.setEnabled(true), 500L);
        }

        public static class RepoViewHolder extends RecyclerView.ViewHolder {

            public TextView mTitleView;
            public TextView mCodeView;
            public TextView mLabel1View;
            public TextView mValue1View;

            public TextView mLabel2View;
            public TextView mValue2View;
            public TextView mLabel3View;
            public TextView mValue3View;


            /**
             * The constructor takes a LinearLayout because onCreateViewHolder casts the inflated
             * item root to that type.
             */
            public RepoViewHolder(@NonNull LinearLayout itemView) {
                super(itemView);
                mTitleView = itemView.findViewById(R.id.jf_tv_item_repo_list_title);
                mCodeView = itemView.findViewById(R.id.jf_tv_item_repo_list_code);

                mLabel1View = itemView.findViewById(R.id.jf_tv_item_repo_list_label1);
                mValue1View = itemView.findViewById(R.id.jf_tv_item_repo_list_value1);

                mLabel2View = itemView.findViewById(R.id.jf_tv_item_repo_list_label2);
                mValue2View = itemView.findViewById(R.id.jf_tv_item_repo_list_value2);

                mLabel3View = itemView.findViewById(R.id.jf_tv_item_repo_list_label3);
                mValue3View = itemView.findViewById(R.id.jf_tv_item_repo_list_value3);
            }

        }

        public interface ItemClickListener {
            void onClick(RepoInfo info);
        }
    }

    public interface RepoClickListener {
        void onRepoSelected(String code);
    }
}
