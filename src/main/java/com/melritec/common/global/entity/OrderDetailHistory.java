package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * One change of an order, as the order's history lists it (JSON names).
 */
public class OrderDetailHistory implements Serializable {
    public String status;
    public String price;
    public String quantity;
    public String created_at;

    public String getStatus() {
        return status;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getCreated_at() {
        return created_at;
    }
}
