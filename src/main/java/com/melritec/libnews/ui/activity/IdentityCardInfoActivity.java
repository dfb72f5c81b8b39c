/*
 * Collects photos of both sides of an identity card, uploads each one and checks it by OCR before
 * the user may submit. Tapping a side resets it, makes it currentViewHolder and opens a one-photo
 * picker. The picked file is copied, decoded through BitmapUtils2.decodeScaled with MAX_IMAGE_SIZE
 * and JPEG-encoded off the main thread; the image is then shown and uploaded. The upload key goes
 * to the OCR request, whose result marks the side valid, and a valid front also supplies the name
 * and card number. Submit is enabled only when both sides are valid, and leaving without
 * submitting posts a withdraw_status_changed event.
 */
package com.melritec.libnews.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.global.entity.UploadUrl;
import com.melritec.common.manager.UploadManager;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.dialog.SelectPhotosDialog;
import com.melritec.common.utils.FileUtils;
import com.melritec.common.utils.AppUtils;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.uitls.BitmapCompressUtils;
import com.melritec.core.uitls.BitmapUtils2;
import com.melritec.libnews.R;
import com.melritec.libnews.R2;
import com.melritec.libnews.entity.IdentityCardBean;
import com.melritec.libnews.entity.IdentityCardInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import api.IdentityApi;

import callback.RequestCallback;

@SuppressLint("NonConstantResourceId")
@Route(path = "/news_single/identity_card_info")
public final class IdentityCardInfoActivity extends FBaseActivity {

    @BindView(R2.id.toolBar)
    CustomTitleBar  mCustomTitleBar;
    @BindView(R2.id.button_submit)
    TextView        mBtnSubmit;
    @BindView(R2.id.scrollView)
    ScrollView      mScrollView;
    @BindView(R2.id.iv_face)
    ImageView       ivFace;
    @BindView(R2.id.progressBar_front)
    ProgressBar     progressBarFront;
    @BindView(R2.id.iv_country)
    ImageView       ivCountry;
    @BindView(R2.id.progressBar_back)
    ProgressBar     progressBarBack;
    @BindView(R2.id.tv_progress_front)
    TextView        tvProgressFront;
    @BindView(R2.id.tv_progress_back)
    TextView        tvProgressBack;
    @BindView(R2.id.tv_front_success)
    TextView        tvFrontSuccess;
    @BindView(R2.id.tv_back_success)
    TextView        tvBackSuccess;
    @BindView(R2.id.tv_front_failure)
    TextView        tvFrontFailure;
    @BindView(R2.id.tv_back_failure)
    TextView        tvBackFailure;


    /**
     * Routed card_id value, passed unchanged to the confirm page on submit.
     */
    @Autowired(name = "card_id")
    protected String     mCardId;
    /**
     * Filled from a front-side OCR result that passes its check, and cleared whenever the front is
     * picked again. Submit sends them with both upload keys.
     */
    private               String         realName        = "";
    private               String         cardId          = "";
    /**
     * Request code matched in onActivityResult, where the picked path is read from the
     * idcardimg_bitmap_path extra.
     */
    private static final  int            REQUEST_CODE_PICK = 100;
    private static final  int            MAX_IMAGE_SIZE    = 1200;

