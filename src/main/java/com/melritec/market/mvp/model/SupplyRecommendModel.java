package com.melritec.market.mvp.model;

/** The answer to taking a feature's trial: whether it was granted. */
public class SupplyRecommendModel {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
