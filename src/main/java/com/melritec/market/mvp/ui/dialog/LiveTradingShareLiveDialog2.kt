package com.melritec.market.mvp.ui.dialog

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.melritec.common.dialog.ThirdShareDialog
import share.ShareData

/**
 * Shares the live room as a card: its panels (the stock's info, the chart, the trades) drawn one below the other
 * above the share panel, the card on white.
 */
class LiveTradingShareLiveDialog2(
    private val counterId: String?,
    private val stockName: String?,
    private vararg val panels: View
) {
    fun show(manager: FragmentManager) {
        val shown = panels.filter { it.width > 0 && it.height > 0 }
        val card = ImageView(panels[0].context)
        if (shown.isNotEmpty()) {
            val bitmap = Bitmap.createBitmap(shown.maxOf { it.width }, shown.sumOf { it.height }, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.WHITE)
            for (panel in shown) {
                panel.draw(canvas)
                canvas.translate(0f, panel.height.toFloat())
            }
            card.setImageBitmap(bitmap)
        }
        val data = ShareData()
        data.counter_id = counterId
        data.stockName = stockName
        val dialog = ThirdShareDialog.newInstance(data)
        dialog.setHeaderView(card)
        dialog.show(manager)
    }
}
