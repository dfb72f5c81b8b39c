/*
 * Camera screen that captures either a document photo (landscape, back camera unless cameraType
 * says otherwise) or a face photo (portrait, front camera unless cameraType says otherwise). It
 * crops the shot to the on-screen scan box and hands both the full and the cropped images to
 * PassportPreviewActivity. The injected type sets portrait in initParams; portrait then drives the
 * layout, the orientation, the CameraHelper and the shutter margins. The camera opens only when
 * the TextureView surface is ready, and a capture is decoded, cropped and saved on a background
 * executor. The upload result comes back as an UploadEvent on EventBus, which this activity
 * returns to its own caller before finishing.
 */
package com.melritec.account.mvp.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.ui.FaceScanBoxView;
import com.melritec.account.ui.PassportScanBoxView;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.swipeback.SwipeBackLayout;
import com.melritec.common.utils.CameraHelper;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.uitls.BitmapUtils2;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.StringUtils;
import com.melritec.core.uitls.stutusbar.QMUIStatusBarHelper;
import com.melritec.core.uitls.stutusbar.StatusBarUtils;
import com.melritec.core.uitls.systemui.SystemUiUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import events.UploadEvent;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.annotation.SkinDisabled;

import app.shape.ShapeFactory;
import processor.ImageProcessorFactory;
import com.melritec.account.utils.bitmaphelp.shape.ShapeConfig;

@SkinDisabled
@Route(group = "account", path = "/account/PassportScan")
public class PassportScanActivity extends FBaseActivity {

    /**
     * Values for type; any value other than FACE_TYPE is handled as a certificate capture.
     */
    public static final int CERTIFICATE_TYPE = 0;
    public static final int FACE_TYPE = 1;

    @BindView(R2.id.iv_take_pic)
    ImageView tackPicIv;
    @BindView(R2.id.titlebar)
    RelativeLayout rlTitleBar;
    @BindView(R2.id.titlebar_left)
    TextView titleBarLeft;
    @BindView(R2.id.titlebar_title)
    TextView titleBarTitle;
    @BindView(R2.id.titlebar_right)
    TextView titleBarRight;
    @BindView(R2.id.titlebar_right2)
    ImageView titleBarRight2;
    @BindView(R2.id.texture_view)
    TextureView textureView;
    /**
     * True only for FACE_TYPE, and it must be set before getLayoutId is called, because it picks
     * the layout there.
     */
    private boolean portrait;
    private FaceScanBoxView faceScanBox;
    private PassportScanBoxView passportScanBox;
    private CameraHelper cameraHelper;
    /**
     * Tracked here rather than read from the camera; it is reset to false on every capture and
     * every camera switch.
     */
    private boolean flashOn = false;
    /**
     * Passed through unchanged to PassportPreviewActivity as the upload service.
     */
    @Autowired(name = "service")
    public String service;
    /**
     * The value "front" selects the front camera and any other non-empty value the back camera; an
     * empty value lets type decide.
     */
    @Autowired(name = "cameraType")
    public String cameraType;
    @Autowired(name = "type")
    public int type;

    @BindView(R2.id.box_frame)
    FrameLayout boxFrame;

