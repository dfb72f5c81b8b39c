package com.melritec.market.mvp.ui.dialog

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.melritec.common.dialog.ThirdShareDialog
import com.melritec.market.mvp.model.entity.HotRankTagBeanNew
import share.ShareData
import java.io.File

/**
 * Shares a hot ranking: the share panel under a header of the ranking's title, market, tips and time; the link opens
 * the ranking, the picture is the list as shown. The callback hears when the panel shows and goes.
 */
class MarketRankShareDialog(private val shareData: ShareData) {
    interface ShareCallback {
        fun getRankTips(): String
        fun getRankTitle(): String
        fun getBehaviorView(): View
        fun getShareUrl(): String
        fun getRefreshTime(): String
        fun getRankTag(): HotRankTagBeanNew
        fun onDialogShown()
        fun onDialogHidden()
    }

    private var callback: ShareCallback? = null

    fun setShareCallback(callback: ShareCallback): MarketRankShareDialog = apply { this.callback = callback }

    fun show(fm: FragmentManager) {
        val cb = callback ?: return
        cb.onDialogShown()
        val list = cb.getBehaviorView()
        shareData.title = cb.getRankTitle()
        shareData.text = cb.getRankTips()
        shareData.setTargetUrl(cb.getShareUrl())
        shareData.file = snapshot(list)
        val header = TextView(list.context).apply {
            text = listOf("${cb.getRankTitle()} · ${cb.getRankTag().name}", cb.getRankTips(), cb.getRefreshTime())
                .filter { it.isNotBlank() }.joinToString("\n")
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
        }
        val panel = ThirdShareDialog.newInstance(shareData)
        panel.setHeaderView(header)
        fm.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                if (f === panel) {
                    fm.unregisterFragmentLifecycleCallbacks(this)
                    cb.onDialogHidden()
                }
            }
        }, false)
        panel.show(fm)
    }

    /** The list as a PNG in the app's cache (null before it is laid out). */
    private fun snapshot(view: View): File? {
        if (view.width <= 0 || view.height <= 0) return null
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(view.context.cacheDir, "market_rank_share.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        bitmap.recycle()
        return file
    }
}
