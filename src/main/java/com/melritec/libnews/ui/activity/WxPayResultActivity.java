/*
 * Receives WeChat Pay results: the activity hands its intent to the WeChat Open SDK, which calls
 * onResp with the outcome. On success or user cancel it reads the order fields from the payment's
 * extData JSON and reports them through PayHelper, toasting on cancel. It finishes after every
 * response, and also when handling the launch intent throws.
 */
package com.melritec.libnews.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melritec.common.utils.ToastUtils;
import com.melritec.libnews.R;
import com.melritec.libnews.utils.pay.PayHelper;
import com.melritec.libsocial.core.SocialConfig;
import com.melritec.libsocial.core.SocialManager;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

@Route(path = "/news_live/wx_pay_result")
public class WxPayResultActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "MicroMsg.WXEntryActivity";

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a social config wxApi stays null, so the handleIntent call below throws; the
        // catch then finishes the activity.
        SocialConfig config = SocialManager.getInstance().getConfig();
        if (config != null) {
            wxApi = WXAPIFactory.createWXAPI(this, config.getAppId(), false);
        }

        try {
            Intent intent = getIntent();
            // handleIntent parses the SDK intent and calls back onReq or onResp on this activity.
            wxApi.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Hands the new intent to the Sensors Analytics push tracking helper before normal
        // handling.
        PushAutoTrackHelper.onNewIntent(this,intent);
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return this new result rather than the
        // launch one.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {

        // Only success and user cancel are reported to PayHelper; any other error code reaches
        // finish with no report and no toast.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof PayResp) {
                    // extData carries a JSON object with order_no, order_type and type, which are
                    // passed to notifyPayResult; the callback does nothing.
                    String extdata = ((PayResp) resp).extData;
                    JSONObject object = JSON.parseObject(extdata);
                    String order_no = object.getString("order_no");
                    String order_type = object.getString("order_type");
                    Integer type = object.getInteger("type");
                    PayHelper helper = new PayHelper();
                    helper.notifyPayResult(order_no,
                            order_type,
                            type,
                            new PayHelper.PayCallback() {
                                @Override
                                public void onComplete() {
                                    //do nothing
                                }
                            });
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Cancelled payments are reported the same way as successful ones, so PayHelper
                // sees both outcomes.
                if (resp instanceof PayResp) {
                    String extdata = ((PayResp) resp).extData;
                    JSONObject object = JSON.parseObject(extdata);
                    String order_no = object.getString("order_no");
                    String order_type = object.getString("order_type");
                    Integer type = object.getInteger("type");
                    PayHelper helper = new PayHelper();
                    helper.notifyPayResult(order_no,
                            order_type,
                            type,
                            new PayHelper.PayCallback() {
                                @Override
                                public void onComplete() {
                                    //do nothing
                                }
                            });
                }
                ToastUtils.showToast(R.string.pay_cancely);
                break;
        }

        // Runs for every response, so the activity never stays on screen after a result.
        finish();
    }
}
