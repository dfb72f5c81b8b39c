package com.melritec.libnews.api;

import com.melritec.core.network.DownloadManager;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.network.annotation.GET;
import com.melritec.core.network.annotation.POST;
import com.melritec.core.network.annotation.Param;
import com.melritec.libnews.entity.WithdrawPreEntity;
import com.melritec.libnews.entity.WithdrawTrialEntity;

/**
 * Withdrawing the member's live red-packet balance to a bound bank card: the amount that can be
 * withdrawn, a trial of what arrives, the verification code and the withdrawal itself.
 */
public interface WithdrawApi {
    WithdrawApi INSTANCE = DownloadManager.getInstance().create(WithdrawApi.class);

    @GET("/v1/news/withdraw/pre")
    NetworkRequest<WithdrawPreEntity> getWithdrawPre();

    @GET("/v1/news/withdraw/trial")
    NetworkRequest<WithdrawTrialEntity> withdrawTrial(@Param("amount") String amount);

    @POST("/v1/news/withdraw/verify_code")
    NetworkRequest<Object> sendVerifyCode(@Param("scene") String scene, @Param("card_id") String cardId);

    @POST("/v1/news/withdraw")
    NetworkRequest<Object> withdraw(@Param("amount") String amount, @Param("card_id") String cardId,
                                    @Param("code") String code);
}
