/*
 * Renders one trade row. setVm formats the trade's timestamp as HH:mm:ss in the time zone named
 * for the market of marketId, shows the price as given, passes the volume through
 * NumberUtils2.formatNumber and maps the direction code to a side letter. The zone is read at
 * setVm time, so setMarketId must be called before setVm; changing the market later does not
 * reformat a row already shown.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.core.uitls.NumberUtils2;
import com.melritec.market.R;
import com.melritec.market.config.MarketConfig2;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.market.mvp.model.entity.Trade;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Binding for item_live_trading_transaction.xml: a trade of the live room (vm), its time in the
 * market's (marketId, the counter) zone, price, shares and side (B buy, S sell, blank neither).
 */
public class ItemLiveTradingTransactionBinding extends ViewDataBinding {
    @NonNull public final View viewFlash;
    @NonNull public final TextView tvTime;
    @NonNull public final TextView tvPrice;
    @NonNull public final TextView tvVolume;
    @NonNull public final TextView tvDirection;
    @Nullable private String marketId;
    @Nullable private Trade vm;

    protected ItemLiveTradingTransactionBinding(@NonNull View root) {
        super(root);
        viewFlash = root.findViewById(R.id.view_flash);
        tvTime = root.findViewById(R.id.tv_time);
        tvPrice = root.findViewById(R.id.tv_price);
        tvVolume = root.findViewById(R.id.tv_volume);
        tvDirection = root.findViewById(R.id.tv_direction);
    }

    @NonNull
    public static ItemLiveTradingTransactionBinding bind(@NonNull View root) {
        return new ItemLiveTradingTransactionBinding(root);
    }

    @Nullable
    public String getMarketId() {
        return marketId;
    }

    public void setMarketId(@Nullable String marketId) {
        this.marketId = marketId;
    }

    @Nullable
    public Trade getVm() {
        return vm;
    }

    /**
     * A null trade is stored, then the method returns early, so the views keep whatever the
     * previous trade showed; this matters when rows are recycled.
     */
    public void setVm(@Nullable Trade vm) {
        this.vm = vm;
        if (vm == null) {
            return;
        }
        // A new formatter is built on each call, with Locale.US so the digits stay ASCII.
        // TimeZone.getTimeZone falls back to GMT for a name it does not recognise.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(MarketConfig2.getInstance().getMarketTimeName(QuoteUtils.getMarket(marketId))));
        // The timestamp is taken as seconds and scaled to milliseconds, and the long literal makes
        // the product long: 1700000000 becomes 1700000000000 ms.
        tvTime.setText(format.format(new Date(vm.timestamp * 1000L)));
        tvPrice.setText(vm.price);
        tvVolume.setText(NumberUtils2.formatNumber(vm.volume));
        // Direction 1 shows "B" and 2 shows "S"; any other code, including 0, shows an empty
        // string.
        tvDirection.setText(vm.direction == 1 ? "B" : vm.direction == 2 ? "S" : "");
    }
}
