/*
 * Shows a top-anchored dialog holding a before/after bar and a minute chart, placed topMargin
 * pixels down by the argument that newInstance stores and onCreate reads. setListenerAndWatcher
 * registers the dialog as a live trading data watcher on the host, and onDismiss removes it, so
 * pushes reach it only while that registration stands. A market-time push for the host's market
 * whose trade status QuoteUtils.isClosed rejects closes the dialog after 150 ms. Tapping the bar
 * reports false to the watcher and closes the dialog as well.
 */
package com.melritec.market.mvp.ui.widget.liveTrading

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.AppCompatDialogFragment

import com.melritec.android.mdtrade.export.inter.StockDealHost
import com.melritec.android.mdtrade.export.inter.TradeViewListener
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.kotlin.extends_.findView
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.utils.DrawableUtils
import com.melritec.market.R

import lb.quote.gateway.MarketTimeOuterClass

class LiveTradingUsBaMinuteDialog : AppCompatDialogFragment(), TradeViewListener {
    /**
     * Pixel offset from the top of the window, read from arguments in onCreate and applied as the
     * window's y in onCreateView, which the fragment lifecycle runs later.
     */
    var topMargin: Int = 0
    /**
     * Supplies the counter id checked in onMarketTimeWS; while null, no watcher is registered and
     * nothing is removed on dismiss.
     */
    var listener: StockDealHost? = null
    var watcher: TradeViewListener? = null
    /**
     * Registers this dialog with the host immediately, whether or not it is shown yet; onDismiss
     * is the only place that registration is undone.
     */
    fun setListenerAndWatcher(listener: StockDealHost?, watcher: TradeViewListener) {
        this.listener = listener
        listener?.addLiveTradingDataWatcher(this)
        this.watcher = watcher
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.dialog_normal_theme)
        isCancelable = true
        // The !! throws when the fragment has no arguments bundle, so create it through
        // newInstance; a bundle without the key would yield 0.
        topMargin = arguments?.getInt("dialogTopMargin")!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The panels read the room from their context (an Activity), not the dialog's themed one.
        val v = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_lv_us_before_after_minute, container)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(true)
        // A transparent background plus zero decor padding lets the layout span the full width;
        // TOP gravity makes y an offset from the top edge, so a topMargin of 120 places the dialog
        // 120 px down.
        dialog?.window?.run {
            setBackgroundDrawableResource(com.melritec.common.R.color.transparent)
            setWindowAnimations(com.melritec.common.R.style.dialog_fragment_in_out_lv_us)
            this.decorView.setPadding(0, 0, 0, 0)
            val params = attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.TOP
            params.y = topMargin
            attributes = params
        }
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Gives the content panel a rounded background, with every radius argument set to 8dp.
        view.findView<View>(R.id.view_content).apply {
            background = DrawableUtils.createRoundRectDrawable(
                R.color.front_bg_color_1,
                dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8)
            )
        }
        // The bar receives this dialog as its TradeViewListener and is filled from the current
        // stock detail at once, rather than waiting for the next push.
        view.findView<LiveTradingUsBeforeAfterBar>(R.id.us_before_after_bar).apply {
            isClickable = false
            setWatcher(this@LiveTradingUsBaMinuteDialog)
            onFetchStockDetail()
            // Tapping the bar tells the watcher the minute dialog is no longer shown, then closes
            // the dialog.
            setOnClickListener {
                watcher?.usBeforeAfterMinuteDialogShow(false)
                dismiss()
            }
        }

        // The chart view gets the same immediate fill; its onFetchStockDetail also starts loading
        // its own data.
        view.findView<LiveTradingUsBaMinuteView>(R.id.minute_view).apply {
            onFetchStockDetail()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Undoes the registration from setListenerAndWatcher so the host stops calling
        // onMarketTimeWS once the dialog is gone.
        listener?.removeLiveTradingDataWatcher(this)
    }

    /**
     * Pushes for other markets are ignored. The dismissal is posted with a 150 ms delay on the
     * dialog's view, so if the view is null nothing is posted and the dialog stays open.
     */
    override fun onMarketTimeWS(data: MarketTimeOuterClass.MarketTime?) {
        if (QuoteUtils.isSameMarket(data?.market, listener?.getCounterId())) {
            if (!QuoteUtils.isClosed(data?.tradeStatus!!)) {
                view?.postDelayed({ dismiss() }, 150)
            }
        }
    }

    companion object {
        /**
         * Stores the margin under the key that onCreate reads; building the dialog any other way
         * leaves arguments null and makes onCreate throw.
         */
        fun newInstance(dialogTopMargin: Int): LiveTradingUsBaMinuteDialog {
            val dialog = LiveTradingUsBaMinuteDialog()
            val args = Bundle()
            args.putInt("dialogTopMargin", dialogTopMargin)
            dialog.arguments = args
            return dialog
        }
    }
}
