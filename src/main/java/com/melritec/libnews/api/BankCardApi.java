package com.melritec.libnews.api;

import com.melritec.common.global.entity.BindCardsEntity;
import com.melritec.core.network.DownloadManager;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.network.annotation.GET;
import com.melritec.core.network.annotation.POST;
import com.melritec.core.network.annotation.Param;

/** The bank cards red-packet money is withdrawn to: the bound cards, a code to the card's phone, binding. */
public interface BankCardApi {
    BankCardApi INSTANCE = DownloadManager.getInstance().create(BankCardApi.class);

    @GET("/v1/news/bank_cards")
    NetworkRequest<BindCardsEntity> getBindCards();

    @POST("/v1/news/bank_cards/verify_code")
    NetworkRequest<Object> sendCode(@Param("mobile") String mobile, @Param("area_code") int areaCode,
                                    @Param("scene") String scene);

    /** Binds a new card, or updates the card [cardId] when it is given. */
    @POST("/v1/news/bank_cards")
    NetworkRequest<Object> bindCard(@Param("mobile") String mobile, @Param("area_code") int areaCode,
                                    @Param("card_no") String cardNo, @Param("name") String name,
                                    @Param("cert_no") String certNo, @Param("code") String code,
                                    @Param("card_id") String cardId, @Param("front_img_key") String frontImgKey,
                                    @Param("back_img_key") String backImgKey);
}
