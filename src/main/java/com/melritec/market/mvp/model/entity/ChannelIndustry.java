package com.melritec.market.mvp.model.entity;

import java.io.Serializable;

/**
 * An industry of a market channel: its name, its banner for the light and the dark skin, and the
 * stock that leads it.
 */
public class ChannelIndustry implements Serializable {
    private String name;
    private String banner_img_light;
    private String banner_img_dark;
    private String top_name;
    private String top_counter_id;

    public String getName() {
        return name;
    }

    public String getBanner_img_light() {
        return banner_img_light;
    }

    public String getBanner_img_dark() {
        return banner_img_dark;
    }

    public String getTop_name() {
        return top_name;
    }

    public String getTop_counter_id() {
        return top_counter_id;
    }
}
