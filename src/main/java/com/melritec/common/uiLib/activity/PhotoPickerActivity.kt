/*
 * Opens an image chooser and hands local paths of the chosen images to one static PickerCallback.
 * Callers set the callback with setCallback, then call start, which passes max_count. initViews
 * tries ACTION_GET_CONTENT first, then the system photo picker, and otherwise asks for storage
 * read permission and uses FileUtils or Matisse. Content URIs are checked for image MIME types and
 * copied on a background thread into the picker directory, while file-picker results arrive as
 * paths. Every callback call goes through deliverResult, which runs it on the main thread, clears
 * the callback and schedules finish.
 */
package com.melritec.common.uiLib.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import appcontext.AppContextHolder
import com.melritec.common.R
import com.melritec.common.base.FBaseActivity
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.utils.ClickThrottle
import com.melritec.common.utils.FileUtils
import com.melritec.common.utils.PermissionUtils
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.core.uitls.LogUtils
import com.melritec.core.uitls.ValidationUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhihu.matisse.Matisse
import java.io.File

class PhotoPickerActivity : FBaseActivity<BasePresenter<*>>() {
    /**
     * Set as soon as any delivery is under way, including a background copy, so the fallback
     * finish at the end of onActivityResult is skipped; reset in initParams.
     */
    private var resultPosted = false
    private var maxCount = 1
    /**
     * Captures the static callback when the activity is constructed; onDestroy compares against it
     * by identity.
     */
    private val pickCallback: PickerCallback? = callback

    companion object {
        private const val TAG = "PhotoPickerActivity"
        private const val REQUEST_SINGLE_PICTURE = 0x01 // 单张（file）
        private const val REQUEST_MATISSE = 0x02 // 多张（matisse）
        private const val REQUEST_SINGLE_COMPACT = 0x03 // 单张
        private const val REQUEST_MULTI_COMPACT = 0x04 // 多张
        private const val ENABLED: Boolean = true
        private const val PICKER_DIR = "picker"
        /**
         * Only one callback is held for all instances; setting a new one before a pick completes
         * replaces the old one, which then gets no result.
         */
        private var callback: PickerCallback? = null
        /**
         * Shared by every start call, so rapid repeated launches are dropped while canRun returns
         * false.
         */
        private val launchGate = ClickThrottle()

        init {
            // Companion init runs once, when the class is first used, so this directory clean-up
            // happens once per process rather than before each pick.
            ValidationUtils.clearDir(ValidationUtils.getDir(AppContextHolder.getContext(), PICKER_DIR, ENABLED), !ENABLED)
        }

        /**
         * 当前的 [com.melritec.common.uiLib.activity.PickerCallback]
         */
        fun currentCallback(): PickerCallback? {
            return callback
        }

        /**
         * 设置 [com.melritec.common.uiLib.activity.PickerCallback]
         */
        fun setCallback(pickerCallback: PickerCallback?) {
            callback = pickerCallback
        }


        /**
         * 判断系统是否不支持选择照片
         */
        fun isSystemPickerUnavailable(context: Context): Boolean {
            // Mirrors the first two branches of initViews: true only when no app handles
            // ACTION_GET_CONTENT for images and the system photo picker is also unavailable, which
            // is when the activity falls back to the permission path.
            val intent =
                Intent(Intent.ACTION_GET_CONTENT).apply {
                    type = "image/*"
                    addCategory(Intent.CATEGORY_OPENABLE)
                }
            if (intent.resolveActivity(context.packageManager) != null) {
                return false
            }
            return !ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable()
        }


        /**
         * 选择照片，默认单选
         */
        fun start(cxt: Context, maxItems: Int = 1) {
            if (!launchGate.canRun()) {
                return
            }
            val intent = Intent(cxt, PhotoPickerActivity::class.java)
            // NEW_TASK lets start be called with a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Read back in initParams, where values below 1 become 1.
            intent.putExtra("max_count", maxItems)
            cxt.startActivity(intent)
        }

    }

    private fun areAllImages(uris: List<Uri>?): Boolean {
        if (uris.isNullOrEmpty()) {
            return false
        }
        var allImages = true
        for (uri in uris) {
            val mimeType = AppContextHolder.getContext().contentResolver.getType(uri)
            if (mimeType?.startsWith("image/") != true) {
                allImages = false
            }
        }
        return allImages
    }

