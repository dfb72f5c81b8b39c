package com.melritec.account.mvp.model.entity;

import java.util.List;

/** The novice guide's answer to the chosen labels: the community members ("cols") picked for them. */
public class StockAndColInfo {
    public List<Community> cols;

    /** An interest label the novice guide offers. */
    public static class Label {
        public String id;
        public String name;
        public String description;
        public String icon_url;
    }

    /** A community member the guide recommends following. */
    public static class Community {
        public String member_id;
        public String name;
        public String avatar;
        public String description;
    }
}