    /**
     * Creates exactly one of the two box views, so exactly one of faceScanBox and passportScanBox
     * is non-null; processCapturedPicture picks its crop path from that. The scan line is hidden
     * on the document box.
     */
    private void addScanBox() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        if (type == FACE_TYPE) {
            faceScanBox = new FaceScanBoxView(this);
            boxFrame.addView(faceScanBox, layoutParams);
        } else {
            passportScanBox = new PassportScanBoxView(this);
            passportScanBox.setShowScanLine(false);
            boxFrame.addView(passportScanBox, layoutParams);
        }
    }

    @Override
    protected void changeNavigationBarColor() {
        SystemUiUtils.setNavigationBarColor(
                this,
                skin.support.content.res.SkinCompatResources.getColor(this, com.melritec.common.R.color.common_navigation_bar_color_night)
        );
    }

    @Override
    public void finish() {
        super.finish();
        // Closing requests portrait on API 27 and above, whichever mode this screen was in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected int getLayoutId() {
        if (portrait) {
            return R.layout.account_activity_passort_scan;
        } else {
            return R.layout.account_activity_passort_scan_land;
        }
    }

    @Override
    protected void initParams() {
        // Registered here and unregistered in onDestroy, so that onPassportUpload gets events for
        // the whole life of the screen.
        EventBus.getDefault().register(this);
        portrait = type == FACE_TYPE;
    }

    @Override
    protected void initViews() {
        if (portrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ButterKnife.bind(this);
        // Requests camera permission with request code 198 before the preview surface opens the
        // camera.
        CameraHelper.PermissionRequester.requestCameraPermission(this, 198);
        initTitleBar();
        addScanBox();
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
            public void onScrolled(int xOffset, int yOffset, float scrollPercent) {
            }

            @Override
            public void onSwipeBackFinish() {
                onBackPressed();
            }
        });
        // Camera facing 1 is used for face capture or "front", and 0 otherwise.
        cameraHelper = new CameraHelper(portrait);
        if (TextUtils.isEmpty(cameraType)) {
            if (type == FACE_TYPE) {
                cameraHelper.setCameraFacing(1);
            } else {
                cameraHelper.setCameraFacing(0);
            }
        } else {
            cameraHelper.setCameraFacing("front".equals(cameraType) ? 1 : 0);
        }
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // The camera is opened only once the surface exists; if it cannot be opened a
                // toast is shown and no preview starts.
                if (cameraHelper.openCamera(PassportScanActivity.this) != null) {
                    cameraHelper.startPreview(textureView.getSurfaceTexture());
                    // Maps the camera frames onto the view's current size so that the preview is
                    // not stretched.
                    textureView.setTransform(cameraHelper.getTransformMatrix(textureView.getWidth(), textureView.getHeight()));
                    updateFlashButton();
                } else {
                    ToastUtils.showToast(R.string.common_failed_turn_camera);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Releases the camera whenever the surface goes away, so it must be opened again
                // in onSurfaceTextureAvailable.
                cameraHelper.releaseCamera();
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
        // On API 35 and above the shutter button is moved clear of the navigation bar: by a bottom
        // margin in portrait and by an end margin in landscape.
        if (Build.VERSION.SDK_INT >= 35) {
            ViewGroup.LayoutParams layoutParams = tackPicIv.getLayoutParams();
            if (layoutParams != null) {
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) layoutParams;
                if (portrait) {
                    layoutParams1.bottomMargin += StatusBarUtils.getNavigationBarHeight(getContext());
                } else {
                    layoutParams1.setMarginEnd(layoutParams1.getMarginEnd() + StatusBarUtils.getNavigationBarHeight(getContext()));
                }
            }
        }

    }

    @OnClick({R2.id.texture_view, R2.id.iv_take_pic})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.texture_view) {
            // Tapping the live preview triggers autofocus.
            cameraHelper.autoFocus();
        } else if (id == R.id.iv_take_pic) {
            // The progress shown here is dismissed in every branch of processCapturedPicture. The
            // flash is turned off and its icon reset before the shot is taken.
            showProgress();
            flashOn = false;
            cameraHelper.turnOffFlash();
            updateFlashButton();
            cameraHelper.takePicture((data, camera) -> {
                onPictureTaken(data, camera);
            });
        }
    }

    @Override
    protected void setFitsSystemWindows() {

    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void translucentStatusBarColor() {
        QMUIStatusBarHelper.translucent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cameraHelper.turnOffFlash();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The Camera argument is not used; only the JPEG bytes go on.
     */
    private void onPictureTaken(final byte[] data, Camera camera) {
        processPictureAsync(data);
    }

    private void processPictureAsync(final byte[] data) {
        // Decoding, cropping and saving run on ThreadUtils.EXECUTOR rather than on the camera
        // callback thread.
        ThreadUtils.EXECUTOR.submit(() -> processCapturedPicture(data));
    }

    /**
     * Request code passed to PassportPreviewActivity.
     */
    public static final int PASSPORT_PREVIEW_RESULT_CODE = 1100;

    /**
     * Saves the full frame to filePath and the crop to tempPath. The box coordinates are scaled by
     * bitmap pixels per box pixel: a 1920x1080 bitmap over a 960x540 box gives a factor of 2, so a
     * box rect of (100, 50, 600x400) becomes a crop of (200, 100, 1200x800), and aspectRatio
     * becomes 600 / 400 = 1.5.
     */
    private void processCapturedPicture(byte[] data) {
        try {
            Bitmap bitmap;
            bitmap = cameraHelper.decodeBitmap(data);
            if (bitmap != null) {
                String filePath = BitmapUtils2.createImageFilePath();
                saveBitmap(Bitmap.CompressFormat.PNG, bitmap, filePath);
                int widthValue = 0;
                float aspectRatio = 0;
                String tempPath = "";
                if (passportScanBox != null) {
                    tempPath = BitmapUtils2.createImageFilePath();
                    // StringUtils.divide returns a String, which is parsed back into a double and
                    // then narrowed to float.
                    float widthDp = Double.valueOf(StringUtils.divide(String.valueOf(bitmap.getWidth()), String.valueOf(passportScanBox.getMeasuredWidth()))).floatValue();
                    float heightDp = Double.valueOf(StringUtils.divide(String.valueOf(bitmap.getHeight()), String.valueOf(passportScanBox.getMeasuredHeight()))).floatValue();
                    // If the scaled rect runs past the bitmap's edge, createBitmap throws, and the
                    // catch below dismisses the progress and restarts the preview.
                    Bitmap newBitmap = Bitmap.createBitmap(bitmap, (int) (passportScanBox.getRectLeft() * widthDp),
                            (int) (passportScanBox.getRectTop() * heightDp),
                            (int) (passportScanBox.getRectangleWidth() * widthDp),
                            (int) (passportScanBox.getRectangleHeight() * heightDp));
                    saveBitmap(Bitmap.CompressFormat.PNG, newBitmap, tempPath);
                    aspectRatio = Double.valueOf(
                            StringUtils.divide(String.valueOf(passportScanBox.getRectangleWidth()), String.valueOf(passportScanBox.getRectangleHeight()))).floatValue();
                } else if (faceScanBox != null) {
                    tempPath = BitmapUtils2.createImageFilePath();
                    float widthDp = Double.valueOf(StringUtils.divide(String.valueOf(bitmap.getWidth()), String.valueOf(faceScanBox.getMeasuredWidth()))).floatValue();
                    float heightDp = Double.valueOf(StringUtils.divide(String.valueOf(bitmap.getHeight()), String.valueOf(faceScanBox.getMeasuredHeight()))).floatValue();
                    Bitmap newBitmap = Bitmap.createBitmap(bitmap, (int) (faceScanBox.getRectLeft() * widthDp), (int) (faceScanBox.getRectTop() * heightDp), (int) (faceScanBox.getRectangleWidth() * widthDp), (int) (faceScanBox.getRectangleHeight() * heightDp));
                    ShapeFactory factory = ImageProcessorFactory.create();
                    ShapeConfig shapeConfig = new ShapeConfig.ShapeConfigBuilder().build();
                    Bitmap newBitmap1 = factory.shapeProcessor().process(newBitmap, shapeConfig);
                    saveBitmap(Bitmap.CompressFormat.PNG, newBitmap1, tempPath);
                    aspectRatio = Double.valueOf(StringUtils.divide(String.valueOf(newBitmap.getWidth()), String.valueOf(newBitmap.getHeight()))).floatValue();
                    widthValue = DensityUtils.dp2px(252);
                }
                // The value !portrait is passed as fromLandscape. The document path keeps
                // widthValue at 0, so the preview falls back to screen-width sizing.
                PassportPreviewActivity.startActivityResult(this, !portrait, PASSPORT_PREVIEW_RESULT_CODE, filePath, service, widthValue, aspectRatio, tempPath);
                dismissProgress();
                // Restarts the preview so that the live camera is running again when the user
                // comes back from the preview screen.
                cameraHelper.restartPreview();
            }  else {
                // If decoding fails, a save-failed toast is shown and the preview is not restarted
                // here.
                ToastUtils.showToast(R.string.common_save_failed);
                dismissProgress();
            }
        } catch (Exception e) {
            // This also catches the RuntimeException that saveBitmap throws when a write fails.
            e.printStackTrace();
            dismissProgress();
            cameraHelper.restartPreview();
        }
    }

    private void updateFlashButton() {
        // A camera without a flash gets the icon dimmed to alpha 125 and a disabled button;
        // otherwise the icon follows flashOn.
        if (cameraHelper != null && cameraHelper.hasFlash()) {
            titleBarRight2.setImageAlpha(255);
            titleBarRight2.setEnabled(true);
            titleBarRight2.setImageResource(flashOn ? R.mipmap.account_flashlight : R.mipmap.account_flashlight_on);
        } else {
            titleBarRight2.setImageResource(R.mipmap.account_flashlight_on);
            titleBarRight2.setImageAlpha(125);
            titleBarRight2.setEnabled(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPassportUpload(UploadEvent event) {
        // PassportPreviewActivity posts this event after a successful upload; its url, key and
        // filePath become this screen's RESULT_OK data before it closes.
        if (event == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("url", event.url);
        intent.putExtra("key", event.key);
        intent.putExtra("filePath", event.filePath);
        setResult(RESULT_OK, intent);
        finish();
    }


    private void initTitleBar() {
        RelativeLayout.LayoutParams lpTitleBar = (RelativeLayout.LayoutParams) rlTitleBar.getLayoutParams();
        // Pushes the title bar below the translucent status bar by the status bar's height.
        lpTitleBar.topMargin = QMUIStatusBarHelper.getStatusbarHeight(this);
        rlTitleBar.setLayoutParams(lpTitleBar);
        titleBarRight.setTextColor(ContextCompat.getColor(this, R.color.white));
        titleBarLeft.setOnClickListener(v -> onBackClicked(v));
        titleBarRight.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.account_camera_change, 0, 0, 0);
        titleBarRight.setMinWidth(0);
        titleBarRight.setOnClickListener(v -> onSwitchCameraClicked(v));
        if (portrait) {
            // In portrait the flash button gets 26 dp of end padding.
            titleBarRight2.setPaddingRelative(0, 0, DensityUtils.dp2px(26), 0);
        }
        titleBarRight2.setImageResource(R.mipmap.account_flashlight_on);
        titleBarRight2.setOnClickListener(v -> onFlashClicked(v));

        if (type == FACE_TYPE) {
            titleBarTitle.setText(R.string.account_photo_of_yourself);
        } else {
            titleBarTitle.setText(R.string.account_id_photos_taken);
        }
    }

    @SensorsDataInstrumented
    private void onBackClicked(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onSwitchCameraClicked(View v) {
        // After a switch, flash is reset to off and the button is refreshed against the new
        // camera's hasFlash.
        cameraHelper.switchCamera(this);
        flashOn = false;
        cameraHelper.turnOffFlash();
        updateFlashButton();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onFlashClicked(View v) {
        // Toggles the flash on the camera first and then flips flashOn, so that the icon matches
        // the new state.
        if (flashOn) {
            cameraHelper.turnOffFlash();
        } else {
            cameraHelper.turnOnFlash();
        }
        flashOn = !flashOn;
        updateFlashButton();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Quality 90 has no effect for PNG, which is lossless. An IOException is printed and rethrown
     * as an unchecked exception, so the caller does not go on to use filePath.
     */
    public static void saveBitmap(Bitmap.CompressFormat format, Bitmap bitmap, String filePath) {
        // Both streams start as null so that the finally block can tell how far setup got before a
        // failure.
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            fos = new FileOutputStream(filePath);
            bos = new BufferedOutputStream(fos);
            bitmap.compress(format, 90, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            // Closing the buffered stream also closes the file stream under it; the file stream is
            // closed on its own only if wrapping it never happened. Errors from close are ignored.
            try {
                if (bos != null) {
                    bos.close();
                } else if (fos != null) {
                    fos.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
