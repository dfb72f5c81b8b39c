package com.melritec.libnews.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.google.gson.JsonObject
import com.melritec.common.base.FBaseFragment
import com.melritec.common.mvp.BasePresenter
import com.melritec.libnews.R
import com.melritec.libnews.viewmodel.RedEnvelopeViewModel
import com.melritec.libsocial.core.SocialManager
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * One tab of SendRedEnvelopeActivity: the total amount and the number of envelopes, sent to the
 * live's room; the order the server answers is paid through WeChat (its pay result closes the page).
 */
class SendTaskRedEnvelopeFragment : FBaseFragment<BasePresenter<*>>() {

    companion object {
        /** position 0 ordinary envelopes, 1 task envelopes; nothing in the form reads the live's times. */
        fun newInstance(liveId: String, payerType: Int, startedAt: Long, position: Int, publishedAt: Long): SendTaskRedEnvelopeFragment {
            val args = Bundle()
            args.putString("liveId", liveId)
            args.putInt("payerType", payerType)
            args.putInt("position", position)
            return SendTaskRedEnvelopeFragment().also { it.arguments = args }
        }
    }

    private var liveId = ""
    private var payerType = 1
    private var position = 0
    private val viewModel by lazy { getActivityViewModel(RedEnvelopeViewModel::class.java) }

    override fun getLayoutId(): Int = R.layout.frag_send_red_envelope

    override fun initParams(arguments: Bundle?) {
        liveId = arguments?.getString("liveId").orEmpty()
        payerType = arguments?.getInt("payerType", 1) ?: 1
        position = arguments?.getInt("position") ?: 0
    }

    override fun initViews() {
        val amount = mRootView.findViewById<EditText>(R.id.et_red_envelope_amount)!!
        val count = mRootView.findViewById<EditText>(R.id.et_red_envelope_count)!!
        mRootView.findViewById<View>(R.id.tv_red_envelope_send)!!.setOnClickListener {
            viewModel.send(liveId, payerType, position, amount.text.toString(), count.text.toString())
        }
    }

    override fun initObserver() {
        // An order is paid once: it is taken from the view model, so a recreated page doesn't send it again.
        viewModel.getOrderLiveData().observe(this) { order ->
            if (order?.get("type")?.asInt == position) {
                viewModel.getOrderLiveData().value = null
                pay(order)
            }
        }
    }

    private fun pay(order: JsonObject) {
        val req = PayReq()
        req.appId = SocialManager.getInstance().config?.appId
        req.prepayId = order.get("prepay_id")?.asString
        req.extData = order.toString()
        WXAPIFactory.createWXAPI(requireContext(), req.appId, false).sendReq(req)
    }
}
