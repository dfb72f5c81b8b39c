/*
 * WebView that loads one popup event page and shows it inside a dialog, reporting each stage to a
 * PopupStatusListener. loadEventUrl loads either the event's whitelisted URL, after
 * WebHeaderManager syncs the session, or its inline HTML. The dialog is then shown either when the
 * page finishes loading or, if the URL contains waitting_ready=1, when the page calls
 * lbActivityPopupLoadFinish over the JS bridge. showEventDialog either shows the dialog at once or
 * queues it with DialogManager, and the dialog's dismiss listener returns the status to idle.
 */
package com.melritec.common.events

import android.text.TextUtils
import android.webkit.JavascriptInterface
import androidx.appcompat.app.AppCompatActivity
import app.webview.WebLoadCallback
import com.melritec.common.global.entity.EventStep
import com.melritec.common.kotlin.extends_.runOnMainThread
import com.melritec.common.manager.dialog.DialogManager
import com.melritec.common.manager.dialog.DialogTask
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.uiLib.dialog.EventBottomSheetDialog
import com.melritec.common.uiLib.dialog.EventDialog
import com.melritec.common.uiLib.dialog.PopupDialog
import com.melritec.common.utils.ErrorCodeHelper
import com.melritec.common.utils.ToastUtils
import com.melritec.common.utils.track.EventTracker
import com.melritec.common.webview.ContentFetcher
import com.melritec.common.webview.LBJsApi
import com.melritec.common.webview.LBWebView
import com.melritec.common.webview.WebHeaderManager
import com.melritec.common.webview.WebViewUtils
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import wendu.dsbridge.CompletionHandler

