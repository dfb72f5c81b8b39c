package com.melritec.wealth.mvp.model.entity;

import com.melritec.common.utils.DateFormatUtils;

/**
 * One currency exchange: what was sold, what was bought, and where the order stands.
 */
public class ExchangeRecord implements DateFormatUtils.TimeItem {
    public long id;
    public String source_currency;
    public String source_amount;
    public String target_currency;
    public String target_amount;
    public int status;
    public String status_name;
    /** Unix seconds, as sent. */
    public String created_at;
    /** created_at as the list shows it. */
    public String time;

    public long getId() {
        return id;
    }

    @Override
    public String getCreated_at() {
        return created_at;
    }

    @Override
    public void setTime(String time) {
        this.time = time;
    }
}
