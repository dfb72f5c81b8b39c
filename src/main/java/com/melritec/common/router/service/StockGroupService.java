/*
 * ARouter provider for loading, updating and deleting a stock group, each call reporting through
 * StockGroupCallback.
 */
package com.melritec.common.router.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.melritec.common.global.entity.StockListInfo;

public interface StockGroupService extends IProvider {

    /**
     * Both outcomes carry an untyped Object, so the receiver must know what to cast it to.
     */
    public static interface StockGroupCallback {
        void success(Object data);
        void onFailure(Object data);
    }

    void loadStockGroup(String groupId, boolean needRefresh, StockGroupCallback callback);
    void updateStockGroup(int action, String data, StockListInfo info, StockGroupCallback callback);
    void deleteStockGroup(String groupId, StockGroupCallback callback);

}
