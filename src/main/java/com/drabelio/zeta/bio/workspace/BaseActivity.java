/*
 * Base scanning screen that runs the camera permission flow, reports behavior events and delivers
 * results. checkCameraPermission either proceeds at once, asks the user through PermissionHelper,
 * or reports denial. Each outcome is logged and then routed to onCameraWithPermission or to a
 * settings dialog. sendResponse delivers results: on success for a registered app it starts the
 * NFC scan screen with stored config, and otherwise it broadcasts the serialized response locally.
 * Both paths finish the activity. Subclasses must set mAlertDialogHelper before a denial is shown,
 * and sendResponse relies on the broadcast manager created in onCreate.
 */
package com.drabelio.zeta.bio.workspace;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.security.bio.api.BioResponse;
import com.alipay.mobile.security.bio.service.BioAppManager;
import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.mobile.security.bio.workspace.BioFragmentContainer;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.drabelio.nfc.NFCScanActivity;
import com.drabelio.zeta.platform.permisson.PermissionHelper;
import com.drabelio.zeta.platform.util.AlertDialogHelper;
import com.drabelio.zeta.platform.util.Logger2;
import behavior.BehaviorLogService;
import result.ResultCode;

import java.util.HashMap;

/**
 * @ClassName:BaseActivity
 * @PackageName:com.drabelio.zeta.bio.workspace
 * @Description:扫描界面基类
 */
public class BaseActivity extends BioFragmentContainer {

