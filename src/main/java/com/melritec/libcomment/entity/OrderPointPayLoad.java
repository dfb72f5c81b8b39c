package com.melritec.libcomment.entity;

import android.graphics.Bitmap;

import com.alibaba.fastjson.annotation.JSONField;

/** An order the writer shares in a long post: the order's fields, and its card images to upload (not sent as json). */
public class OrderPointPayLoad {
    private String counter_id;
    private String stock_name;
    private String order_id;
    private int action;
    private String price;
    private String quantity;
    private String executed_at;
    private Bitmap lightImage;
    private Bitmap darkImage;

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
}
