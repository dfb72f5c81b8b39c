package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * StockQuoteParam as the server sends it; fields carry the JSON names.
 */
public class StockQuoteParam implements Serializable {
    public int index;
    public String counter_id;
    public int last_line_no;
    public String frequency;
    public String id;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCounter_id() {
        return counter_id;
    }

    public void setCounter_id(String counter_id) {
        this.counter_id = counter_id;
    }

    public int getLast_line_no() {
        return last_line_no;
    }

    public void setLast_line_no(int last_line_no) {
        this.last_line_no = last_line_no;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
