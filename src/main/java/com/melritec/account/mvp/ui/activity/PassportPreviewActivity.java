/*
 * Shows a captured passport or face photo and, once the user confirms it, compresses the full
 * image off the main thread, uploads it and returns the upload's url, key and local path. The path
 * through the class runs from startActivityResult, which packs the extras, to initParams, which
 * reads them back, and then to initViews, which sizes and fills the preview. Tapping use runs
 * processPreviewImage, then emitProcessedImage on an IO thread, then onImageReady on the main
 * thread, and finally uploadImage. A successful upload posts an UploadEvent on EventBus and
 * finishes with RESULT_OK. Back, re-take and swipe-back all finish with RESULT_CANCELED.
 */
package com.melritec.account.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.global.entity.UploadUrl;
import com.melritec.common.manager.UploadManager;
import com.melritec.common.swipeback.SwipeBackLayout;
import com.melritec.common.utils.FileUtils;
import com.melritec.common.webview.LBJsApi;
import com.melritec.core.image.ImageLoader;
import com.melritec.core.uitls.BitmapUtils2;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.ValidationUtils;

import events.UploadEvent;

import global.longbridge.libpierui.button.RoundButton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description 护照照片预览界面
 */
@Route(path = "/mine/account/passport_preview")
public class PassportPreviewActivity extends FBaseActivity {

    /**
     * Intent extra keys; startActivityResult writes them and initParams reads them, so the two
     * must use the same names.
     */
    private static final String KEY_SERVICE = "service";
    private static final String KEY_FILE_PATH = "filePath";
    private static final String KEY_FROM_LANDSCAPE = "from_landscape";
    private static final String KEY_ASPECT_RATIO = "aspect_ratio";
    private static final String KEY_PREVIEW_FILE_PATH = "preview_file_path";
    private static final String KEY_IMAGE_WIDTH = "image_width";
    @BindView(R2.id.iv_preview)
    ImageView ivPreview;
    @BindView(R2.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R2.id.rb_rephotography)
    RoundButton rbRephotography;
    @BindView(R2.id.rb_use)
    RoundButton rbUse;
    private String service;
    private String filePath;
    private boolean fromLandscape;
    /**
     * Width divided by height of the preview box; 0 means the layout size of ivPreview is left as
     * it is.
     */
    private float aspectRatio;
    /**
     * Path of the cropped image used only for display; the upload always uses filePath.
     */
    private String previewFilePath;

    /**
     * Preview width in pixels; 0 means it is derived from the screen width in initViews.
     */
    private int imageWidth;

    /**
     * Holds the compression subscription so that onDestroy can dispose of it before its callbacks
     * reach a destroyed activity.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();

    /**
     * The caller must check requestCode in its activity result; passing imageWidth 0 or
     * aspectRatio 0 selects the fallback sizing in initViews.
     */
    public static void startActivityResult(Activity activity, boolean fromLandscape, int requestCode, String filePath, String service, int imageWidth, float aspectRatio, String previewFilePath) {
        Intent intent = new Intent(activity, PassportPreviewActivity.class);
        intent.putExtra(KEY_FILE_PATH, filePath);
        intent.putExtra(KEY_SERVICE, service);
        intent.putExtra(KEY_FROM_LANDSCAPE, fromLandscape);
        intent.putExtra(KEY_ASPECT_RATIO, aspectRatio);
        intent.putExtra(KEY_PREVIEW_FILE_PATH, previewFilePath);
        intent.putExtra(KEY_IMAGE_WIDTH, imageWidth);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        super.finish();
        // When the caller ran in landscape, this activity asks for landscape orientation as it
        // closes, on API 27 (O_MR1) and above only.
        if (fromLandscape && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_passport_preview;
    }

    @Override
    protected void initParams() {
        filePath = getIntent().getStringExtra(KEY_FILE_PATH);
        service = getIntent().getStringExtra(KEY_SERVICE);
        fromLandscape = getIntent().getBooleanExtra(KEY_FROM_LANDSCAPE, false);
        aspectRatio = getIntent().getFloatExtra(KEY_ASPECT_RATIO, 0);
        previewFilePath = getIntent().getStringExtra(KEY_PREVIEW_FILE_PATH);
        imageWidth = getIntent().getIntExtra(KEY_IMAGE_WIDTH, 0);
        // Both the image to upload and the upload service are required; if either is missing the
        // screen closes at once.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(service)) {
            finish();
        }
    }