    private static final String TAG = "BioFragmentContainer";
    protected BioServiceManager mBioServiceManager;
    /**
     * Not assigned in this class; a subclass must set it before alertCameraPermissionFailed can
     * run.
     */
    protected AlertDialogHelper mAlertDialogHelper;
    /******************权限设置部分****************************************************************/
    /**
     * 相机权限请求流程标记
     */
    private boolean permissionRequested = true;
    /**
     * 相机权限请求requestCode
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 1;
    /**
     * 摄像头权限检测
     */
    private String cameraPermission = Manifest.permission.CAMERA;
    /**
     * 相机权限类
     */
    private PermissionHelper.PermissionRequest permissionRequest;
    /**
     * 跳转到权限设置界面
     */
    protected DialogInterface.OnClickListener mGoToPermissionSetting = new DialogInterface.OnClickListener() {
        // Opens this app's system details page, where the user can enable the camera. NO_HISTORY
        // and EXCLUDE_FROM_RECENTS keep that settings screen out of the back stack and the recents
        // list.
        @Override
        @SensorsDataInstrumented
        public void onClick(DialogInterface dialogInterface, int i) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
        }
    };

    /**
     * @return void
     * @Description: 相机权限处理
     */
    private void handleCameraPermissionResult(boolean granted) {
        // Logs the outcome as a cameraPermission event with has=true or has=false, before
        // branching.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("has", String.valueOf(granted));
        record("cameraPermission", params);
        if (granted) {
            onCameraWithPermission();
        } else {
            alertCameraPermissionFailed();
        }
    }

    /**
     * @return void
     * @Description: 相机权限被禁止提示弹窗
     */
    protected void alertCameraPermissionFailed() {
        mAlertDialogHelper.showPermissionDialog(mGoToPermissionSetting);
    }

    /**
     * @return void
     * @Description: 检测相机权限是否被禁止
     */
    protected void checkCameraPermission() {
        if (hasPermission()) {
            handleCameraPermissionResult(true);
            return;
        }

        // The system prompt is shown at most once per activity instance. Later calls after a
        // denial go straight to the failure dialog without asking again.
        if (permissionRequested) {
            permissionRequested = false;
            permissionRequest = PermissionHelper.with(this)
                    .permission(Manifest.permission.CAMERA)
                    .onGranted(new PermissionHelper.PermissionCallback() {
                        @Override
                        protected void onResult() {
                            handleCameraPermissionResult(true);
                        }
                    })
                    .onDenied(new PermissionHelper.PermissionCallback() {
                        @Override
                        protected void onResult() {
                            handleCameraPermissionResult(false);
                        }
                    })
                    .request(CAMERA_PERMISSION_REQUEST_CODE);
        } else {
            handleCameraPermissionResult(false);
        }
    }

    /**
     * 页面关闭方法
     */
    protected void handleFinish(boolean bSucc) {
        // Every result path in sendResponse ends here. Subclasses can override this to clean up
        // before finishing.
        finish();
    }

    protected boolean hasPermission() {
        return PermissionHelper.with(this).isGranted(cameraPermission);
    }

    /**
     * Hook called once permission is confirmed. It is empty here so that subclasses can start the
     * camera.
     */
    protected void onCameraWithPermission() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before sendResponse, which broadcasts through this manager.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records a goBackground event, with no parameters, each time the activity pauses.
        record("goBackground", null);
    }


    /**
     * 权限回调结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded so PermissionHelper can match the request code and fire the granted or denied
        // callback. It is null until a request has been made.
        if (permissionRequest != null) {
            permissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * @return void
     * @Description: 扫描记录事件
     */
    protected void record(String page, HashMap<String, String> params) {
        // Does nothing when there is no current service manager or no BehaviorLogService
        // registered.
        if (BioServiceManager.getCurrentInstance() != null) {
            BehaviorLogService logService = BioServiceManager.getCurrentInstance().getBioService(BehaviorLogService.class);
            if (logService != null) {
                logService.logEvent(page, params);
            }
        }
    }


    private LocalBroadcastManager localBroadcastManager;

    protected void sendResponse(BioResponse response) {
        // Diverts to the NFC screen only when the subcode equals the text of
        // ResultCode.Success.code and an app description is registered for this tag. The intent
        // carries the app tag, and the description's config is set to the stored BAC data.
        if (String.valueOf(ResultCode.Success.code).equals(response.subCode)) {
            Intent intent = new Intent();
            intent.putExtra("com.drabelio.mobile.security.bio.action.intent.app", mBioAppDescription.getTag());
            BioAppManager biserv = BioServiceManager.getCurrentInstance().getBioService(BioAppManager.class);
            if (biserv.getBioAppDescription(mBioAppDescription.getTag()) != null) {
                mBioAppDescription.setCfg(toNFCCfg());
                intent.setClass(this, NFCScanActivity.class);
                startActivity(intent);
                handleFinish(true);
                return;
            }
        }
        // Every other path marks the response unsuccessful, including a success subcode whose app
        // is not registered. It then tags the response and sends it as JSON in a local broadcast.
        response.setSuccess(false);
        Logger2.info(TAG, "route|sendResponse");
        response.setTag(mBioAppDescription == null ? null : mBioAppDescription.getTag());
        Intent intent = new Intent("com.drabelio.mobile.security.bio.action.callback");
        Bundle bundle = new Bundle();
        bundle.putString("com.drabelio.mobile.security.bio.action.intent.rev", JSON.toJSONString(response));

        intent.putExtras(bundle);
        localBroadcastManager.sendBroadcast(intent);
        handleFinish(true);
    }

    /**
     * 扫描结果code,msg处理
     */
    protected void sendResponseWithSubcode(int resultcode) {
        Logger2.info(TAG, "route|sendResponseWithSubcode|" + resultcode);
        BioResponse bioResponse = new BioResponse();
        // The exit-dialog cancel maps to result 202 and subcode ZNFC3000. Any other code becomes
        // its decimal text, so 1001 becomes "1001". In both cases the message comes from
        // ResultCode.
        if (resultcode == ResultCode.CancelDocFromExitDialog.code) {
            bioResponse.setResult(202);
            bioResponse.subCode = "ZNFC3000";
        } else {
            bioResponse.subCode = String.valueOf(resultcode);
        }
        bioResponse.subMsg = ResultCode.getResultMsg(resultcode);
        bioResponse.setResultMessage(bioResponse.subMsg);
        sendResponse(bioResponse);
    }

    public String toNFCCfg() {
        String ret = null;
        // Reads the stored BacData string, or an empty string if absent, then clears the whole
        // preference file. A second call therefore returns an empty string.
        SharedPreferences sharedPreferences = getSharedPreferences("nfc.share.data", Context.MODE_PRIVATE);
        ret = sharedPreferences.getString("BacData", "");
        sharedPreferences.edit().clear().apply();
        return ret;
    }
}
