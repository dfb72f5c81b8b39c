/*
 * Measures how long a fragment takes to load and render, and reports both as performance events.
 * The host must forward onAttach, onCreate, onStart and onResume in that order. Each call stamps a
 * time and sets lifecycleState, and a cost is computed only when the previous state matches.
 * onResume posts onRendered to the view. onRendered adds the create-to-start gap to the resume
 * delay, reports each cost that falls in the valid range, then clears the timestamps.
 */
package com.melritec.common.tracker

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.melritec.common.base.FBaseFragment
import com.melritec.common.utils.trackdata.PageViewTracker
import com.melritec.core.uitls.LogUtils
import com.melritec.libtrack.entity.PerFormanceTrackerData
import java.util.LinkedHashMap
import java.util.UUID

class FragmentTrackManager(val fragment: Fragment) {

    /**
     * Generated once per manager and put in every report's ext map, so the load and render events
     * of one fragment instance share it.
     */
    private val uuid = UUID.randomUUID().toString()
    private var sensorPageName: String? = null
    private var isHot = false

    private var lifecycleState: Lifecycle.State = Lifecycle.State.INITIALIZED
    private var startTime: Long = 0L
    private var loadCostMs: Long = 0L
    private var createdTime: Long = 0L
    private var createToStartMs: Long = 0L
    private var resumeStartTime: Long = 0L
    private var resumeCostMs: Long = 0L

    /* ===================== Lifecycle Api ===================== */

    fun onAttach() {
        startTime = System.currentTimeMillis()
        lifecycleState = Lifecycle.State.INITIALIZED
    }

    fun onCreate() {
        // The state is INITIALIZED only after onAttach or before any callback, so an onCreate
        // without a preceding onAttach leaves loadCostMs unchanged.
        if (lifecycleState == Lifecycle.State.INITIALIZED) {
            loadCostMs = System.currentTimeMillis() - startTime
        }
        createdTime = System.currentTimeMillis()
        lifecycleState = Lifecycle.State.CREATED
    }

    fun onStart() {
        // No stop is tracked, so after a resume the state stays RESUMED. A later onStart then
        // skips this, and createToStartMs keeps the 0 set by resetTimestamps once onRendered has
        // run.
        if (lifecycleState == Lifecycle.State.CREATED) {
            createToStartMs = System.currentTimeMillis() - createdTime
        }
        lifecycleState = Lifecycle.State.STARTED
    }

    fun onResume() {
        resumeStartTime = System.currentTimeMillis()

        // 视图绘制完成后统计渲染耗时
        fragment.view?.post { onRendered() }

        lifecycleState = Lifecycle.State.RESUMED
        (fragment as? FBaseFragment<*>)?.let {
            // The name is captured only for FBaseFragment instances with a non-empty
            // sensorPageName, and it comes from PageViewTracker rather than from the fragment.
            if (!it.sensorPageName.isNullOrEmpty()) {
                sensorPageName = PageViewTracker.currentPageName()
            }
        }
    }


    fun onDestroy() {
    }

    fun markHot() {
        isHot = true
        sensorPageName?.let {
            if (it.isNotEmpty())
                PageViewTracker.reportPageView(it, this.fragment.javaClass.name)
        }
    }
    /* ===================== Utils ===================== */

    private fun logCosts() {
        val tag = fragment.javaClass.simpleName
        val renderCost = createToStartMs + resumeCostMs

        LogUtils.debug(TAG, "$tag load cost：$loadCostMs")
        LogUtils.debug(TAG, "$tag render cost：$renderCost")
    }

    private fun onRendered() {
        // Called only from the message posted in onResume. If the fragment had no view then, this
        // never runs and nothing is reported.
        resumeCostMs = System.currentTimeMillis() - resumeStartTime
        reportAndReset()
    }

    private fun reportAndReset() {
        // until excludes the upper bound, so only costs from 0 to 9999 ms are reported.
        if (loadCostMs in MIN_VALID_COST_MS until MAX_VALID_COST_MS) {
            reportPerformance(
                LOAD_COST_TYPE,
                fragment.javaClass.simpleName,
                loadCostMs.toString(),
                isHot
            )
        }

        // Example: createToStartMs 40 and resumeCostMs 120 give 160, which is reported as "160".
        val renderCost = createToStartMs + resumeCostMs
        if (renderCost in MIN_VALID_COST_MS until MAX_VALID_COST_MS) {
            reportPerformance(
                RENDER_COST_TYPE,
                fragment.javaClass.simpleName,
                renderCost.toString(),
                isHot
            )
        }

        resetTimestamps()
    }

    private fun resetTimestamps() {
        startTime = 0L
        loadCostMs = 0L
        createdTime = 0L
        createToStartMs = 0L
        resumeStartTime = 0L
        resumeCostMs = 0L
    }

    private fun reportPerformance(
        type: String,
        objectName: String,
        value: String,
        isHot: Boolean
    ) {
        // An Exception from the tracker is caught and printed, so it does not propagate into the
        // lifecycle callbacks.
        try {
            LbTrackerManager.trackPerformance(
                PerFormanceTrackerData().apply {
                    setType(type)
                    setObject(objectName)
                    setValue(value)
                    setMsg(value)
                    setExt(LinkedHashMap<String, String>().apply {
                        put("uuid", uuid)
                        put("isHot", if (isHot) "1" else "0")
                    })
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        const val TAG = "FragmentTrackManager"

        const val LOAD_COST_TYPE = "37"
        const val RENDER_COST_TYPE = "38"

        /**
         * 上报耗时的有效范围
         */
        const val MAX_VALID_COST_MS = 10_000
        const val MIN_VALID_COST_MS = 0
    }
}
