package com.melritec.android.mdtrade.export.inter;

import com.melritec.android.mdtrade.export.entity.GridOrder;
import com.melritec.android.mdtrade.export.entity.Order;
import com.melritec.core.network.TrackLogData;

import java.util.List;

import javax.annotation.Nullable;

/**
 * order listener
 */
public interface OrderListener {
    /**
     * onOrderWsReceive
     *
     * @param data data
     */
    default void onOrderWsReceive(Order data) {
    }

    /**
     * onGridOrderWsReceive
     *
     * @param gridOrder data
     */
    default void onGridOrderWsReceive(GridOrder gridOrder) {
    }

    /**
     * onOrderListChange
     *
     * @param orders   data
     * @param loadType load type
     */
    default void onOrderListChange(List<Order> orders, int loadType, @Nullable TrackLogData trackLogData) {
    }
}
