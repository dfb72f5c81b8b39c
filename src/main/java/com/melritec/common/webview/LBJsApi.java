package com.melritec.common.webview;

import android.app.Activity;

import android.webkit.JavascriptInterface;

import androidx.lifecycle.Lifecycle;

import wendu.dsbridge.CompletionHandler;

/**
 * The app's standard set of native methods for its web pages (ServiceRouter.webPage(url,
 * LBJsApi.class) opens a page with it).
 */
public class LBJsApi extends JsApiBase {

    /** Told when the page asks to be closed. */
    public interface OnCloseListener {
        void onClose();
    }


    /** Request code of the stock picker a page opens; the picked stock comes back as "stock". */
    public static final int REQUEST_CODE_CHOOSE_STOCK = 20;

    /** Told of the passport photo upload a page started (PassportPreviewActivity), while it is set. */
    public static ProgressListener uploadProgressListener;

    /** Told of the photo a page asked for once it is cropped (CircleCropImageActivity), while it is set. */
    public static com.melritec.common.uiLib.dialog.SelectPhotosDialog.OnPhotoSelectedListener photoSelectListener;

    /** A page's request answered by another screen's result (WebViewActivity.addResultListener). */
    public interface ActivityResultListener {
        void onSuccess(android.content.Intent data);

        void onUserCancel();
    }

    public interface ScanResultListener {
        void onResult(String result);

        void onUserCancel();
    }

    public interface GetImagesResultListener {
    }

    public interface GetFileResultListener {
    }

    public interface ChooseStockListener {
        void onChoose(com.melritec.common.global.entity.BaseStock stock);
    }

    public interface GetPageResultListener {
        void onResult(String result);
    }

    /** A screen that takes pictures of financial data a page sends (StockFinancialDataChooseActivity): it answers the count picked so far and the limit. */
    public interface ChooseFinancialDataListener {
        org.json.JSONObject chooseFinancialDataCountListener(Object msg);
    }

    public interface JsRequestListener {
        void onResult(String result);
    }

    /** A passport scan (request 22) and its upload. */
    public interface ProgressListener {
        void onSuccess(String url, String type, String filePath);

        void onUserCancel();

        void onProgress(int progress);
    }

    private OnCloseListener onCloseListener;

    /** Tells the page it is shown ("active") or hidden ("inactive"), through its "notifyState" handler. */
    public void notifyState(String state) {
        if (webView != null) {
            webView.callHandler("notifyState", new Object[]{state});
        }
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.onCloseListener = listener;
    }

    /** The page asks to be closed: the listener closes what shows it, else the screen finishes. */
    @JavascriptInterface
    public void lbClose(Object msg, CompletionHandler<Object> handler) {
        com.melritec.core.concurrent.ThreadUtils.runOnUiThread(() -> {
            if (onCloseListener != null) {
                onCloseListener.onClose();
            } else if (activity != null) {
                activity.finish();
            }
        });
        handlerObjectSuccess(handler, null);
    }

    /** The page sends the pictures of data the user picked ({images: [{imageBase64, name, name_hk, name_en, url}]}) to the screen that collects them. */
    @JavascriptInterface
    public void chooseFinancialDataCount(Object msg, CompletionHandler<Object> handler) {
        if (!(activity instanceof ChooseFinancialDataListener)) {
            handlerFail(handler, "no picker screen", -3);
            return;
        }
        com.melritec.core.concurrent.ThreadUtils.runOnUiThread(() ->
                handlerObjectSuccess(handler, ((ChooseFinancialDataListener) activity).chooseFinancialDataCountListener(msg)));
    }

    /** Request code of the passport or face photo a page asks for; WebViewActivity hands the result to the page. */
    public static final int REQUEST_CODE_PASSPORT_SCAN = 22;

    /**
     * The page asks for a photo of a passport ("type" 0) or of the holder ("type" 1; "cameraType"
     * "front" or "back" picks the camera), uploaded for its "service": the answer holds the upload's
     * url, key and file path, or a failure when the user backs out; the upload's progress comes first.
     */
    @JavascriptInterface
    public void lbPassportScan(Object msg, CompletionHandler<Object> handler) {
        org.json.JSONObject json = msg instanceof org.json.JSONObject ? (org.json.JSONObject) msg : new org.json.JSONObject();
        if (!(activity instanceof WebViewActivity)) {
            handlerFail(handler, "no page screen", -3);
            return;
        }
        ProgressListener listener = new ProgressListener() {
            @Override
            public void onSuccess(String url, String key, String filePath) {
                uploadProgressListener = null;
                try {
                    handlerObjectSuccess(handler, new org.json.JSONObject().put("url", url).put("key", key).put("filePath", filePath));
                } catch (org.json.JSONException ignored) {
                }
            }

            @Override
            public void onUserCancel() {
                uploadProgressListener = null;
                handlerFail(handler, activity.getString(com.melritec.common.R.string.common_cancel), -1);
            }

            @Override
            public void onProgress(int progress) {
                if (handler != null) {
                    handler.setProgressData(progress);
                }
            }
        };
        com.melritec.core.concurrent.ThreadUtils.runOnUiThread(() -> {
            ((WebViewActivity) activity).setOnPassportScanResultListener(listener);
            uploadProgressListener = listener;
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/account/PassportScan")
                    .withString("service", json.optString("service"))
                    .withString("cameraType", json.optString("cameraType"))
                    .withInt("type", json.optInt("type"))
                    .navigation(activity, REQUEST_CODE_PASSPORT_SCAN);
        });
    }

    public LBJsApi(LBWebView webView, Activity activity, Lifecycle lifecycle) {
        super(webView, activity, lifecycle);
    }

    public LBJsApi(LBWebView webView, Activity activity) {
        super(webView, activity);
    }

    public LBJsApi(Activity activity) {
        super(null, activity);
    }

    public LBJsApi() {
        super(null, null);
    }
}
