package com.melritec.libnews.utils.pay;

import com.google.gson.JsonObject;
import com.melritec.core.network.DownloadManager;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.network.annotation.POST;
import com.melritec.core.network.annotation.Param;

import org.greenrobot.eventbus.EventBus;

import callback.RequestCallback;
import payevent.PaySuccessEvent;

/**
 * Tells the server how a payment of a course or live order came back from the pay app, so it
 * settles the order; once it has answered, either way, the pages waiting on the payment get a
 * PaySuccessEvent (paid only when the server says so) and the callback runs.
 */
public class PayHelper {

    public interface PayCallback {
        void onComplete();
    }

    interface PayApi {
        PayApi INSTANCE = DownloadManager.getInstance().create(PayApi.class);

        @POST("/v1/pay/notify")
        NetworkRequest<JsonObject> notifyPayResult(@Param("order_no") String orderNo,
                                                   @Param("order_type") String orderType,
                                                   @Param("type") Integer type);
    }

    public void notifyPayResult(String orderNo, String orderType, Integer type, PayCallback callback) {
        PayApi.INSTANCE.notifyPayResult(orderNo, orderType, type).enqueue(new RequestCallback<JsonObject>() {
            @Override
            public void onReqSuccess(JsonObject result) {
                boolean paid = result != null && result.has("status") && "paid".equals(result.get("status").getAsString());
                EventBus.getDefault().post(new PaySuccessEvent(paid));
                callback.onComplete();
            }

            @Override
            public void onReqFailed(int code, String message) {
                super.onReqFailed(code, message);
                EventBus.getDefault().post(new PaySuccessEvent(false));
                callback.onComplete();
            }
        });
    }
}
