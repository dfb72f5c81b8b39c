package com.melritec.market.mvp.model.entity;

/**
 * One industry of the industry map: its index (counter_id), name, its tile's colours in dark and
 * light skin, and its scale (1 large, 2 or 3 medium), which sets the tile's size.
 */
public class IndustriesModel {
    private String counter_id;
    private String name;
    private String dark_color;
    private String light_color;
    private int scale;

    public String getCounter_id() {
        return counter_id;
    }

    public String getName() {
        return name;
    }

    public String getDark_color() {
        return dark_color;
    }

    public String getLight_color() {
        return light_color;
    }

    public int getScale() {
        return scale;
    }

    /** The industry's own id (its counter is BK/<market>/<industry_id>), which its plate page asks by. */
    private String industry_id;

    public String getIndustry_id() {
        return industry_id;
    }
}
