/*
 * Answers hardware questions for the app: system features through the package manager, and camera
 * presence through the camera service's id list. Synchronous calls reuse a cached camera answer
 * once one exists, but only checkCameraAsync stores it, after running the check on the IO
 * dispatcher and before passing the result to the callback on the main dispatcher. The
 * missing-camera hint toast is always shown on the main looper, and is posted there when requested
 * from another thread.
 */
package com.melritec.common.utils

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.Looper
import com.melritec.common.R
import com.melritec.core.uitls.LogUtils
import appcontext.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Device hardware capability checker.
 * The camera result is cached once checked via [checkCameraAsync].
 */
object DeviceFeatureChecker {

    private const val TAG = "DeviceFeatureChecker"

    /**
     * Resolved once on first use; a null manager makes hasFeature report false.
     */
    private val packageManager: PackageManager? by lazy {
        AppContextHolder.getContext().packageManager
    }

    private val mainHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Written from the IO dispatcher and read from any thread; null means the camera has not been
     * checked yet.
     */
    @Volatile
    private var cachedCameraAvailable: Boolean? = null

    @JvmStatic
    fun hasFeature(feature: String): Boolean {
        val available = packageManager?.hasSystemFeature(feature) == true
        LogUtils.d(TAG, "Feature [$feature] available: $available")
        return available
    }

    @JvmStatic
    fun isCameraAvailable(): Boolean = checkCamera(false)

    @JvmStatic
    fun checkCamera(showHintIfUnavailable: Boolean): Boolean {
        // A cached answer returns early, so no hint is shown even when the cached value is false.
        cachedCameraAvailable?.let { return it }

        val available = try {
            val cameraManager = AppContextHolder.getContext().getSystemService(Context.CAMERA_SERVICE) as? CameraManager
            // A failed cast or an empty id list both yield false.
            cameraManager?.cameraIdList?.isNotEmpty() == true
        } catch (e: Exception) {
            LogUtils.i(TAG, "Camera check failed: ${e.message}")
            false
        }
        if (!available && showHintIfUnavailable) {
            showCameraUnavailableHint()
        }
        return available
    }

    @JvmStatic
    fun checkCameraAsync(
        lifecycleScope: CoroutineScope,
        showHintIfUnavailable: Boolean,
        callback: AvailabilityCallback
    ) {
        lifecycleScope.launch(Dispatchers.IO) {
            val result = checkCamera(showHintIfUnavailable)
            cachedCameraAvailable = result
            // The callback runs on the main thread, and is skipped if the scope is cancelled
            // first.
            withContext(Dispatchers.Main) {
                callback.onResult(result)
            }
        }
    }

    private fun showCameraUnavailableHint() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ToastUtils.show(R.string.camera_unavailable_hint)
        } else {
            mainHandler.post {
                ToastUtils.show(R.string.camera_unavailable_hint)
            }
        }
    }

    interface AvailabilityCallback {
        fun onResult(available: Boolean)
    }
}
