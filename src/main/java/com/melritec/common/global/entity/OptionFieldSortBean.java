package com.melritec.common.global.entity;

/** One column of the option chain list, in the order the user sorted them: its field key ("last_done", "bid"...). */
public class OptionFieldSortBean {
    public String key;

    public OptionFieldSortBean(String key) {
        this.key = key;
    }
}
