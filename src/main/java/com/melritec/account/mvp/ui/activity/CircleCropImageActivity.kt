/*
 * Lets the user crop a local image to a square region and returns the cropped file to the caller.
 * initParams turns the "path" extra into sourceUri, or shows a toast and finishes. initViews locks
 * the ratio to 1:1, disables rotation, loads the image with its output file, and positions the
 * crop rect after layout, scaled from a 375-wide design. The title bar's right button calls
 * cropAndSaveImage. On success the callback notifies LBJsApi's photo listener, sets the result and
 * finishes; on failure it shows a toast and finishes.
 */
package com.melritec.account.mvp.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.account.R
import com.melritec.common.base.FBaseActivity
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.uiLib.CustomTitleBar
import com.melritec.common.utils.ToastUtils
import com.melritec.common.webview.LBJsApi
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.ImageUtil
import com.yalantis.ucrop.callback.BitmapCropCallback
import com.yalantis.ucrop.view.GestureCropImageView
import java.io.File
import skin.support.annotation.SkinDisabled

@SkinDisabled
@Route(path = "/mine/circleCropImage")
open class CircleCropImageActivity : FBaseActivity<BasePresenter<*>>() {
    /**
     * Stays null when the path extra is missing; the activity is then finishing and no image is
     * loaded.
     */
    var sourceUri: Uri? = null
    private val cropImageView by bindView<GestureCropImageView>(R.id.image_view_crop)
    private val overlayView by bindView<ImageView>(R.id.view_overlay)
    private val titleBar by bindView<CustomTitleBar>(R.id.custom_title_bar)

    override fun getLayoutId(): Int = R.layout.account_activity_circle_crop_image

    override fun initParams() {
        val imagePath: String? = intent.getStringExtra("path")
        if (!TextUtils.isEmpty(imagePath)) {
            // The isEmpty check also covers null, so the non-null assertion holds here.
            sourceUri = Uri.fromFile(File(imagePath!!))
        } else {
            ToastUtils.showToast(R.string.common_select_img_error)
            finish()
        }
    }

    override fun initViews() {
        // 裁剪框宽高比 1:1
        cropImageView.targetAspectRatio = 1f

        // 禁用旋转
        cropImageView.isRotateEnabled = false

        // The cropped JPEG is written to the path from ImageUtil.getCropOutputPath(); this is
        // skipped when sourceUri is null.
        sourceUri?.let { cropImageView.setImageUri(it, Uri.fromFile(File(ImageUtil.getCropOutputPath()))) }
        // 调整Overlay内容区域
        overlayView.post {
            val deviceWidth = overlayView.measuredWidth
            val scaleFactor = deviceWidth / 375.0f // 设计基准宽度375dp
            
            // 计算精确尺寸（单位：像素）
            val contentMargin = 10 * scaleFactor
            // Example: with an overlay 1080 px wide, scaleFactor is 2.88, the margin is 28.8, the
            // top is 290.88 and the height is 1152.
            val contentTop = 101 / 375f * (deviceWidth * 1f)
            // The width comes from the screen width, not the overlay width; on a 1080 px screen it
            // is 1080 − 57.6 = 1022.4.
            val contentWidth = DensityUtils.getScreenWidth(context) - 2 * contentMargin
            val contentHeight = 400 / 375f * deviceWidth
            
            // 设置绝对坐标
            val rect = RectF(
                contentMargin,
                contentTop,
                contentMargin + contentWidth,
                contentTop + contentHeight
            )
            
            cropImageView.cropRect = rect
        }
        titleBar.getTitleBarRightBtn().setOnClickListener { onConfirmClick() }
    }

    private fun onConfirmClick() {
        // Saves as JPEG at quality 90 and hands the result to CropResultCallback, which holds this
        // activity.
        cropImageView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 90, CropResultCallback(this))
    }

    protected fun setResultUri(
        uri: Uri?,
        resultAspectRatio: Float,
        offsetX: Int,
        offsetY: Int,
        imageWidth: Int,
        imageHeight: Int
    ) {
        // Extras use uCrop's output key names, so a caller can read them the same way as a uCrop
        // result.
        val result: Intent =
            Intent().putExtra("com.yalantis.ucrop.OutputUri", uri)
                .putExtra("com.yalantis.ucrop.CropAspectRatio", resultAspectRatio)
                .putExtra("com.yalantis.ucrop.ImageWidth", imageWidth)
                .putExtra("com.yalantis.ucrop.ImageHeight", imageHeight)
                .putExtra("com.yalantis.ucrop.OffsetX", offsetX)
                .putExtra("com.yalantis.ucrop.OffsetY", offsetY)
        setResult(Activity.RESULT_OK, result)
    }

    /**
     * A nested class of the activity, so it can read the private cropImageView and call the
     * protected setResultUri.
     */
    private class CropResultCallback (
        private val activity: CircleCropImageActivity,
    ): BitmapCropCallback {
        override fun onBitmapCropped(
            resultUri: Uri,
            offsetX: Int,
            offsetY: Int,
            imageWidth: Int,
            imageHeight: Int,
        ) {
            // Passes the cropped file's path to the JS bridge listener, if one is set, before the
            // result intent is returned.
            LBJsApi.photoSelectListener?.onPhotoSelected(resultUri.path)
            activity.setResultUri(
                resultUri,
                activity.cropImageView.targetAspectRatio,
                offsetX,
                offsetY,
                imageWidth,
                imageHeight,
            )
            activity.finish()
        }

        /**
         * The failure cause is not shown to the user; the activity closes without setting a
         * result.
         */
        override fun onCropFailure(t: Throwable) {
            ToastUtils.showToast(R.string.common_select_img_error)
            activity.finish()
        }
    }
}
