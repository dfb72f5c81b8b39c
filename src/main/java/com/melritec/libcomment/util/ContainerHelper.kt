package com.melritec.libcomment.util

import android.content.Context
import android.text.Html
import androidx.fragment.app.FragmentActivity
import com.melritec.android.mdcomment.export.entity.Container
import com.melritec.common.dialog.ThirdShareDialog
import com.melritec.common.global.constant.ApiConstant
import share.ShareData

/** A hashtag page's title and share. */
object ContainerHelper {

    /** The hashtag's title as pages show it: "#title" (hot ones the same; their background tells them apart). */
    @JvmStatic
    fun formatTitle(hotType: Int?, title: String?): String = "#" + title.orEmpty()

    /** Shares the hashtag's link (<web host>/hashtags/<id>, the link the app opens as this page) through the share panel. */
    @JvmStatic
    fun share(activity: FragmentActivity, container: Container?) {
        container ?: return
        val data = ShareData().apply {
            shareTitle = formatTitle(container.hot_type, container.title)
            shareType = "Hashtag"
            shareId = container.hashtag_id
            targetUrl = ApiConstant.WEB_HOST + "/hashtags/" + container.hashtag_id
        }
        ThirdShareDialog.newInstance(data).show(activity.supportFragmentManager)
    }
}

/** [html] as styled text at [textSize] px (the size the text view shows it in). */
fun parseHtml(context: Context, html: String, textSize: Float): CharSequence =
    Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT).trim()
