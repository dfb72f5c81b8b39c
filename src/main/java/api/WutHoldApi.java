package api;

import com.melritec.common.global.entity.WUTHoldData;
import com.melritec.core.network.DownloadManager;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.network.annotation.GET;
import com.melritec.core.network.annotation.Param;

/**
 * Unit-trust holdings of an account channel: funds, bonds and other products.
 */
public interface WutHoldApi {
    WutHoldApi instance = DownloadManager.getInstance().create(WutHoldApi.class);

    @GET("/v1/wealth/ut/holdings")
    NetworkRequest<WUTHoldData> fetchWutHolds(@Param("account_channel") String accountChannel);
}
