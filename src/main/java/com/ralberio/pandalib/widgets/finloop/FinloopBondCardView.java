/*
 * Shows a card of bonds filtered by one of five type tabs, fetched from BondApi, and passes a
 * tapped bond through a choice dialog to an outside listener. Views are looked up and wired in
 * onAttachedToWindow, which then calls refreshBonds for the current tab. Tab taps, the type dialog
 * and setUserTypeSelect each move the old selection into currentTab and the new one into
 * selectedTag, and refreshBonds then restyles both tabs and requests that type. Each accepted
 * reply builds a fresh BondAdapter showing at most three bonds, and the more row swaps in the full
 * list held in bonds.
 */
package com.ralberio.pandalib.widgets.finloop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import api.BondApi;
import com.ralberio.pandalib.R;
import com.ralberio.pandalib.widgets.OrderDialogs;
import app.login.LocalizedStrings;
import app.data.bond.BondInfo;
import app.data.bond.BondListResult;
import network.api.ApiClient;
import network.api.ResultCallback;
import ui.StringBinder;

import java.util.ArrayList;
import java.util.List;

public class FinloopBondCardView extends LinearLayout {

    /**
     * Receives the primary and secondary choices made in the bond dialog; it is called without a
     * null check, so it must be set before any bond row is tapped.
     */
    public OnBondItemActionListener bondItemActionListener;
    public FrameLayout moreTabLayout;
    public HorizontalScrollView typeTabScroll;
    public TextView bondName1;
    public TextView bondName2;
    public TextView bondName3;
    public TextView bondName4;
    public TextView bondName5;
    public static final int DEFAULT_TAB_INDEX = 0;
    /**
     * Zero-based index into tabTextViews of the tab whose bonds are shown; the type sent to the
     * API is this value plus one.
     */
    public int selectedTag = DEFAULT_TAB_INDEX;
    /**
     * Holds the previously selected tab so refreshBonds can reset its style. Only onTabClick,
     * selectTab and setUserTypeSelect change it.
     */
    public int currentTab = 0;
    public RecyclerView bondRecyclerView;
    public List<TextView> tabTextViews = new ArrayList<>();
    public int pageSize = 100;
    public View moreLayout;
    /**
     * Full list from the latest accepted reply; the adapter may hold only its first three entries
     * until the more row is tapped.
     */
    public List<BondInfo> bonds = new ArrayList<>();

    /**
     * Implemented by the host to act on a bond once the user picks one of the two choices in
     * OrderDialogs.showBondProcessCheck.
     */
    public interface OnBondItemActionListener {
        void onBondPrimaryAction(BondInfo bondInfo);

        void onBondSecondaryAction(BondInfo bondInfo);
    }

    /**
     * Set on each new BondAdapter by refreshBonds so a tapped row opens the choice dialog.
     */
    public interface OnBondItemClickListener {
        void onBondClick(BondInfo bondInfo);
    }

    public FinloopBondCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FinloopBondCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this layout itself; child views are not looked up until the view is
        // attached.
        LayoutInflater.from(context).inflate(R.layout.layout_jf_finloop_bond_card_view, this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        StringBinder.bind("jf_string_bond", findViewById(R.id.jf_tv_answer_asset_title));
        StringBinder.bind("jf_string_unfold_more", findViewById(R.id.jf_finloop_bond_card_view_more_text));
        moreTabLayout = findViewById(R.id.jf_ly_bond_tab_more);
        typeTabScroll = findViewById(R.id.jf_ly_bond_type_tab);
        bondName1 = findViewById(R.id.jf_finloop_bond_card_view_bond_name1);
        bondName2 = findViewById(R.id.jf_finloop_bond_card_view_bond_name2);
        bondName3 = findViewById(R.id.jf_finloop_bond_card_view_bond_name3);
        bondName4 = findViewById(R.id.jf_finloop_bond_card_view_bond_name4);
        bondName5 = findViewById(R.id.jf_finloop_bond_card_view_bond_name5);
        StringBinder.bind("jf_string_bond_gom", bondName1);
        StringBinder.bind("jf_string_bond_finance", bondName2);
        StringBinder.bind("jf_string_bond_build", bondName3);
        StringBinder.bind("jf_string_bond_cor", bondName4);
        StringBinder.bind("jf_string_bond_chengtou", bondName5);
        // The add order fixes the tab indexes: bondName1 is index 0 and bondName5 is index 4,
        // matching selectedTag and currentTab.
        tabTextViews.add(bondName1);
        tabTextViews.add(bondName2);
        tabTextViews.add(bondName3);
        tabTextViews.add(bondName4);
        tabTextViews.add(bondName5);
        for (int i = 0; i < tabTextViews.size(); i++) {
            final int index = i;
            // Each listener captures its own copy of the loop index, so a tap reports that tab's
            // position.
            tabTextViews.get(i).setOnClickListener(v -> {
                onTabClick(index, v);
            });
        }
        bondRecyclerView = findViewById(R.id.jf_finloop_bond_card_view_recycler_view);
        moreLayout = findViewById(R.id.jf_finloop_bond_card_view_more_layout);
        moreLayout.setOnClickListener(this::onMoreLayoutClick);
        moreTabLayout.setOnClickListener(this::onMoreTabLayoutClick);
        typeTabScroll.setOnScrollChangeListener((v, sx, sy, oxc, oyc) -> {
            onScrollChanged(v, sx, sy, oxc, oyc);
        });
        // Uses whatever selectedTag holds at attach time, so setUserTypeSelect called before
        // attaching decides the first tab loaded.
        refreshBonds();
    }

