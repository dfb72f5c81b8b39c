/*
 * Binds Trade items to TransationItemBinding rows through BaseBindingAdapter. It implements
 * UpFetchModule so that pulling at the top asks model.historyLoader to load older trades for
 * counterId. The rise, fall, buy and sell colours come from the AccountService, while the flat
 * colour comes from skin resources and is cached in flatColor until updateSkin reads it again.
 * Each price is compared with securityInfo's previous close, and every row gets the same
 * clickListener.
 */
package com.melritec.market.mvp.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.module.UpFetchModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.market.R;
import com.melritec.market.databinding.TransationItemBinding;
import com.melritec.market.mvp.model.entity.Trade;
import com.melritec.market.mvvm.viewmodel.TransactionViewModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.stockdetail.IBaseSecurityInfo;
import global.longbridge.libpierui.adapter.BaseBindingAdapter;
import skin.support.content.res.SkinCompatResources;

/**
 * The rows of a trades list: each trade's time, its price in the rise or fall colour against the last close, and its
 * shares in the colour of the side that began it (full: the full trades page, with the session of each trade). A tap
 * anywhere opens the full page; pulling at the top loads older trades.
 */
public class TransactionAdapter extends BaseBindingAdapter<TransationItemBinding, Trade> implements UpFetchModule {
    private final Context context;
    private final boolean full;
    private final String counterId;
    private final View.OnClickListener clickListener;
    private final TransactionViewModel model;
    private final IBaseSecurityInfo securityInfo;
    /**
     * Locale.US fixes the digits, and no time zone is set, so times use the device's default zone.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    /**
     * The service is looked up once, when the adapter is created.
     */
    private final AccountService service = ServiceRouter.INSTANCE.accountService();
    private int flatColor;
    private View emptyView;

    public TransactionAdapter(Context context, List<Trade> trades, boolean full, String counterId, View.OnClickListener clickListener,
                              TransactionViewModel model, IBaseSecurityInfo securityInfo) {
        super(R.layout.transation_item, trades);
        this.context = context;
        this.full = full;
        this.counterId = counterId;
        this.clickListener = clickListener;
        this.model = model;
        this.securityInfo = securityInfo;
        // Called here so that flatColor is set before the first bind.
        updateSkin();
    }

    public void setEmptyView(int layoutResId, RecyclerView list) {
        // Inflating with the list as parent but without attaching gives the view RecyclerView
        // layout params; the view is kept for getEmptyView.
        emptyView = LayoutInflater.from(list.getContext()).inflate(layoutResId, list, false);
        setEmptyView(emptyView);
    }

    public View getEmptyView() {
        return emptyView;
    }

    /** Pulling past the first rows loads the trades before them. */
    public void setUpFetchEnable(boolean enable) {
        getUpFetchModule().setUpFetchEnable(enable);
        // Each call sets the listener again, replacing the previous one, and loads are keyed by
        // the adapter's counterId.
        getUpFetchModule().setOnUpFetchListener(() -> model.historyLoader.load(counterId));
    }

    /** The colours again, after the theme changed. */
    public void updateSkin() {
        flatColor = SkinCompatResources.getColor(context, R.color.market_deal_level3);
    }

    @Override
    protected void onBindItem(TransationItemBinding binding, Trade trade, int position, BaseViewHolder holder) {
        // timestamp holds seconds, and Date expects milliseconds, hence the factor of 1000.
        binding.tvTime.setText(timeFormat.format(new Date(trade.timestamp * 1000)));
        binding.tvPrice.setText(trade.price);
        binding.tvPrice.setTextColor(priceColor(trade.price));
        binding.tvVolume.setText(String.valueOf(trade.volume));
        // Direction 1 uses the buy colour, 2 the sell colour, and any other value the flat colour.
        binding.tvVolume.setTextColor(trade.direction == 1 ? service.getBuyColor() : trade.direction == 2 ? service.getSellColor() : flatColor);
        binding.tvSession.setVisibility(full && trade.trade_session != 0 ? View.VISIBLE : View.GONE);
        // The session label appears only on the full page and only for a non-zero session. Session
        // 1 reads as pre-market and any other value as post-market, and the text is set even while
        // the label is hidden.
        binding.tvSession.setText(trade.trade_session == 1 ? R.string.market_trade_session_pre : R.string.market_trade_session_post);
        binding.getRoot().setOnClickListener(clickListener);
    }

    private int priceColor(String price) {
        String close = securityInfo == null ? null : securityInfo.getPreClose();
        // Without a previous close or a price, the row uses the flat colour.
        if (close == null || close.isEmpty() || price == null || price.isEmpty()) {
            return flatColor;
        }
        // Comparing as numbers means "10.50" against a close of "10.5" counts as equal and gets
        // the flat colour, where a string comparison would differ.
        int compare = Double.compare(Double.parseDouble(price), Double.parseDouble(close));
        return compare > 0 ? service.getRiseColor() : compare < 0 ? service.getFallColor() : flatColor;
    }
}
