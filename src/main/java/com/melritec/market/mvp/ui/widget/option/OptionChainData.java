package com.melritec.market.mvp.ui.widget.option;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of an option chain list: a strike with its call and put (TYPE_OPTION), or the line of the
 * underlying's price (TYPE_LAST_DONE), placed between the strikes below and above that price.
 */
public class OptionChainData {
    public int itemType = OptionListAdapterNew.TYPE_OPTION;
    /** The underlying's price and previous close (TYPE_LAST_DONE). */
    public String lastDone;
    public String prevClose;
    public ExercisePrice exercisePrice;

    /** A strike with the quotes of its call and put (either may be missing). */
    public static class ExercisePrice {
        private String price;
        public Quote call;
        public Quote put;

        public String getPrice() {
            return price;
        }
    }

    public static class Quote {
        @SerializedName("counter_id")
        public String counterId;
        @SerializedName("last_done")
        public String lastDone;
        @SerializedName("prev_close")
        public String prevClose;
        public String bid;
        public String ask;
        /** The sizes at the bid and at the ask. */
        @SerializedName("bid_size")
        public String bidSize;
        @SerializedName("ask_size")
        public String askSize;
    }

    /** The server's chain of one expiry: the underlying's price and the strikes, rising. */
    public static class Chain {
        @SerializedName("last_done")
        public String lastDone;
        @SerializedName("prev_close")
        public String prevClose;
        public List<ExercisePrice> strikes;

        /** The rows: each strike, with the underlying's price line before the first strike above it. */
        public List<OptionChainData> toRows() {
            List<OptionChainData> rows = new ArrayList<>();
            boolean placed = lastDone == null;
            for (ExercisePrice strike : strikes == null ? new ArrayList<ExercisePrice>() : strikes) {
                if (!placed && new java.math.BigDecimal(strike.getPrice()).compareTo(new java.math.BigDecimal(lastDone)) > 0) {
                    rows.add(lastDoneRow());
                    placed = true;
                }
                OptionChainData row = new OptionChainData();
                row.exercisePrice = strike;
                rows.add(row);
            }
            if (!placed) {
                rows.add(lastDoneRow());
            }
            return rows;
        }

        private OptionChainData lastDoneRow() {
            OptionChainData row = new OptionChainData();
            row.itemType = OptionListAdapterNew.TYPE_LAST_DONE;
            row.lastDone = lastDone;
            row.prevClose = prevClose;
            return row;
        }
    }

    /** Whether the strike's call and put have extended-hours quotes (the chain's quote extension). */
    @SerializedName("strike_price_info")
    public StrikePriceInfo strikePriceInfo;

    public static class StrikePriceInfo {
        @SerializedName("call_extend")
        public Boolean callExtend;
        @SerializedName("put_extend")
        public Boolean putExtend;

        public Boolean supportCallExtend() {
            return callExtend;
        }

        public Boolean supportPutExtend() {
            return putExtend;
        }
    }
}
