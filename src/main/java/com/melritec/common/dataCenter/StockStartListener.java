/*
 * Gets the reply to one requestFollowCount: the whole result, or the failure.
 */
package com.melritec.common.dataCenter;

import com.melritec.common.global.entity.StockStartWrap;

/**
 * The answer to one StockFollowCountDataCenter.requestFollowCount.
 */
public interface StockStartListener {

    void onSuccess(StockStartWrap result);

    /**
     * Counter listeners hear nothing on failure; only this does.
     */
    void onFailure(int code, String message);
}
