package com.melritec.common.router.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.melritec.common.global.entity.BaseStock;

import java.util.List;
import java.util.Set;

public interface FollowService extends IProvider {

    /**
     * Returned as Sets, so there are no duplicates and no guaranteed order.
     */
    Set<String> getFollowedCodes();
    Set<String> getFollowedIds();

    List<BaseStock> getFollowedStocks();

    List<BaseStock> getFollowedStocksByGroup(String groupId);

    boolean isFollowed(String securityCode);

    /**
     * Following needs the market, while isFollowed and unfollowStock take only the code.
     */
    void followStock(String securityCode, String securityMarket);

    void syncFollow(String data, String marketType);

    void unfollowStock(String securityCode);

    /** A follow made elsewhere (e.g. on a web page): keep it in the followed set. */
    void onFollowed(String counterId, String name);
}
