package com.melritec.libcomment.util

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.share.ShareActionListener
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.common.dialog.ThirdShareDialog
import com.melritec.common.uiLib.listener.ShareDialogListener
import com.melritec.libsocial.core.model.ShareResult
import share.ShareData

/** Shares a post through the app's share panel (the system's share sheet outside a FragmentActivity). */
object TopicShareHelper {

    /**
     * Shares [article]'s link ([shareData]'s, else the post's own); [listener] hears code 0 once a way
     * to share was picked. [showPoster] and [trackInfo] are for share panels with a poster; [host] is the page.
     */
    @JvmStatic
    fun showShareDialog(
        activity: Activity, article: Article, showPoster: Boolean, shareData: ShareData?, trackInfo: Any?,
        host: Fragment?, listener: ShareActionListener?, isSelf: Boolean = false
    ) {
        val link = shareData?.targetUrl ?: article.detail_url ?: return
        if (activity is FragmentActivity) {
            val data = shareData ?: ShareData().apply { shareTitle = article.title; shareType = "Topic"; shareId = article.id; targetUrl = link }
            ThirdShareDialog.newInstance(data).apply {
                setShareListener(object : ShareDialogListener {
                    override fun share(target: String?) {
                        listener?.onAction(activity, ShareResult().apply { code = 0 })
                    }
                })
            }.show(activity.supportFragmentManager)
            return
        }
        val text = listOfNotNull(shareData?.shareTitle ?: article.title, link).joinToString("\n")
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(send, null))
        listener?.onAction(activity, ShareResult().apply { code = 0 })
    }
}