    /**
     * currentViewHolder is the side tapped last, and decoded images and decode errors go to it.
     * Upload and OCR callbacks instead use the holder captured when the upload began.
     */
    PhotoViewHolder frontViewHolder;
    PhotoViewHolder backViewHolder;
    PhotoViewHolder currentViewHolder;
    /**
     * Set just before finish on submit, so the overridden finish skips the withdraw event.
     */
    private boolean submitted;
    /**
     * Holds the image-processing subscriptions so onDestroy can dispose of them.
     */
    private final io.reactivex.disposables.CompositeDisposable mDisposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    protected int getLayoutId() {
        return R.layout.news_activity_identity_card;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mCustomTitleBar.getTitleBarLeftBtn().setOnClickListener(v -> {
            finish();
        });
        // Stays disabled until checkOcrResult finds both sides valid.
        mBtnSubmit.setEnabled(false);
        mBtnSubmit.setOnClickListener(v -> {
            ServiceRouter.instance.identityConfirm(realName,cardId,frontViewHolder.uploadKey,backViewHolder.uploadKey,mCardId).navigation(this);
            submitted = true;
            finish();
        });

        frontViewHolder = new PhotoViewHolder(ivFace, progressBarFront, tvProgressFront, tvFrontSuccess, tvFrontFailure);
        backViewHolder = new PhotoViewHolder(ivCountry, progressBarBack, tvProgressBack, tvBackSuccess, tvBackFailure);

        ivFace.setOnClickListener(v -> requestPermission(frontViewHolder));

        ivCountry.setOnClickListener(v -> requestPermission(backViewHolder));

        // For full-image style the padding is removed, so the photo fills each ImageView.
        AccountService service = ServiceRouter.instance.accountService();
        if (service != null && service.isFullImageStyle()) {
            ivFace.setPadding(0, 0, 0, 0);
            ivCountry.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Records the tapped side first, because resetToShowSelectMenu works on the currentViewHolder
     * field rather than on its argument.
     */
    void requestPermission(PhotoViewHolder holder) {
        currentViewHolder = holder;
        resetToShowSelectMenu(holder);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK && resultCode == RESULT_OK) {
            String path = data.getStringExtra("idcardimg_bitmap_path");
            processFileImage(path);
        }
    }

    /**
     * A side being replaced is no longer valid, so its state and placeholder image are reset and
     * submit is disabled. Resetting the front also clears realName and cardId. The picker allows
     * one photo; choosing the camera only shows a toast and closes the dialog.
     */
    void resetToShowSelectMenu(PhotoViewHolder currentViewHolder) {
        this.currentViewHolder.reset();
        mBtnSubmit.setEnabled(false);
        if (this.currentViewHolder == frontViewHolder) {
            this.currentViewHolder.imageView.setImageResource(R.mipmap.bg_identitycard_front);
            realName = "";
            cardId = "";
        } else {
            this.currentViewHolder.imageView.setImageResource(R.mipmap.bg_identitycard_back);
        }

        final SelectPhotosDialog f = new SelectPhotosDialog();
        f.setMultiSelect(false);
        f.show(getSupportFragmentManager(), "IdentityCardInfoActivity");
        f.setOnCameraClickListener(() -> {
            ToastUtils.showToast("camera selected");
            f.dismiss();
        });
        f.setOnPhotoSelectedListener(this::onImagePicked);
    }

    private void onImagePicked(String path) {
        processFileImage(path);
    }

    void processFileImage(final String path) {
        // A null or empty path, for example from a cancelled pick, does nothing.
        if (TextUtils.isEmpty(path)) {
            return;
        }


        mDisposables.add(Observable
                .<byte[]>create(e -> {
                    // Decoding works on a copy placed in the image cache directory, not on the
                    // picked file itself.
                    File file = BitmapUtils2.copyToDir(path, FileUtils.getImageCacheDir());

                    Bitmap bitmap;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only decode reads the size without loading pixels. Landscape or
                    // square images pass the limit as the first size argument and portrait images
                    // as the second: 3000x2000 gives decodeScaled(file, 1200, 0), and 2000x3000
                    // gives decodeScaled(file, 0, 1200).
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getPath(), options);
                    if (options.outWidth >= options.outHeight) {
                        bitmap = BitmapUtils2.decodeScaled(file, MAX_IMAGE_SIZE, 0);
                    } else {
                        bitmap = BitmapUtils2.decodeScaled(file, 0, MAX_IMAGE_SIZE);
                    }
                    // Encoded at JPEG quality 100; the bitmap is recycled afterwards because only
                    // the bytes are passed on.
                    byte[] bytes = BitmapCompressUtils.toBytes(bitmap, Bitmap.CompressFormat.JPEG, 100);

                    bitmap.recycle();
                    e.onNext(bytes);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onImageBytes, this::onImageError));
    }

    /**
     * Shows the image on the current side, then uploads the same bytes as "jpg".
     */
    private void onImageBytes(byte[] bytes) throws Exception {
        if (bytes != null) {
            currentViewHolder.setImageBytes(bytes);
            uploadImage(bytes, "jpg");
        }
    }

    /**
     * An exception anywhere in copy, decode or encode marks the current side with the OCR-failed
     * message.
     */
    private void onImageError(Throwable throwable) throws Exception {
        currentViewHolder.showOcrFailed();
    }

    /**
     * The side is captured now, so later callbacks update it even if the user taps the other side
     * in the meantime. The progress started here is dismissed on upload failure or once OCR
     * answers.
     */
    void uploadImage(byte[] bytes, String ext) {
        showProgress();
        final PhotoViewHolder holder = currentViewHolder;

        UploadManager.upload("user.account", "IdentityCard", bytes, null, ext, new UploadManager.UploadCallback() {

            @Override
            public void onFailure(String error) {
                holder.showError(getString(R.string.common_upload_img_fail));
                dismissProgress();
            }

            @Override
            public void onProgress(long current, long total, int progress, String logId) {
                holder.showProgress3(progress);
            }

            @Override
            public void onSuccess(UploadUrl uploadUrl) {
                // The key is stored before OCR runs, because submit later sends both sides' keys.
                holder.setUploadKey(uploadUrl.key);
                imageOcr(uploadUrl.key, holder);
            }
        },this);
    }

    void imageOcr(String key) {
        imageOcr(key, currentViewHolder);
    }

    /**
     * Front keys go under assets_id and back keys under back_assets_id. The request is bound to
     * this activity's lifecycle.
     */
    private void imageOcr(String key, final PhotoViewHolder holder) {
        Map<String, String> param = new HashMap<>(1);
        if (holder == frontViewHolder) {
            param.put("assets_id", key);
        } else {
            param.put("back_assets_id", key);
        }
        IdentityApi.instance.identityOcr(param).bindLifecycle(this).enqueue(new RequestCallback<IdentityCardBean>() {
            @Override
            public void onReqSuccess(IdentityCardBean identityCardBean) {
                checkOcrResult(identityCardBean, holder);
                dismissProgress();
            }

            @Override
            public void onReqFailed(int code, String msg) {
                holder.showError(msg);
                dismissProgress();
            }
        });
    }

    void checkOcrResult(IdentityCardBean result) {
        checkOcrResult(result, currentViewHolder);
    }

    /**
     * A side becomes valid only if the result has an id_document and the side's own check passes;
     * a passing front also fills realName and cardId. Both sides are then checked again, so submit
     * reflects the pair. When both pass, the scroll view moves down by 2000 pixels.
     */
    private void checkOcrResult(IdentityCardBean result, PhotoViewHolder holder) {
        if (result != null && result.id_document != null) {
            IdentityCardInfo identityCardInfo = result.id_document;
            if ((holder == frontViewHolder && identityCardInfo.isFrontSideValid()) ||
                    (holder == backViewHolder && identityCardInfo.isBackSideValid())) {
                if (frontViewHolder == holder) {
                    realName = identityCardInfo.real_name;
                    cardId = identityCardInfo.card_id;
                }
                holder.showSuccess();
            } else {
                holder.showOcrFailed();
            }
        } else {
            holder.showOcrFailed();
        }

        boolean isBothValid = frontViewHolder.isValid() && backViewHolder.isValid();
        mBtnSubmit.setEnabled(isBothValid);

        if (isBothValid) {
            mScrollView.smoothScrollBy(0, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        mDisposables.dispose();
        super.onDestroy();
    }

    /**
     * Every exit other than submit, including the title-bar back button, posts
     * withdraw_status_changed with -1 after finishing.
     */
    @Override
    public void finish() {
        super.finish();
        if (!submitted) {
            AppUtils.postEvent("withdraw_status_changed", -1);
        }
    }

    /**
     * Groups one side's views with its state; valid becomes true only in showSuccess, and reset or
     * any error sets it back to false.
     */
    class PhotoViewHolder {
        ImageView imageView;
        ProgressBar progressBar;
        TextView progressText;
        TextView successText;
        TextView failureText;
        boolean valid = false;
        int progress;
        /**
         * Set from the upload result before OCR runs; it is sent as the side's key on submit.
         */
        String uploadKey;

        PhotoViewHolder(ImageView imageView, ProgressBar progressBar, TextView progressText, TextView successText, TextView failureText) {
            this.imageView = imageView;
            this.progressBar = progressBar;
            this.progressText = progressText;
            this.successText = successText;
            this.failureText = failureText;
            // Starts every side with its status views hidden.
            reset();
        }

        void showOcrFailed() {
            String tip = getString(R.string.tips_identity_ocr_fail);
            showError(tip);
        }

        void showError(String errorText) {
            failureText.setVisibility(View.VISIBLE);
            failureText.setText(errorText);
            progressText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            successText.setVisibility(View.GONE);
            valid = false;
        }

        boolean isValid() {
            return valid;
        }

        void reset() {
            // INVISIBLE keeps the bar's space in the layout, and showProgress3 uses "not VISIBLE"
            // to know when to reveal the progress views.
            progressBar.setVisibility(View.INVISIBLE);
            progressText.setVisibility(View.GONE);
            successText.setVisibility(View.GONE);
            failureText.setVisibility(View.GONE);
            valid = false;
            progress = 0;
        }

        void setUploadKey(String key) {
            this.uploadKey = key;
        }

        void showSuccess() {
            progressText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            failureText.setVisibility(View.GONE);
            successText.setVisibility(View.VISIBLE);
            valid = true;
        }

        void setImage(Bitmap bitmap) {
            imageView.setImageBitmap(bitmap);
        }

        void setImageBytes(byte[] bytes) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            setImage(bitmap);
        }

        /**
         * A value of 100 is capped at 99, so the side shows success only after OCR; values outside
         * 1 to 99, such as 0, are ignored. The status views switch only when the bar is not yet
         * visible, while the text updates for each accepted value: 42 gives the uploading string
         * with "42%".
         */
        void showProgress3(int progress0) {
            progress0 = progress0 == 100 ? 99 : progress0;
            if (progress0 >= 1 && progress0 <= 99) {
                progress = progress0;
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    failureText.setVisibility(View.GONE);
                    successText.setVisibility(View.GONE);
                }
                progressText.setText(getString(R.string.tips_uploading_s, progress + "%"));
            }
        }
    }
}
