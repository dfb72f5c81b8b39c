/*
 * Dialog reporting a failed order. newInstance stores up to five optional strings in the arguments
 * Bundle and sets the right button. Each onStart reads the strings back into the dialog_deal_fail
 * layout. The Bundle keys live in the companion object, can be replaced through its setters and
 * are shared by every instance. A key changed between newInstance and onStart therefore makes the
 * lookup miss the stored value.
 */
package com.melritec.mdtrade.widget.normal

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.melritec.common.kotlin.extends_.findView
import com.melritec.common.uiLib.dialog.BaseDialog
import com.melritec.trade.R

class DealFailDialog : BaseDialog() {


    companion object {
        /**
         * Mutable keys shared by all dialogs of this class; the setters and getters below read and
         * replace them.
         */
        private var titleKey = "title"
        private var counterNameKey = "counterName"
        private var operateKey = "operate"
        private var amountKey = "amount"
        private var msgKey = "msg"

        /**
         * Every value may be null; the arguments are stored under the keys current at this moment.
         */
        fun newInstance(title: String?, counterName: String?, operate: String?, amount: String?, msg: String?): DealFailDialog {
            val dialog = DealFailDialog()
            val bundle = Bundle()
            bundle.putString(titleKey, title)
            bundle.putString(counterNameKey, counterName)
            bundle.putString(operateKey, operate)
            bundle.putString(amountKey, amount)
            bundle.putString(msgKey, msg)
            dialog.arguments = bundle
            // Configures the right button with the common_i_know text.
            dialog.setDismissRightBtn(R.string.common_i_know)
            return dialog
        }

        fun setTitleKey(key: String) {
            titleKey = key
        }

        fun setOperateKey(key: String) {
            operateKey = key
        }

        fun setAmountKey(key: String) {
            amountKey = key
        }

        fun setCounterNameKey(key: String) {
            counterNameKey = key
        }

        fun setMsgKey(key: String) {
            msgKey = key
        }

        fun getTitleKey(): String {
            return titleKey
        }

        fun getCounterNameKey(): String {
            return counterNameKey
        }

        fun getOperateKey(): String {
            return operateKey
        }

        fun getAmountKey(): String {
            return amountKey
        }

        fun getMsgKey(): String {
            return msgKey
        }
    }

    override fun preInit() {

    }

    override fun getContentLayoutResId(): Int {
        return R.layout.dialog_deal_fail
    }

    /**
     * Views are filled on every start, so showing the dialog again re-applies the argument texts.
     */
    override fun onStart() {
        super.onStart()
        initView()
    }

    private fun initView() {
        if (arguments != null) {
            val title = arguments!!.getString(titleKey)
            // Only a non-null title replaces the layout's text; an empty string is still set.
            if (title != null) {
                rootView.findView<TextView>(R.id.tv_order_fail).setText(title)
            }
        }

        if (arguments != null) {
            val orderFailMsg = arguments!!.getString(msgKey)
            // Like the title, a non-null message replaces the layout text even when empty.
            if (orderFailMsg != null) {
                rootView.findView<TextView>(R.id.tv_msg).setText(orderFailMsg)
            }
        }

        if (arguments != null) {
            val counterId = arguments!!.getString(counterNameKey)
            // Counter, operate and amount rows become visible only for non-empty values; null and
            // empty both leave the row as the layout defines it.
            if (!TextUtils.isEmpty(counterId)) {
                rootView.findView<LinearLayout>(R.id.ll_order_counter).setVisibility(View.VISIBLE)
                rootView.findView<TextView>(R.id.tv_order_counter).setText(counterId ?: "")
            }
        }

        if (arguments != null) {
            val operate = arguments!!.getString(operateKey)
            if (!TextUtils.isEmpty(operate)) {
                rootView.findView<LinearLayout>(R.id.ll_order_operate).setVisibility(View.VISIBLE)
                rootView.findView<TextView>(R.id.tv_order_operate).setText(operate ?: "")
            }
        }

        if (arguments != null) {
            val amount = arguments!!.getString(amountKey)
            if (!TextUtils.isEmpty(amount)) {
                rootView.findView<LinearLayout>(R.id.ll_order_amount).setVisibility(View.VISIBLE)
                rootView.findView<TextView>(R.id.tv_order_amount).setText(amount ?: "")
            }
        }
    }
}