class LBPopupWebView(
    var activity: AppCompatActivity,
    var eventStep: EventStep,
    var isMainPull: Boolean,
    var popupWebViewStatusListener: PopupStatusListener? = null
) : LBWebView(activity) {

    /**
     * Created lazily by getOrCreateDialog and never reset, so once set it also stops
     * showEventDialog from running a second time for this view.
     */
    private var dialog: PopupDialog? = null
    private var jsApi: LBJsApi? = null

    init {
        // The WebView is configured before the JS object and the client are attached.
        WebViewUtils.initWebView(this)
        jsApi = object : LBJsApi(this, activity) {
            // JavascriptInterface methods are called off the main thread, so the dialog is shown
            // through runOnMainThread.
            @JavascriptInterface
            fun lbActivityPopupLoadFinish(msg: Any?, handler: CompletionHandler<*>?) {
                runOnMainThread {
                    showEventDialog()
                }
            }
        }
        // A close request from the page dismisses the dialog if one exists.
        jsApi?.setOnCloseListener { dialog?.dismissIDialog() }
        addJavascriptObject(jsApi, "")
        val actionListener = object : EventWebViewClient.EventActionListener {
            // Pages that wait for readiness are shown only by the JS callback above; all others
            // show as soon as loading finishes.
            override fun onShowRequested() {
                if (!h5WaitForLoaded()) {
                    showEventDialog()
                }
            }

            // A link opened from the dialog closes the dialog and is tracked twice: an event with
            // code 11000 carrying the platform, and a popup open event with the event's name and
            // type.
            override fun onDialogUrl(url: String?) {
                dialog?.dismissIDialog()
                val map: HashMap<String, String> = HashMap<String, String>()
                map["platform"] = "Android"
                LbTrackerManager.trackEvent("11000", 1, url, map)
                EventTracker.trackPopup(
                    eventStep.meta?.get("name"),
                    eventStep.popup_base_info?.popup_type_name,
                    "全局",
                    "打开",
                    url
                )
            }

        }
        setWebViewClient(EventWebViewClient(actionListener))
        setOnPageCallback(object : WebLoadCallback {
            override fun onLoadStarted() {}
            override fun onErrorReceived(errorCode: Int) {}
            // Blocked resources show a toast built by ErrorCodeHelper from the URL.
            override fun onResourceForbidden(url: String) {
                ToastUtils.showToast(ErrorCodeHelper.getForbiddenMessage(url))
            }
        })
    }

    private fun getOrCreateDialog(): PopupDialog? {
        if (dialog == null) {
            // Bottom-sheet style events get an EventBottomSheetDialog, all others an EventDialog.
            val e: PopupDialog = if (eventStep.isBottomSheetStyle()) {
                EventBottomSheetDialog.newInstance()
            } else {
                EventDialog()
            }
            e.setDialogDismissListener {
                // dialog被销毁时状态置为idle，否则其他地方请求这个事件时会被认为还在展示
                popupWebViewStatusListener?.onStatusChanged(PopupStatus.statusIdle)
            }
            dialog = e
        }
        return dialog
    }

    /**
     * waitting_ready=1的时候，等h5准备好之后再show，
     *
     */
    fun h5WaitForLoaded(): Boolean {
        var result = false
        if (!TextUtils.isEmpty(eventStep.url)) {
            val url = eventStep.url
            // Plain substring test, so the marker counts anywhere in the URL, for example in a
            // query string such as ?a=1&waitting_ready=1.
            if (url.contains("waitting_ready=1")) {
                result = true
            }
        }
        return result
    }

    /**
     * 根据事件信息，加载url或者是html文本片段
     */
    fun loadEventUrl(eventStep: EventStep?) {
        if (eventStep == null) {
            popupWebViewStatusListener?.onStatusChanged(PopupStatus.statusIdle)
            return
        }
        val url = eventStep.url
        val html = eventStep.content_html
        // Empty here means null or zero length; with neither a URL nor HTML there is nothing to
        // load, so the status goes straight back to idle.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(html)) {
            popupWebViewStatusListener?.onStatusChanged(PopupStatus.statusIdle)
        } else if (!TextUtils.isEmpty(url)) {
            // A URL takes precedence over HTML, but only whitelisted URLs are loaded; any other
            // URL resets the status to idle without falling back to the HTML.
            if (WebViewUtils.isWhiteListUrl(url)) {
                val callback: WebHeaderManager.SessionTokenCallback =
                    object : WebHeaderManager.SessionTokenCallback {
                        // The status is set to loaded before loading starts; the request carries
                        // the header WebHeaderManager builds after the session sync, and the
                        // Sensors Analytics hook receives the same arguments before the real load.
                        override fun getToken(token: String) {
                            popupWebViewStatusListener?.onStatusChanged(PopupStatus.statusLoaded)
                            val header = WebHeaderManager.instance.getHeader()
                            JSHookAop.loadUrl(this@LBPopupWebView, url, header)
                            loadUrl(url, header)
                        }

                        override fun onError(code: Int, message: String) {
                            // If the session sync fails, nothing is loaded and the status returns
                            // to idle.
                            popupWebViewStatusListener?.onStatusChanged(PopupStatus.statusIdle)
                        }
                    }
                WebHeaderManager.instance.synchonizeCookieAndLoadUrl(callback)

            } else {
                popupWebViewStatusListener?.onStatusChanged(PopupStatus.statusIdle)
            }
        } else if (!TextUtils.isEmpty(html)) {
            popupWebViewStatusListener?.onStatusChanged(PopupStatus.statusLoaded)
            // Inline HTML is formatted by ContentFetcher and loaded with an empty base URL.
            val dataTemp: String = ContentFetcher.formatHtml(html)
            JSHookAop.loadDataWithBaseURL(this, "", dataTemp, "text/html", "UTF-8", "")
            loadDataWithBaseURL("", dataTemp, "text/html", "UTF-8", "")
        } else {
            popupWebViewStatusListener?.onStatusChanged(PopupStatus.statusIdle)
        }
    }

    /**
     * show出dialog
     */
    fun showEventDialog() {
        // A non-null dialog means this view has already shown or queued it, so later load-finished
        // or JS ready signals do nothing.
        if (dialog != null) {
            return
        }
        val e = getOrCreateDialog()
        val typeName = eventStep.popup_base_info?.popup_type_name
        val name = eventStep.meta?.get("name")
        // 有弹窗基础信息但没有优先级时，mainPull的弹窗交给DialogManager排队
        val queueByManager = eventStep.popup_base_info != null &&
            TextUtils.isEmpty(eventStep.popup_base_info?.priority)
        // The dialog is bound to this WebView and the activity's fragment manager before it is
        // shown or queued.
        e?.initDialog(activity.supportFragmentManager, this, eventStep.popup_type, typeName, name)
        // Only a main-pull event whose base info has no priority goes to DialogManager; for
        // example isMainPull false always shows directly, as does a main pull with a non-empty
        // priority.
        if (!isMainPull || !queueByManager) {
            // A destroyed or finishing activity cannot host the dialog, so the status falls back
            // to idle instead of shown.
            if (!activity.isDestroyed && !activity.isFinishing) {
                e?.showIDialog()
                popupWebViewStatusListener?.onStatusChanged(PopupStatus.statusShown)
            } else {
                popupWebViewStatusListener?.onStatusChanged(PopupStatus.statusIdle)
            }
        } else {
            // The queued task carries insert type and priority from the base info, and shown is
            // reported as soon as it is handed to DialogManager, before it may actually appear.
            val task: DialogTask = DialogTask.Builder()
                .IDialog(e)
                .popupInsertType(eventStep.popup_base_info?.popup_insert_type)
                .priority(eventStep.popup_base_info?.priority)
                .build()
            DialogManager.getInstance().show(task)
            popupWebViewStatusListener?.onStatusChanged(PopupStatus.statusShown)
        }
        // report popup shown
        EventTracker.trackPopup(
            name,
            typeName,
            "全局",
            "弹出",
            eventStep.url
        )
    }
}
