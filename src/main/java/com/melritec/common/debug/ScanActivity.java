/*
 * Screen that scans QR codes with the camera, or from a picked image unless onlyFromCamera is set,
 * and delivers the decoded text. The static start methods put the options into the intent, and
 * initParams reads them back. onStart checks camera permission and starts scanning, and onStop
 * stops the camera and cancels any pending restart. A decoded result goes to the static
 * resultListener when one is set; if it returns false, scanning restarts after 3 seconds. With no
 * listener, the text returns to the caller as a "result" extra with RESULT_OK. finish clears
 * resultListener.
 */
package com.melritec.common.debug;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.melritec.common.R;
import com.melritec.common.R2;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.swipeback.SwipeBackLayout;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.activity.PhotoPickerActivity;
import com.melritec.common.uiLib.activity.PickerCallback;
import com.melritec.common.utils.DebugUtils;
import com.melritec.common.utils.DeviceFeatureChecker;
import com.melritec.common.utils.PermissionRequester;
import com.melritec.common.utils.PermissionUtils;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.LogUtils;
import com.melritec.core.uitls.stutusbar.QMUIStatusBarHelper;
import com.melritec.core.uitls.systemui.SystemUiUtils;
import com.tbruyelle.rxpermissions2.Permission;

import global.longbridge.libpierui.button.RoundButton;

import java.util.List;

public class ScanActivity extends FBaseActivity implements QRCodeView.Delegate {
    /**
     * These extra names are shared by the start methods, which write them, and initParams, which
     * reads them.
     */
    private static final String onlyFromCameraKey = "onlyFromCamera";
    private static final String bottomTipTextKey = "bottomTipText";

    @BindView(R2.id.zxingview)
    ZXingView zxingview;
    @BindView(R2.id.customTitleBar)
    CustomTitleBar customTitleBar;
    @BindView(R2.id.rb_bottom_tip)
    RoundButton rbBottomTip;

    private boolean onlyFromCamera;
    private String bottomTipText;
    /**
     * One Runnable is kept in a field so that the object passed to postDelayed is the same one
     * onStop removes. A method reference written at each call is not guaranteed to be the same
     * object, so removal might not find it.
     */
    private final Runnable restartSpotRunnable = this::restartSpot;
    /**
     * 调用者直接处理
     */
    public static ScanResultListener resultListener;

    public interface ScanResultListener {
        /**
         * Return true once the result is handled and scanning should stay stopped; return false to
         * restart scanning 3000 ms later. The result may be null.
         */
        boolean onScanResult(Activity activity, @Nullable String result);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_debug_scan;
    }

    @Override
    protected void initParams() {
        // Defaults to false when the extra is absent. startActivity puts no tip text, so
        // bottomTipText stays null and the tip is hidden below.
        onlyFromCamera = getIntent().getBooleanExtra(onlyFromCameraKey, false);
        bottomTipText = getIntent().getStringExtra(bottomTipTextKey);
    }

