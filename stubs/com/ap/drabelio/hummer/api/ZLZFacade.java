// Stand-in for the ZOLOZ SDK's entry (com.ap.drabelio.hummer, not served). It opens the app's own
// document check (ZNFCOcrActivity: MRZ scan, then the NFC chip step) for the request and answers
// with the response that check broadcasts. The client configuration is the document
// configuration (JSON with docType...); when it isn't, a passport scan is assumed.
package com.ap.drabelio.hummer.api;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.security.bio.api.BioAppDescription;
import com.alipay.mobile.security.bio.api.BioResponse;
import com.alipay.mobile.security.bio.service.BioAppManager;
import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.drabelio.zeta.zdoc.ZNFCOcrActivity;

public class ZLZFacade {
    private static final String APP_KEY = "com.drabelio.mobile.security.bio.action.intent.app";
    private static final String CALLBACK = "com.drabelio.mobile.security.bio.action.callback";
    private static final String PASSPORT_CONFIG = "{\"docType\":\"00000001003\",\"captureMode\":0,\"template\":\"passport_half_frame\"}";
    private static final ZLZFacade INSTANCE = new ZLZFacade();

    private Context context;
    private BroadcastReceiver receiver;

    public static ZLZFacade getInstance() {
        return INSTANCE;
    }

    /** What the server needs to know of this device to issue a client configuration. */
    public static String getMetaInfo(Context context) {
        com.alibaba.fastjson.JSONObject meta = new com.alibaba.fastjson.JSONObject();
        meta.put("deviceType", "android");
        meta.put("deviceModel", Build.MODEL);
        meta.put("osVersion", Build.VERSION.RELEASE);
        meta.put("appName", context.getPackageName());
        return meta.toJSONString();
    }

    public synchronized void start(ZLZRequest request, IZLZCallback callback) {
        release();
        Object given = request.bizConfig.get("zlzContext");
        if (!(given instanceof Context)) {
            ZLZResponse response = new ZLZResponse();
            response.retCode = "Z1001";
            callback.onInterrupted(response);
            return;
        }
        context = (Context) given;
        BioServiceManager manager = BioServiceManager.createInstance(context);
        BioAppDescription description = new BioAppDescription();
        final String tag = "zdoc-" + System.currentTimeMillis();
        description.setTag(tag);
        description.setCfg(isDocConfig(request.zlzConfig) ? request.zlzConfig : PASSPORT_CONFIG);
        Object locale = request.bizConfig.get("zlzLocale");
        if (locale != null) {
            description.getExtProperty().put("locale", String.valueOf(locale));
        }
        manager.getBioService(BioAppManager.class).putBioAppDescription(description);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                BioResponse bio = JSON.parseObject(intent.getStringExtra("com.drabelio.mobile.security.bio.action.intent.rev"), BioResponse.class);
                if (bio == null || !tag.equals(bio.getTag())) {
                    return;
                }
                ZLZResponse response = new ZLZResponse();
                response.retCode = bio.subCode;
                if (bio.subMsg != null) {
                    response.extInfo.put("subMsg", bio.subMsg);
                }
                if (bio.isSuccess() && bio.getResultMessage() != null) {
                    response.extInfo.put("chipData", bio.getResultMessage());
                }
                release();
                callback.onCompleted(response);
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(CALLBACK));
        Intent intent = new Intent(context, ZNFCOcrActivity.class).putExtra(APP_KEY, tag);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public synchronized void release() {
        if (receiver != null && context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
        receiver = null;
    }

    private static boolean isDocConfig(String config) {
        try {
            return config != null && JSON.parseObject(config).containsKey("docType");
        } catch (RuntimeException e) {
            return false;
        }
    }
}
