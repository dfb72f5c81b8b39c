package com.melritec.mdtrade.widget.normal

import android.graphics.Rect
import android.widget.EditText
import androidx.lifecycle.LifecycleOwner
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.uiLib.keyboard.InputControlState
import java.lang.ref.WeakReference

/**
 * Binds the order page's inputs (price, quantity, trigger prices ...) to its number keyboard: a
 * field focused opens the keyboard and is scrolled into view above it.
 */
object DealInputHelper {
    private val fields = mutableListOf<WeakReference<EditText>>()

    @JvmStatic
    fun bindInputs(
        owner: LifecycleOwner?, keyboard: InputControlState?, container: android.view.View?,
        viewModel: StockDealViewModel?, listener: QuickFillView.OnFillListener?, vararg inputs: DealBaseInputView?
    ) {
        keyboard ?: return
        for (input in inputs) {
            val field = input?.inputEt ?: continue
            field.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) v.post { v.requestRectangleOnScreen(Rect(0, 0, v.width, v.height)) }
            }
            keyboard.attach(field)
            fields.add(WeakReference(field))
        }
    }

    /** The page is gone: its fields no longer move the keyboard. */
    @JvmStatic
    fun release() {
        fields.forEach { it.get()?.onFocusChangeListener = null }
        fields.clear()
    }
}