    @Override
    protected void initViews() {
        // Worked example: aspectRatio 1.5, imageWidth 0, a 1080 px screen and dp2px(20) = 60 give
        // a width of 1080 - 120 = 960 and a height of 960 / 1.5 = 640, truncated by the int cast.
        if (aspectRatio != 0 && ivPreview != null) {
            // This cast needs ivPreview to sit inside a RelativeLayout in the layout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivPreview.getLayoutParams();
            layoutParams.width = imageWidth != 0 ? imageWidth : DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(20) * 2;
            layoutParams.height = (int) (layoutParams.width / aspectRatio);
            ivPreview.setLayoutParams(layoutParams);
        }
        // Swipe-back is disabled, but if a swipe does finish it is still routed through
        // onBackPressed so that the caller gets a cancel result.
        setSwipeBackEnable(false);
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
        // The cropped preview is shown when there is one; otherwise the full captured file is
        // shown.
        if (!TextUtils.isEmpty(previewFilePath)) {
            ImageLoader.load(previewFilePath, ivPreview);
        } else if (!TextUtils.isEmpty(filePath)) {
            ImageLoader.load(filePath, ivPreview);
        }
    }

    @Override
    public void onBackPressed() {
        // Cancel always comes with an empty Intent, so the caller gets no url, key or filePath.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    protected void onDestroy() {
        // Disposes of any compression still running before the activity is torn down.
        disposable.clear();
        super.onDestroy();
    }

    @OnClick({R2.id.rb_rephotography, R2.id.rb_use})
    public void onViewClicked(View view) {
        int id = view.getId();
        // Runtime ids are compared with R while the binding annotation uses R2, as ButterKnife
        // needs in library modules.
        if (id == R.id.rb_rephotography) {
            onBackPressed();
        } else if (id == R.id.rb_use) {
            // If the file is not valid, nothing happens and both buttons stay enabled. Otherwise
            // both buttons are disabled to block a second submit until an error or failure turns
            // them back on.
            if (ValidationUtils.isValidFile(filePath)) {
                rbUse.setEnabled(false);
                rbRephotography.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(1);
                processPreviewImage();
            }
        }
    }

    private void processPreviewImage() {
        // Compression runs on Schedulers.io() and the result is delivered on the main thread, so
        // the view updates inside onImageReady and onImageError run on the UI thread.
        disposable.add(
                Observable.<File>create(emitter -> emitProcessedImage(emitter))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                file -> onImageReady(file),
                                error -> onImageError(error)
                        )
        );
    }

    private void emitProcessedImage(ObservableEmitter<File> emitter) throws Exception {
        // Emits one compressed copy of filePath placed in the image cache directory; an exception
        // thrown here reaches onImageError.
        emitter.onNext(BitmapUtils2.compressToFile(filePath, FileUtils.getImageCacheDir()));
    }

    private void onImageReady(File file) throws Exception {
        if (file != null) {
            // The compressed file's path, not the original filePath, is what gets uploaded and
            // reported.
            uploadImage(file.getPath());
        }
    }

    private void onImageError(Throwable error) throws Exception {
        // Re-enables both buttons so the user can retry or re-take after compression fails.
        rbRephotography.setEnabled(true);
        rbUse.setEnabled(true);
    }

    private void uploadImage(String path) {
        // The compressed file is decoded back into a bitmap and re-encoded to bytes, and those
        // bytes are sent labelled as "png".
        byte[] bytes = BitmapUtils2.toByteArray(BitmapUtils2.decodeFile(path));
        UploadManager.upload(service, null, bytes, path, "png", new UploadManager.UploadCallback() {
            @Override
            public void onSuccess(UploadUrl urls) {
                // The event carries the same url, key and path as the result Intent;
                // PassportScanActivity subscribes to it and finishes itself with these values.
                UploadEvent event = new UploadEvent();
                event.key = urls.key;
                event.url = urls.url;
                event.filePath = path;
                EventBus.getDefault().post(event);
                Intent intent = new Intent();
                intent.putExtra("url", urls.url);
                intent.putExtra("key", urls.key);
                intent.putExtra("filePath", path);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(String s) {
                // The failure message is not shown; the buttons are only re-enabled so that
                // another attempt can be made.
                rbRephotography.setEnabled(true);
                rbUse.setEnabled(true);
            }

            @Override
            public void onProgress(long current, long total, int progress, String url) {
                progressBar.setProgress(progress);
                // Upload progress also goes to the static LBJsApi listener when one is set,
                // besides the progress bar.
                LBJsApi.ProgressListener progressListener = LBJsApi.uploadProgressListener;
                if (progressListener != null) {
                    progressListener.onProgress(progress);
                }
            }
        }, null);
    }
}