    @Override
    protected void initViews() {
        // Top padding equal to the status bar height keeps the title bar below the status bar,
        // which translucentStatusBarColor makes translucent.
        customTitleBar.setPaddingRelative(0, QMUIStatusBarHelper.getStatusbarHeight(this), 0, 0);
        SystemUiUtils.fitsSystemWindows(findViewById(R.id.rl_root), true);
        customTitleBar.getTitleBarLeftBtn().setOnClickListener(view -> {
            onBackPressed();
        });
        if (DebugUtils.isDebug()) {
            BGAQRCodeUtil.setDebug(true);
        }
        zxingview.setDelegate(this);
        zxingview.getScanBoxView().setOnlyDecodeScanBoxArea(false);
        zxingview.enableInvertCode();

        // The picture button exists only when scanning from images is allowed.
        if (!onlyFromCamera) {
            customTitleBar.getTitleBarRightBtn().setText(R.string.common_pictures);
            customTitleBar.getTitleBarRightBtn().setOnClickListener(view -> {
                PickerCallback album = new PickerCallback() {
                    @Override
                    public void onImagesPicked(@Nullable List<String> list) {
                        // Only the first picked path is decoded. Decoding exceptions are caught
                        // and just printed, so a bad image leaves the screen open.
                        if (!CollectionUtils.isEmpty(list)) {
                            String imagePath = list.get(0);
                            if (imagePath != null) {
                                LogUtils.info("REQUEST_PICTURES_CODE", "" + System.currentTimeMillis());
                                LbTrackerManager.track("6", "2", "get image");
                                try {
                                    LogUtils.info("REQUEST_PICTURES_CODE2", "" + System.currentTimeMillis());
                                    zxingview.decodeQRCode(imagePath);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public boolean interceptError(String errMsg) {
                        ToastUtils.show(errMsg);
                        // The error counts as handled only when the message is non-empty.
                        return !TextUtils.isEmpty(errMsg);
                    }
                };
                // The callback is set on the picker's companion before it starts, so the picker
                // can reach it after launch.
                PhotoPickerActivity.Companion.setCallback(album);
                PhotoPickerActivity.Companion.start(getContext(), 1);
            });
            customTitleBar.getTitleBarRightBtn().setTextColor(ContextCompat.getColor(this, R.color.white));
        }

        if (TextUtils.isEmpty(bottomTipText)) {
            rbBottomTip.setVisibility(View.GONE);
        } else {
            rbBottomTip.setVisibility(View.VISIBLE);
            rbBottomTip.setText(bottomTipText);
        }
        getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
            }

            @Override
            public void onEdgeTouched(int edgeFlag, int state) {
            }

            @Override
            public void onScrollOverThreshold() {
            }

            @Override
            public void onScrolled(int scrollOffset, int dragState, float scrollPercent) {
            }

            // A finished swipe-back goes through onBackPressed, so it also returns
            // RESULT_CANCELED. The other swipe events are ignored.
            @Override
            public void onSwipeBackFinish() {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        LbTrackerManager.track("6", "1", "onBackPressed finish");
        // The cancel result carries an empty intent with no "result" extra.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    protected void setFitsSystemWindows() {
    }

    @Override
    public void translucentStatusBarColor() {
        QMUIStatusBarHelper.translucent(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields marked @BindView are null until this bind call.
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        String[] permissions = {Manifest.permission.CAMERA};
        // In camera-only mode, a failed camera check closes the screen before any permission
        // request.
        if (onlyFromCamera && !DeviceFeatureChecker.checkCamera(true)) {
            finish();
            return;
        }
        // A permission error shows a toast and closes the screen, and a cancel closes it silently.
        // onPermissionResult reports a denial through onError with a null throwable.
        PermissionRequester.RequestCallback callback = new PermissionRequester.RequestCallback() {
            @Override
            public void onError(Throwable e) {
                ToastUtils.showToastRes(R.string.permission_denied_tips);
                finish();
            }

            @Override
            public void cancel() {
                finish();
            }
        };

        // onStart runs on every return to the foreground, so the permission check and scan start
        // repeat each time, pairing with onStop stopping the camera.
        if (PermissionUtils.hasPermissions(ScanActivity.this, permissions)) {
            startScan();
        } else {
            PermissionRequester.requestPermission(ScanActivity.this,
                    permissionResult -> onPermissionResult(callback, permissionResult),
                    R.string.common_permission_tip,
                    R.string.common_permission_camera, callback, "option_type", permissions);
        }
    }

    @Override
    protected void onDestroy() {
        zxingview.onDestroy();
        super.onDestroy();
    }

    private void onPermissionResult(PermissionRequester.RequestCallback callback, Permission permissionResult) throws Exception {
        if (permissionResult.granted) {
            startScan();
        } else {
            LbTrackerManager.track("6", "1", "permission deny");
            callback.onError(null);
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Vibrator.vibrate takes milliseconds, so this vibrates for 200 ms.
        vibrate2();
        LbTrackerManager.track("6", "1",
                "onScanQRCodeSuccess:" + (resultListener != null ? "callback" : "result"));
        if (resultListener != null) {
            // Recognition stops before the listener is called, so no further results arrive while
            // it decides.
            zxingview.stopSpot();
            if (!resultListener.onScanResult(this,result)) {
                // If the activity stops before the 3000 ms pass, onStop removes this pending
                // restart.
                zxingview.postDelayed(restartSpotRunnable, 3000);
            }
            return;
        }
        // With no listener, the text goes back to the caller's onActivityResult under the "result"
        // key and the screen closes.
        Intent intent = new Intent();
        LogUtils.debug("ScanActivity", result);
        intent.putExtra("result", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void restartSpot() {
        LbTrackerManager.track("6", "1", "restart Spot");
        // Skips the restart when the view is not bound.
        if (zxingview == null) {
            return;
        }
        zxingview.startSpot();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        finish();
    }

    @Override
    protected void onStop() {
        zxingview.removeCallbacks(restartSpotRunnable);
        zxingview.stopCamera();
        super.onStop();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    private void vibrate2() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    private void startScan() {
        LbTrackerManager.track("6", "1", "startScan");
        // The camera starts only when it is available, but the scan box and recognition are
        // started either way.
        if (DeviceFeatureChecker.isCameraAvailable()) {
            zxingview.startCamera();
        }
        zxingview.showScanRect();
        zxingview.startSpot();
    }

    /**
     * No tip text is passed, so the bottom tip stays hidden.
     */
    public static void startActivity(Activity activity, int requestCode, boolean onlyFromCamera) {
        Intent intent = new Intent(activity, ScanActivity.class);
        intent.putExtra(onlyFromCameraKey, onlyFromCamera);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The result is delivered to the fragment's own onActivityResult, not only to its host
     * activity.
     */
    public static void startActivityForFragment(Fragment fragment, int requestCode, boolean onlyFromCamera, String bottomTipText) {
        Intent intent = new Intent(fragment.getContext(), ScanActivity.class);
        intent.putExtra(onlyFromCameraKey, onlyFromCamera);
        intent.putExtra(bottomTipTextKey, bottomTipText);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        LbTrackerManager.track("6", "1", "call finish");
        super.finish();
        resultListener = null;
    }
}
