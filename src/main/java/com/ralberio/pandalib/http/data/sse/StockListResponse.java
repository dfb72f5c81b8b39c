/*
 * Wraps the holdings list that Gson reads from the stock_list key. Each entry is a StockInfo
 * holding quantities, cost and price fields and a pl_info map, all kept as strings. symbolName is
 * the one entry field without a SerializedName; it starts empty and is meant to be filled through
 * its setter. StockInfo implements Serializable, so entries can travel through Java serialization.
 */
package com.ralberio.pandalib.http.data.sse;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.io.Serializable;
import java.util.List;

public class StockListResponse {
    @SerializedName("stock_list")
    private List<StockInfo> stockList;

    /**
     * Returns the parsed list itself rather than a copy, so changes made through it reach this
     * response. It is null when the JSON had no stock_list key.
     */
    public List<StockInfo> getStockList() {
        return stockList;
    }

    /**
     * Gson builds entries through the no-argument constructor below, so field defaults set there
     * survive deserialization unless the JSON overrides them.
     */
    public static class StockInfo implements Serializable {
        @SerializedName("available_quantity")
        private String availableQuantity;

        @SerializedName("average_cost_price")
        private String averageCostPrice;

        @SerializedName("buy_amount")
        private String buyAmount;

        @SerializedName("currency")
        private String currency;

        @SerializedName("diluted_cost_cost")
        private String dilutedCostCost;

        @SerializedName("init_quantity")
        private String initQuantity;

        @SerializedName("last_done")
        private String lastDone;

        @SerializedName("market")
        private String market;

        /**
         * The pl_info object is read as a string-to-string map that keeps the key order of the
         * JSON.
         */
        @SerializedName("pl_info")
        private LinkedTreeMap<String, String> plInfo;

        @SerializedName("pre_close")
        private String preClose;

        @SerializedName("sell_amount")
        private String sellAmount;

        @SerializedName("symbol")
        private String symbol;

        @SerializedName("total_quantity")
        private String totalQuantity;

        /**
         * Not annotated, so Gson would look for a symbolName key. The constructor sets it to "",
         * so readers see an empty name rather than null until setSymbolName runs.
         */
        private String symbolName;

        public StockInfo() {
            this.symbolName = "";
        }

        public String getAvailableQuantity() {
            return availableQuantity;
        }

        public String getAverageCostPrice() {
            return averageCostPrice;
        }

        public String getBuyAmount() {
            return buyAmount;
        }

        public String getCurrency() {
            return currency;
        }

        public String getDilutedCostCost() {
            return dilutedCostCost;
        }

        public String getInitQuantity() {
            return initQuantity;
        }

        public String getLastDone() {
            return lastDone;
        }

        public String getMarket() {
            return market;
        }

        public LinkedTreeMap<String, String> getPlInfo() {
            return plInfo;
        }

        public String getPreClose() {
            return preClose;
        }

        public String getSellAmount() {
            return sellAmount;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getSymbolName() {
            return symbolName;
        }

        public String getTotalQuantity() {
            return totalQuantity;
        }

        public void setSymbolName(String symbolName) {
            this.symbolName = symbolName;
        }

        @Override
        public String toString() {
            // Lists every JSON-backed field but leaves out symbolName.
            return "StockInfo{" +
                    "availableQuantity='" + availableQuantity + '\'' +
                    ", averageCostPrice='" + averageCostPrice + '\'' +
                    ", buyAmount='" + buyAmount + '\'' +
                    ", currency='" + currency + '\'' +
                    ", dilutedCostCost='" + dilutedCostCost + '\'' +
                    ", initQuantity='" + initQuantity + '\'' +
                    ", lastDone='" + lastDone + '\'' +
                    ", market='" + market + '\'' +
                    ", plInfo=" + plInfo +
                    ", preClose='" + preClose + '\'' +
                    ", sellAmount='" + sellAmount + '\'' +
                    ", symbol='" + symbol + '\'' +
                    ", totalQuantity='" + totalQuantity + '\'' +
                    '}';
        }
    }
}
