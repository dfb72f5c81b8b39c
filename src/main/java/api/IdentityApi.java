package api;

import com.melritec.core.network.DownloadManager;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.network.annotation.POST;
import com.melritec.libnews.entity.IdentityCardBean;

import java.util.Map;

/** Identity documents: an uploaded photo of a card's side ("assets_id" front, "back_assets_id" back) read by the server. */
public interface IdentityApi {
    IdentityApi instance = DownloadManager.getInstance().create(IdentityApi.class);

    @POST("/v1/identity/ocr")
    NetworkRequest<IdentityCardBean> identityOcr(Map<String, String> param);
}
