/*
 * A bottom dialog with a text field and a send button: each tap hands the trimmed text to
 * SendTextCallback. A global layout listener on the content view measures the keyboard from the
 * window's visible frame and reports each new height to KeyboardHeightCallback. Dismissing reports
 * 0, so the caller can move its chat back down. The listener lives from onCreateView to
 * onDestroyView.
 */
package com.melritec.market.mvp.ui.widget.liveTrading

import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.melritec.common.kotlin.extends_.findView
import com.melritec.market.R

/** The live trading room's chat input: a message typed and sent, the keyboard's height told as it changes. */
class LiveTradingInputSpeakDialog : DialogFragment() {

    interface SendTextCallback {
        fun onTextSent(sendText: String)
    }

    interface KeyboardHeightCallback {
        fun onKeyboardHeightChanged(keyboardHeight: Int)
    }

    private var sendTextCallback: SendTextCallback? = null
    private var keyboardHeightCallback: KeyboardHeightCallback? = null
    /**
     * This is the last height reported, so layout passes that keep the same keyboard height don't
     * call back again.
     */
    private var keyboardHeight = 0

    // The keyboard's height: what the window's visible frame lost at its bottom.
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        // Until the dialog has a window there is nothing to measure, and the pass is skipped.
        val decor = dialog?.window?.decorView ?: return@OnGlobalLayoutListener
        val frame = Rect()
        decor.getWindowVisibleDisplayFrame(frame)
        // For example, a 2400 px screen with the visible frame ending at 1500 reports 900. A frame
        // reaching the screen's bottom or past it reports 0, never a negative height.
        reportKeyboardHeight(maxOf(0, decor.resources.displayMetrics.heightPixels - frame.bottom))
    }

    fun setSendTextCallback(callback: SendTextCallback) {
        sendTextCallback = callback
    }

    fun setKeyboardHeightCallback(callback: KeyboardHeightCallback) {
        keyboardHeightCallback = callback
    }

    private fun reportKeyboardHeight(height: Int) {
        // Only changes are passed on, so the 0 sent by onDismiss reaches the callback only when a
        // non-zero height was last reported.
        if (height != keyboardHeight) {
            keyboardHeight = height
            keyboardHeightCallback?.onKeyboardHeightChanged(height)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.market_dialog_live_trading_input_speak, container, false)
        val input = view.findView<EditText>(R.id.et_input)
        view.findView<View>(R.id.tv_send).setOnClickListener {
            // Blank messages are not sent.
            val text = input.text.toString().trim()
            if (text.isNotEmpty()) {
                sendTextCallback?.onTextSent(text)
            }
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        // Focusing the field, together with SOFT_INPUT_STATE_VISIBLE in onStart, asks for the
        // keyboard as soon as the dialog opens.
        input.requestFocus()
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            // The window spans the full width, sits at the bottom and is as tall as its content.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // ADJUST_RESIZE resizes the window for the keyboard instead of panning it.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
    }

    override fun onDestroyView() {
        // Removed here because it was added to this view in onCreateView; a later view gets its
        // own listener.
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The keyboard goes with the input: the chat comes back down.
        reportKeyboardHeight(0)
    }

    companion object {
        @JvmStatic
        fun newInstance() = LiveTradingInputSpeakDialog()
    }
}