    /**
     * Kept only so onDestroy can unregister the launcher registered in initViews.
     */
    private var photoLauncher: ActivityResultLauncher<PickVisualMediaRequest>? = null

    private fun finishDelayed(delay: Long = 100L) {
        // finish runs on the main thread after delay ms; even 0 defers it to a later message.
        ThreadUtils.mainThread.postDelayed({ finish() }, delay)
    }

    /**
     * When error is non-empty the callback may intercept it; if interceptError returns false,
     * onImagesPicked still runs, e.g. a non-image pick reaches it with null. Called from the
     * background copy thread too, so the callback is posted to the main looper when not already on
     * it.
     */
    private fun deliverResult(list: List<String>?, delay: Long = 100L, error: String? = null) {
        resultPosted = true
        if (ENABLED) {
            val cb = callback
            if (cb != null) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    if (error.isNullOrEmpty() || !cb.interceptError(error)) {
                        cb.onImagesPicked(list)
                    }
                } else {
                    ThreadUtils.mainThread.post({
                        if (error.isNullOrEmpty() || !cb.interceptError(error)) {
                            cb.onImagesPicked(list)
                        }
                    })
                }
            }
        }
        // cb was captured above, so a posted runnable still reaches the callback after the static
        // field is cleared; a later deliverResult call finds null and calls nothing.
        callback = null
        finishDelayed(delay)
    }

    private fun handleUris(uris: List<Uri>?) {
        if (uris.isNullOrEmpty()) {
            deliverResult(null)
        } else {
            // Marked before the asynchronous copy starts, because onActivityResult checks
            // resultPosted right after this returns and would otherwise finish the activity early.
            resultPosted = true
            if (areAllImages(uris)) {
                ThreadUtils.background.submit {
                    deliverResult(copyUrisToFiles(uris))
                }
            } else {
                // Zero delay: the error path finishes without waiting the default 100 ms.
                deliverResult(null, 0L, AppContextHolder.getContext().getString(R.string.common_tip_upload_image_file))
            }
        }
    }

    /**
     * Names files as millis_index.jpg, e.g. two URIs copied at time 1000 become 1000_0.jpg and
     * 1000_1.jpg; the extension is .jpg whatever the source type. Failed copies are left out, so
     * the list may be shorter than the input or empty, while every attempt is logged.
     */
    private fun copyUrisToFiles(uris: List<Uri>?): List<String>? {
        if (uris.isNullOrEmpty()) {
            return null
        }
        val imgDir = ValidationUtils.getDir(this, PICKER_DIR, ENABLED)
        val list = mutableListOf<String>()
        uris.foldIndexed(Unit) { index, _, uri ->
            val fileName = String.format("%s.jpg", "${System.currentTimeMillis()}_$index")
            val out = File(imgDir, fileName)
            if (ValidationUtils.copyToFile(this, uri, out.path)) {
                list.add(out.path)
            }
            LogUtils.debug(TAG, "retrieveData: + ${out.path}")
        }
        return list
    }

    private fun launchFilePicker() {
        // One image uses the single-file request; more goes through the Matisse request, which
        // passes maxCount on.
        if (maxCount < 2) {
            FileUtils.pickSingleImage(this, REQUEST_SINGLE_PICTURE)
        } else {
            FileUtils.pickImages(this, maxCount, REQUEST_MATISSE)
        }
    }

    override fun getLayoutId(): Int = 0

    override fun initParams() {
        intent?.let {
            // Missing extra gives 1; 0 or negative values, e.g. -3, are raised to 1.
            maxCount = it.getIntExtra("max_count", 1).coerceAtLeast(1)
        }
        resultPosted = false
    }

    override fun initViews() {
        LogUtils.debug(TAG, "ACTION_GET_CONTENT")
        val intent =
            Intent(Intent.ACTION_GET_CONTENT).apply {
                type = "image/*"
                // Multi-select is only requested, not capped, so the multi result handler trims to
                // maxCount.
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1)
                putExtra(Intent.EXTRA_LOCAL_ONLY, true)
                addCategory(Intent.CATEGORY_OPENABLE) //Category必须包括CATEGORY_OPENABLE值
            }
        if (intent.resolveActivity(packageManager) != null) {
            startActivityForResult(intent, if (maxCount < 2) REQUEST_SINGLE_COMPACT else REQUEST_MULTI_COMPACT)
        } else if (ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable()) {
            val launcher =
                if (maxCount < 2) {
                    // A cancelled single pick yields null, which is reported as a null result.
                    registerForActivityResult(ActivityResultContracts.PickVisualMedia()) {
                        it?.let {
                            handleUris(listOf(it))
                        } ?: deliverResult(null)
                    }
                } else {
                    // handleUris turns an empty list from a cancelled pick into a null result.
                    registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(5)) {
                        handleUris(it)
                    }
                }
            launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
            photoLauncher = launcher
        } else {
            // The subscription is added to lifecycleDisposable. Granted or already held permission
            // opens the file picker; a permanent denial shows settings tips and reports null only
            // when they are dismissed; any other denial reports null at once.
            lifecycleDisposable.add(
                RxPermissions(this).requestEach(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe { permission ->
                    if (permission.granted) {
                        // 用户已经同意该权限
                        launchFilePicker()
                    } else if (PermissionUtils.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        launchFilePicker()
                    } else if (!permission.shouldShowRequestPermissionRationale) {
                        // 用户拒绝了该权限，并且选中『不再询问』
                        // 提醒用户手动打开权限
                        val permissionTips =
                            getString(R.string.common_please_open_read_external_storage)
                        // The result waits until the tips close, so the settings button stays usable.
                        PermissionUtils.showPermissionTips(context, permissionTips).setOnDismissListener { deliverResult(null) }
                    } else {
                        deliverResult(null)
                    }
                },
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.debug(TAG, "onDestroy")
        photoLauncher?.unregister()
        photoLauncher = null
        // Clears the static callback only if it is still the one captured at construction, so a
        // callback set for a newer pick survives.
        if (callback === pickCallback) {
            callback = null
        }
    }

    override fun onPause() {
        super.onPause()
        LogUtils.debug(TAG, "onPause")
    }

    override fun onResume() {
        super.onResume()
        LogUtils.debug(TAG, "onResume")
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.debug(TAG, "onActivityResult:$requestCode - $resultCode")
        // A cancelled pick or missing data goes to handleUris(null), which reports a null result.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                REQUEST_SINGLE_PICTURE -> {
                    LogUtils.debug(TAG, "REQUEST_SINGLE_PICTURE")
                    // Resolution errors are swallowed, so a failed path gives an empty list; if
                    // data has no URI, nothing is delivered and the final check only finishes the
                    // activity.
                    data.data?.let { uri ->
                        val list =
                            mutableListOf<String>().apply {
                                try {
                                    FileUtils.getPathFromUri(this@PhotoPickerActivity, uri)?.takeIf { it.isNotBlank() }?.let { add(it) }
                                } catch (e: Exception) {
                                    //ignore
                                }
                            }
                        deliverResult(list)
                    }
                }
                REQUEST_MATISSE -> {
                    LogUtils.debug(TAG, "REQUEST_SINGLE_COMPACT")
                    val list =
                        mutableListOf<String>().apply {
                            // Null and blank paths are dropped.
                            Matisse.obtainPathResult(data)?.forEach { item ->
                                item?.takeIf { it.isNotBlank() }?.let { add(it) }
                            }
                        }
                    deliverResult(list)
                }
                REQUEST_SINGLE_COMPACT -> {
                    LogUtils.debug(TAG, "REQUEST_SINGLE_COMPACT")
                    data.data?.let {
                        handleUris(listOf(it))
                    }
                }
                REQUEST_MULTI_COMPACT -> {
                    LogUtils.debug(TAG, "REQUEST_MULTI_COMPACT")
                    // Multiple picks arrive in clipData and are cut to maxCount, e.g. 9 chosen
                    // with maxCount 3 keeps the first 3; a single pick may come only in data.data.
                    // With neither, nothing is delivered.
                    data.clipData?.let { clipData ->
                        handleUris(
                            buildList {
                                for (i in 0 until minOf(clipData.itemCount, maxCount)) {
                                    clipData.getItemAt(i).uri?.let { add(it) }
                                }
                            },
                        )
                    } ?: data.data?.let {
                        handleUris(listOf(it))
                    }
                }
            }
        } else {
            handleUris(null)
        }
        // Fallback for branches that delivered nothing, so the activity still closes.
        if (!resultPosted) {
            finishDelayed()
        }
    }
}
