/*
 * Callbacks for creation, for the first listener added, and for the last listener removed.
 */
package com.melritec.common.dataCenter.base;

public interface DataLifecycle {
    /**
     * 创建时的回调
     */
    void onCreate();

    /**
     * 首个数据监听加入时的回调
     * */
    void init();

    /**
     * 数据监听全部移除时的回调
     * */
    void release();
}
