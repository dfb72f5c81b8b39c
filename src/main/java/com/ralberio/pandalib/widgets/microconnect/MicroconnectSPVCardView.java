/*
 * A card that lists SPV products. The caller passes codes to loadSpvList, which joins them with
 * commas and requests the product page. The result replaces spvList, and the adapter shows at most
 * three rows, with a more layout that reveals the whole list when tapped. A row tap opens a detail
 * dialog, whose callback forwards the product to the listener set through
 * setOnSPVItemClickListener. The view, its adapter and the load callback all read and replace the
 * shared spvList and the adapter's items.
 */
package com.ralberio.pandalib.widgets.microconnect;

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

import app.login.LocalizedStrings;
import app.model2.PageResult;
import app.order.ProductDetail;
import ui.StringBinder;
import api.BondApi;
import com.ralberio.pandalib.R;
import com.ralberio.pandalib.utils.AppUtils;
import network.api.ApiClient;
import network.api.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class MicroconnectSPVCardView extends FrameLayout {
    public RecyclerView recyclerView;
    public FrameLayout moreLayout;
    /**
     * Holds the full loaded list; it starts empty and is replaced, not mutated, by each successful
     * load.
     */
    public List<ProductDetail> spvList = new ArrayList<>();
    /**
     * Created on first attach over the then-empty spvList; each load later assigns its items, so
     * items and spvList can be different lists.
     */
    public SVPCardAdapter adapter;
    /**
     * Notified only after a row's detail dialog calls back; while null, a tap still opens the
     * dialog but nothing further happens.
     */
    public SPVItemClickListener itemClickListener;

    public MicroconnectSPVCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicroconnectSPVCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the card layout into this FrameLayout; view lookups wait for
        // onAttachedToWindow.
        inflate(context, R.layout.layout_jf_microconnect_spv_card, this);
    }

    /**
     * Each attach looks up the views again; the adapter is built over spvList on the first attach
     * and reused afterwards.
     * Callbacks from loadSpvList use moreLayout and adapter, so the view must be attached before a
     * load succeeds.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        recyclerView = findViewById(R.id.jf_microconnect_svp_card_view_recycler_view);
        moreLayout = findViewById(R.id.jf_microconnect_svp_card_view_more_layout);

        StringBinder.bind("jf_string_spv_list", ((TextView) findViewById(R.id.jf_tv_microconnect_svp_card_view_title)));
        StringBinder.bind("jf_string_repo_exchange_name", ((TextView) findViewById(R.id.jf_tv_microconnect_svp_card_tag)));
        ((TextView) findViewById(R.id.jf_microconnect_svp_card_view_more_text)).setText(LocalizedStrings.getInstance().getString("jf_string_unfold_more"));

        if (adapter == null) {
            adapter = new SVPCardAdapter(spvList);
        }
        recyclerView.setAdapter(adapter);
        
        moreLayout.setOnClickListener(view -> expandList(view));
    }
    
    /**
     * Shows every loaded product by pointing the adapter at the full spvList instead of the
     * three-item sublist, and hides the more layout.
     */
    private void expandList(View view) {
        moreLayout.setVisibility(GONE);
        adapter.items = spvList;
        adapter.notifyDataSetChanged();
    }
    
    public void setOnSPVItemClickListener(SPVItemClickListener listener) {
        this.itemClickListener = listener;
    }
    
    /**
     * Example: codes ["A","B","C"] become "A,B,C", because the comma is skipped after the last
     * index. An empty list produces no text, so no request is sent and the current rows stay.
     */
    public void loadSpvList(List<String> spvCodeList) {
        StringBuilder spvCodeString = new StringBuilder();
        for (int i = 0; i < spvCodeList.size(); i++) {
            spvCodeString.append(spvCodeList.get(i));
            if (i != spvCodeList.size() - 1) {
                spvCodeString.append(",");
            }
        }
        String spvCode = spvCodeString.toString();
        if (spvCode.isEmpty()) {
            return;
        }
        ApiClient.createService(BondApi.class).getSpvList(spvCode).enqueue(new ResultCallback<PageResult<ProductDetail>>() {
            @Override
            public void onSuccess(PageResult<ProductDetail> data) {
                super.onSuccess(data);
                spvList = data.getDataList();
                // Only the first three items are shown until the list is expanded
                moreLayout.setVisibility(spvList.size() > 3 ? VISIBLE : GONE);
                // Example: seven products give a subList over items 0 to 2, with the more layout
                // visible; three or fewer are shown directly. The subList is a view backed by
                // spvList, not a copy.
                adapter.items = spvList.size() > 3 ? spvList.subList(0, 3) : spvList;
                adapter.notifyDataSetChanged();
                // Set on every successful load; onItemClick reads it at click time, so rows that
                // are already bound use the new value.
                adapter.itemClickListener = product -> showDetail(product);
            }
            
            private void showDetail(ProductDetail product) {
                // A row tap first shows the product's detail dialog; the outer listener hears of
                // it only through the dialog's callback.
                MicroconDialogs.showSpvCardDetailDialog(getContext(), product, ()-> {notifySpvClicked(product);});
            }
            
            private void notifySpvClicked(ProductDetail product) {
                if (itemClickListener != null) {
                    itemClickListener.onSpvClicked(product);
                }
            }
        });
    }
    
    public interface SPVItemClickListener {
        void onSpvClicked(ProductDetail item);
    }

    /**
     * Adapter over a swappable items list; callers assign items and then call notifyDataSetChanged
     * themselves, as expandList and the load callback both do.
     */
    public static class SVPCardAdapter extends RecyclerView.Adapter {
        public List<ProductDetail> items;
        /**
         * Receives row clicks; the card view sets it to open the detail dialog.
         */
        public SPVItemClickListener itemClickListener;
        
        public SVPCardAdapter(List<ProductDetail> items) {
            this.items = items;
        }
        
        @Override
        public int getItemCount() {
            return items.size();
        }
        
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Casts to the typed overload below; every holder comes from onCreateViewHolder, so it
            // is always an SPVCardViewHolder.
            onBindViewHolder(((SPVCardViewHolder) holder), position);
        }
        
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row layout's root must be a LinearLayout, as both the cast and the holder
            // constructor require.
            LinearLayout itemView = ((LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jf_spv_list, parent, false));
            return new SPVCardViewHolder(itemView);
        }
        
        /**
         * Any exception while binding is caught, and the row's values and click handler are
         * cleared.
         */
        public void onBindViewHolder(@NonNull SPVCardViewHolder holder, int position) {
            try {
                ProductDetail product = items.get(position);

                holder.name.setText(product.getProductName());
                holder.code.setText(product.getProductCode());
                holder.currency.setText(product.getCurrency());
                holder.priceValue.setText(AppUtils.formatPriceWithUnit(product.getPrice(), ""));
                holder.incomeValue.setText(AppUtils.formatPriceWithUnit(product.getRvalueAvg(), ""));
                holder.performanceValue.setText(AppUtils.formatPriceWithUnit(product.getCreditScore(), ""));
                holder.paymentFrequencyValue.setText(product.getFrequencyUnitText());

                // The click handler is set on each bind because holders are recycled; it captures
                // this row's product.
                holder.itemView.setOnClickListener(view -> onItemClick(product, view));

                // Labels are bound last, so a failure earlier in the row skips them, and the catch
                // leaves their previous text in place.
                holder.priceLabel.setText(LocalizedStrings.getInstance().getString("jf_string_price"));
                holder.incomeLabel.setText(LocalizedStrings.getInstance().getString("jf_string_monthly_income"));
                holder.performanceLabel.setText(LocalizedStrings.getInstance().getString("jf_string_performance_param_list"));
                holder.paymentFrequencyLabel.setText(LocalizedStrings.getInstance().getString("jf_string_payment_frequency"));
            } catch (Exception ignored) {
                holder.itemView.setOnClickListener(null);
                holder.name.setText("");
                holder.code.setText("");
                holder.currency.setText("");
                holder.priceValue.setText("");
                holder.incomeValue.setText("");
                holder.performanceValue.setText("");
                holder.paymentFrequencyValue.setText("");
            }
        }

        /**
         * Disables the tapped row for 500 ms around the listener call, so a fast second tap is not
         * delivered; a delayed post on the same view enables it again.
         */
        private void onItemClick(ProductDetail product, View view) {
            view.setEnabled(false);
            if (itemClickListener != null) {
                itemClickListener.onSpvClicked(product);
            }
            view.postDelayed(() -> view.setEnabled(true), 500L);
        }

        /**
         * Looks up the row's child views once per holder so binding needs no lookups; the value
         * fields come first, then the four localized labels.
         */
        public static class SPVCardViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            public TextView code;
            public TextView currency;
            public TextView priceValue;
            public TextView incomeValue;
            public TextView performanceValue;
            public TextView paymentFrequencyValue;

            public TextView priceLabel;
            public TextView incomeLabel;
            public TextView performanceLabel;
            public TextView paymentFrequencyLabel;

            public SPVCardViewHolder(@NonNull LinearLayout view) {
                super(view);
                name = view.findViewById(R.id.jf_tv_spv_name);
                code = view.findViewById(R.id.jf_tv_spv_code);
                currency = view.findViewById(R.id.jf_tv_currency);
                priceValue = view.findViewById(R.id.jf_tv_price_value);
                incomeValue = view.findViewById(R.id.jf_tv_income_value);
                performanceValue = view.findViewById(R.id.jf_tv_performance_value);
                paymentFrequencyValue = view.findViewById(R.id.jf_tv_payment_frequency_value);

                priceLabel = (TextView) view.findViewById(R.id.jf_tv_price_label);
                incomeLabel = (TextView) view.findViewById(R.id.jf_tv_income_label);
                performanceLabel = (TextView) view.findViewById(R.id.jf_tv_performance_label);
                paymentFrequencyLabel = (TextView) view.findViewById(R.id.jf_tv_payment_frequency_label);
            }
        }
    }
}
