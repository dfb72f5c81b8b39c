package com.melritec.android.mdcomment.export.util

import androidx.fragment.app.FragmentActivity
import com.melritec.common.dialog.ThirdShareDialog
import com.melritec.common.global.entity.UploadUrl
import com.melritec.common.manager.UploadManager
import com.melritec.common.uiLib.activity.PhotoPickerActivity
import com.melritec.common.uiLib.activity.PickerCallback
import org.json.JSONArray
import org.json.JSONObject
import share.ShareData
import wendu.dsbridge.CompletionHandler
import java.io.File

/**
 * Calls from native pages to what the web pages' bridge offers (lb* methods): the share panel and
 * picking photos to upload. Answers go to the handler as a web page would get them.
 */
class BridgeCaller(private val activity: FragmentActivity) {

    /** Shows the share panel for [params] (url, title, desc, type); the handler hears when a way was picked. */
    fun lbShowShare(params: JSONObject, handler: CompletionHandler<Any>) {
        val data = ShareData()
        data.targetUrl = params.optString("url")
        data.shareTitle = params.optString("title")
        data.title = params.optString("title")
        data.text = params.optString("desc")
        data.shareType = params.optString("type")
        ThirdShareDialog.newInstance(data).show(activity.supportFragmentManager)
        handler.complete()
    }

    /**
     * Lets the member pick up to params.count photos and uploads them for params.service; the handler
     * gets {"data": [{"url": ...}, ...]} once all are up, nothing when none was picked or an upload failed.
     */
    fun lbGetPhotos(params: JSONObject, handler: CompletionHandler<Any>) {
        val service = params.optString("service", "social")
        val type = params.optString("photoType").ifEmpty { null }
        PhotoPickerActivity.setCallback(object : PickerCallback {
            override fun onImagesPicked(paths: List<String>?) {
                if (paths.isNullOrEmpty()) return
                val urls = arrayOfNulls<String>(paths.size)
                paths.forEachIndexed { i, path ->
                    UploadManager.upload(service, type, File(path).readBytes(), path, "jpg", object : UploadManager.UploadCallback {
                        override fun onFailure(error: String?) {}

                        override fun onProgress(current: Long, total: Long, progress: Int, logId: String?) {}

                        override fun onSuccess(uploadUrl: UploadUrl?) {
                            urls[i] = uploadUrl?.url ?: return
                            if (urls.any { it == null }) return
                            val data = JSONArray()
                            urls.forEach { data.put(JSONObject().put("url", it)) }
                            handler.complete(JSONObject().put("data", data).toString())
                        }
                    }, activity)
                }
            }
        })
        PhotoPickerActivity.start(activity, params.optInt("count", 1))
    }

    /**
     * The photo upload service params.service offers a native page: the member picks one photo, it is
     * uploaded, and the handler gets {"data": {"url": ...}}.
     */
    fun callService(params: JSONObject, handler: CompletionHandler<Any?>) {
        lbGetPhotos(params.put("count", 1), object : CompletionHandler<Any> {
            override fun complete(retValue: Any) {
                val photo = JSONObject(retValue.toString()).getJSONArray("data").getJSONObject(0)
                handler.complete(JSONObject().put("data", photo).toString())
            }

            override fun complete() = handler.complete()

            override fun setProgressData(value: Any) = handler.setProgressData(value)
        })
    }
}
