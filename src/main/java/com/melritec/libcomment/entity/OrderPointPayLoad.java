package com.melritec.libcomment.entity;

import android.graphics.Bitmap;

import com.alibaba.fastjson.annotation.JSONField;
import com.melritec.common.global.entity.OrderPoints;
import com.melritec.common.global.entity.Stock;
import com.melritec.common.global.entity.StockKLine;

import java.io.Serializable;
import java.util.List;

/**
 * An order the writer shares in a long post: the order's fields, and its card images to upload (not sent as json).
 * A post's order card (media kind 1) reads the same payload back: its kind (order_type 1: the orders on a K-line
 * chart), the orders and their points on the chart, the period and its profit.
 */
public class OrderPointPayLoad implements Serializable {
    private String counter_id;
    private String stock_name;
    private String order_id;
    private int action;
    private String price;
    private String quantity;
    private String executed_at;
    private transient Bitmap lightImage;
    private transient Bitmap darkImage;
    private int order_type;
    private List<Order> orders;
    /** The chart's first day (seconds). */
    private long line_timestamp;
    private List<StockKLine> klines;
    private List<OrderPoints> points;
    private boolean is_demo;
    private int month_num;
    private String per;
    private boolean show_number;
    private String sum_pl_amount;
    private String currency;
    private transient Stock stock;

    /** One order of the card: buy (action 1) or sell, its price and quantity, when it filled (seconds). */
    public static class Order implements Serializable {
        private int action;
        private String price;
        private String quantity;
        private String executed_at;

        public int getAction() { return action; }
        public String getPrice() { return price; }
        public String getQuantity() { return quantity; }
        public String getExecuted_at() { return executed_at; }
    }

    public String getCounter_id() { return counter_id; }
    public void setCounter_id(String counter_id) { this.counter_id = counter_id; }
    public String getStock_name() { return stock_name; }
    public void setStock_name(String stock_name) { this.stock_name = stock_name; }
    public String getOrder_id() { return order_id; }
    public void setOrder_id(String order_id) { this.order_id = order_id; }
    public int getAction() { return action; }
    public void setAction(int action) { this.action = action; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getQuantity() { return quantity; }
    public void setQuantity(String quantity) { this.quantity = quantity; }
    public String getExecuted_at() { return executed_at; }
    public void setExecuted_at(String executed_at) { this.executed_at = executed_at; }

    @JSONField(serialize = false)
    public Bitmap getLightImage() { return lightImage; }
    public void setLightImage(Bitmap lightImage) { this.lightImage = lightImage; }

    @JSONField(serialize = false)
    public Bitmap getDarkImage() { return darkImage; }
    public void setDarkImage(Bitmap darkImage) { this.darkImage = darkImage; }

    public int getOrder_type() { return order_type; }
    public List<Order> getOrders() { return orders; }
    public long getLine_timestamp() { return line_timestamp; }
    public List<StockKLine> getKlines() { return klines; }
    public List<OrderPoints> getPoints() { return points; }
    public boolean isIs_demo() { return is_demo; }
    public int getMonth_num() { return month_num; }
    public String getPer() { return per; }
    public boolean isShow_number() { return show_number; }
    public String getSum_pl_amount() { return sum_pl_amount; }
    public String getCurrency() { return currency; }
    public Stock getStock() { return stock; }
    public void setStock(Stock stock) { this.stock = stock; }
}
