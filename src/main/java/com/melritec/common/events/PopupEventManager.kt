/*
 * Singleton gate that fetches at most one popup event at a time and passes it to LBPopupWebView.
 * requestPopup only proceeds when the status is idle and at least 30 seconds have passed since the
 * last request, then marks the status as requesting and asks QuoteApiWrapper for an event. The
 * status listener handed down to showPopup writes every later change back into currentStatus, so
 * the web view and its dialog decide when the next request may run. When a popup is reported
 * shown, its meta map is uploaded.
 */
package com.melritec.common.events

import android.app.Activity
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import app.timing.QuoteApiWrapper
import com.melritec.common.global.entity.EventStep
import com.melritec.common.utils.HomeTabUtils
import appcontext.AppContextHolder
import callback.RequestCallback

/**
 * 弹窗管理
 */
object PopupEventManager {

    /**
     * Null events are rejected; bottom-sheet events are also rejected while MainActivity is on top
     * with its home tab selected, and every other event is allowed.
     */
    private fun isStepAllowed(eventStep: EventStep?): Boolean {
        if (eventStep == null) {
            return false
        }
        //底部比较烦，首页屏蔽
        return if (!eventStep.isBottomSheetStyle()) {
            true
        } else !("MainActivity" == getCurrentActivityName() && HomeTabUtils.isHomeTabSelected())
    }

    private fun getCurrentActivityName(): String {
        // With no top activity the name is empty, so the home screen check fails and bottom sheets
        // are allowed.
        val activity: Activity = AppContextHolder.getTopActivity() ?: return ""
        return activity.javaClass.simpleName
    }

    //判断时间间隔，是否可以调起；
    private var lastShowTime: Long = 0

    /**
     * 上报弹窗的meta信息
     */
    private fun sendMeta(meta: Map<String, String>?) {
        // The upload is fire-and-forget; success and failure are both ignored.
        if (meta == null) {
            return
        }
        QuoteApiWrapper.uploadEventMeta(meta).enqueue(object : RequestCallback<Any?>() {
            override fun onReqSuccess(result: Any?) {
            }

            override fun onReqFailed(code: Int, message: String?) {
            }
        })
    }

    /**
     * 标识当前的状态，只有statusIdle才可以拉新的弹窗
     */
    private var currentStatus: Int = PopupStatus.statusIdle

    /**
     * Milliseconds, compared against lastShowTime.
     */
    private val minRequestInterval = 30000

    /**
     * 请求弹窗
     */
    fun requestPopup(activity: AppCompatActivity?, isMainPull: Boolean = false) {
        if (activity == null || activity.isDestroyed) {
            return
        }
        if (currentStatus != PopupStatus.statusIdle) {
            return
        }
        //30秒之内不产生弹窗
        if (System.currentTimeMillis() - lastShowTime < minRequestInterval) {
            return
        }
        // The timestamp is taken when the request starts, so even a failed or rejected request
        // opens a new 30 second window.
        lastShowTime = System.currentTimeMillis()
        currentStatus = PopupStatus.statusRequesting
        QuoteApiWrapper.getPopupEvent(false, true)
            .enqueue(object : RequestCallback<EventStep?>() {
                override fun onReqSuccess(eventStep: EventStep?) {
                    if (isStepAllowed(eventStep)) {
                        showPopup(activity, eventStep, isMainPull, object : PopupStatusListener {
                            override fun onStatusChanged(status: Int) {
                                currentStatus = status
                            }
                        })
                    } else {
                        currentStatus = PopupStatus.statusIdle
                    }
                }

                override fun onReqFailed(code: Int, message: String) {
                    currentStatus = PopupStatus.statusIdle
                }
            })
    }

    /**
     *
     * 有了弹窗返回
     */
    fun showPopup(
        activity: AppCompatActivity?,
        eventStep: EventStep?,
        isMainPull: Boolean = false,
        statusListener: PopupStatusListener? = null,
    ) {
        if (activity == null || activity.isDestroyed || eventStep == null) {
            statusListener?.onStatusChanged(PopupStatus.statusIdle)
            return
        }
        // Events with neither a URL nor HTML go straight back to idle without creating a web view.
        if (!TextUtils.isEmpty(eventStep.url) || !TextUtils.isEmpty(eventStep.content_html)) {
            LBPopupWebView(activity, eventStep, isMainPull, object : PopupStatusListener {
                override fun onStatusChanged(status: Int) {
                    statusListener?.onStatusChanged(status)
                    // Meta is uploaded each time the wrapped listener sees the shown status.
                    if (status == PopupStatus.statusShown) {
                        sendMeta(eventStep.meta) // 准备弹窗弹出埋点
                    }
                }
            }).loadEventUrl(eventStep)
        } else {
            statusListener?.onStatusChanged(PopupStatus.statusIdle)
        }
    }

}