    public void setOnBondItemActionListener(OnBondItemActionListener listener) {
        bondItemActionListener = listener;
    }

    /**
     * Shows all fetched bonds in place of the first three by pointing the current adapter at the
     * full list; it relies on refreshBonds having already set an adapter.
     */
    private void onMoreLayoutClick(View v) {
        moreLayout.setVisibility(View.GONE);
        BondAdapter adapter = (BondAdapter) bondRecyclerView.getAdapter();
        adapter.bonds = bonds;
        adapter.notifyDataSetChanged();
    }

    private void onScrollChanged(View v, int sx, int sy, int oxc, int oyc) {
        // The shade over the more button shows once the tab row is scrolled away from its left
        // edge, e.g. scrollX 40 shows it and scrollX 0 hides it.
        View view = findViewById(R.id.jf_ly_bond_tab_more_shade);
        view.setVisibility(sx > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Maps a one-based type from 1 to 5 to a tab index and keeps the old tab for restyling, e.g. 3
     * sets selectedTag to 2; values outside that range are ignored. It neither fetches nor
     * restyles, so the change shows only at the next refreshBonds or attach.
     */
    public void setUserTypeSelect(int select) {
        if (1 <= select && select <= 5) {
            currentTab = selectedTag;
            selectedTag = select - 1;
        }
    }

    public final void refreshBonds() {
        // The old tab is cleared before the new one is styled, so on the first call, when both
        // indexes are 0, the selected style wins.
        TextView unselectedText = tabTextViews.get(currentTab);
        unselectedText.setTextColor(Color.parseColor("#82888D"));
        unselectedText.setBackgroundResource(0);
        unselectedText.setTypeface(null, Typeface.NORMAL);
        TextView selectedText = tabTextViews.get(selectedTag);
        selectedText.setTextColor(Color.parseColor("#000000"));
        selectedText.setBackgroundResource(R.drawable.jf_bg_button_white_30);
        selectedText.setTypeface(null, Typeface.BOLD);
        // After one second the tab row scrolls so the selected tab's left edge sits at its start.
        typeTabScroll.postDelayed(() -> {
            scrollToTab(selectedText);
        }, 1000);
        // For the first tab the row also scrolls back to the start as soon as the posted task
        // runs, without waiting for the delayed scroll.
        if (selectedTag == DEFAULT_TAB_INDEX) {
            typeTabScroll.post(() -> {
                scrollToStart();
            });
        }
        // Captured so a reply for a tab the user has since left is dropped; e.g. tapping tab 1
        // then tab 2 makes the tab 1 reply return early.
        final int requestedTag = selectedTag;
        // The type sent is the one-based tab number, so tab index 2 requests type 3.
        ApiClient.createService(BondApi.class).getBondList(pageSize, 0, selectedTag + 1).enqueue(new ResultCallback<BondListResult>() {
            @Override
            public void onSuccess(BondListResult result) {
                super.onSuccess(result);
                if (requestedTag != selectedTag) {
                    return;
                }
                result.getDataList().size();
                result.getTotal();
                List<BondInfo> dataList = result.getDataList();
                bonds = dataList;
                // Only the first three bonds are shown until the list is expanded.
                moreLayout.setVisibility(dataList.size() > 3 ? View.VISIBLE : View.GONE);
                // With more than three bonds the adapter gets a sublist view of the first three,
                // backed by the full list.
                if (bonds.size() > 3) {
                    bondRecyclerView.setAdapter(new BondAdapter(bonds.subList(0, 3)));
                } else {
                    bondRecyclerView.setAdapter(new BondAdapter(bonds));
                }
                ((BondAdapter) bondRecyclerView.getAdapter()).itemClickListener = bondInfo -> onItemClick(bondInfo);
            }

            // Shows the bond check dialog, passing the secondary action first and the primary
            // action second; each forwards the bond to bondItemActionListener.
            private void onItemClick(BondInfo bondInfo) {
                OrderDialogs.showBondProcessCheck(
                        getContext(),
                        bondInfo,
                        () -> secondaryAction(bondInfo),
                        () -> primaryAction(bondInfo)
                );
            }

            private void primaryAction(BondInfo bondInfo) {
                bondItemActionListener.onBondPrimaryAction(bondInfo);
            }

            private void secondaryAction(BondInfo bondInfo) {
                bondItemActionListener.onBondSecondaryAction(bondInfo);
            }
        });
    }

    private void scrollToStart() {
        typeTabScroll.smoothScrollTo(0, 0);
    }

    /**
     * Uses the tab's left position within the row as the scroll target.
     */
    private void scrollToTab(TextView target) {
        int targetX = target.getLeft();
        typeTabScroll.smoothScrollTo(targetX, 0);
    }


    /**
     * Opens the type dialog with the current tab index; the picked index goes through selectTab,
     * which ignores the tab already shown.
     */
    private void onMoreTabLayoutClick(View v) {
        OrderDialogs.showBondTypeDialog(getContext(), selectedTag, (tag) -> {
            selectTab(tag);
        });
    }

    /**
     * A tap on the tab already shown does nothing, so no repeat request is sent.
     */
    private void onTabClick(int index, View v) {
        if (selectedTag == index) {
            return;
        }
        currentTab = selectedTag;
        selectedTag = index;
        refreshBonds();
    }

    /**
     * Same steps as onTabClick, for an index chosen in the type dialog.
     */
    private void selectTab(int index) {
        if (selectedTag == index) {
            return;
        }
        currentTab = selectedTag;
        selectedTag = index;
        refreshBonds();
    }

    /**
     * Binds a list of BondInfo rows; the list it holds is either the first-three sublist or, after
     * the more row is tapped, the card's full list.
     */
    public static class BondAdapter extends RecyclerView.Adapter<BondAdapter.BondViewHolder> {

        public List<BondInfo> bonds;
        public OnBondItemClickListener itemClickListener;

        public BondAdapter(List<BondInfo> bonds) {
            this.bonds = bonds;
        }


        @NonNull
        @Override
        public BondViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.item_jf_bond_list, parent, false);
            return new BondViewHolder(itemLayout);
        }

        /**
         * Texts are blanked before the try because holders are reused, so a row whose binding
         * fails does not keep a previous bond's values.
         */
        @Override
        public void onBindViewHolder(@NonNull BondViewHolder holder, int position) {
            // If any field throws, binding stops silently. Later fields are then left empty for
            // that row.
            holder.nameText.setText("");
            holder.issuerBankText.setText("");
            holder.minBuyText.setText("");
            holder.midYieldText.setText("");
            holder.remainDaysText.setText("");
            holder.ratingText.setText("");
            try {
                BondInfo bondInfo = bonds.get(position);
                // The click listener is set before the fields, so a row still opens the dialog
                // even when a later field throws.
                holder.itemView.setOnClickListener(v -> notifyItemClick(bondInfo, v));
                holder.nameText.setText(bondInfo.getDisplayName());
                holder.issuerBankText.setText(bondInfo.getIssuer());
                // Joins amount, currency and the localized minimum-buy label with single spaces,
                // e.g. 10000, USD, then the label.
                holder.minBuyText.setText(String.format("%s %s %s", bondInfo.getMinBuyAmount(), bondInfo.getCurrency(), LocalizedStrings.getInstance().getString("jf_string_min_buy")));
                holder.midYieldText.setText(bondInfo.getRealtimeData().getMidYield());
                holder.remainDaysText.setText(bondInfo.getRemainText());
                holder.ratingText.setText(bondInfo.getBestRating());
            } catch (Exception unused) {
            }
        }

        /**
         * Taps are ignored while itemClickListener is null.
         */
        private void notifyItemClick(BondInfo bondInfo, View v) {
            if (itemClickListener != null) {
                itemClickListener.onBondClick(bondInfo);
            }
        }

        @Override
        public int getItemCount() {
            return bonds.size();
        }

        /**
         * Looks up the six value fields once per inflated row and binds the row's fixed column
         * titles.
         */
        public static class BondViewHolder extends RecyclerView.ViewHolder {

            public TextView nameText;
            public TextView issuerBankText;
            public TextView minBuyText;
            public TextView midYieldText;
            public TextView remainDaysText;
            public TextView ratingText;

            public BondViewHolder(@NonNull LinearLayout itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.jf_item_bond_name);
                issuerBankText = itemView.findViewById(R.id.jf_item_bond_issuer_bank);
                minBuyText = itemView.findViewById(R.id.jf_item_bond_min_buy_amount);
                midYieldText = itemView.findViewById(R.id.jf_tv_bond_list_mid_yield);
                remainDaysText = itemView.findViewById(R.id.jf_tv_bond_list_remain_days);
                ratingText = itemView.findViewById(R.id.jf_tv_bond_list_rating);
                StringBinder.bind("jf_string_bond_annualized_yield", itemView.findViewById(R.id.jf_tv_bond_list_annualized_yield));
                StringBinder.bind("jf_string_bond_remaining_days", itemView.findViewById(R.id.jf_tv_bond_list_maturity_date));
                StringBinder.bind("jf_string_bond_rating", itemView.findViewById(R.id.jf_tv_bond_list_rating_title));
            }
        }
    }
}
