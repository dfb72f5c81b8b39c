package com.melritec.common.dataCenter;

/**
 * Hears a counter's follower count whenever StockFollowCountDataCenter receives it.
 */
public interface StockFollowCountListener {

    void onCountChanged(String counterId, int count);
}
