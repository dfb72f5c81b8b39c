package com.melritec.market.mvp.model.entity;

/** The supply chain banner's texts for each access state: guest, trial to take, trial over, trial used up. */
public class AccessMsg {
    private String visitor;
    private String trys;
    private String limit;
    private String forbidden;

    public String getVisitor() {
        return visitor;
    }

    public String getTrys() {
        return trys;
    }

    public String getLimit() {
        return limit;
    }

    public String getForbidden() {
        return forbidden;
    }
}
