/*
 * Data flows from the arguments, read in onCreate, to the stock code line set in onViewCreated,
 * and then to create, which reads the frequency radio group, the amount field and the day field
 * and passes them to createDcaPlan. On success the same detail object is updated with the returned
 * plan and handed to the success route before the host activity finishes. The request is bound to
 * the view's lifecycle owner rather than the fragment's.
 */
package com.melritec.mdtrade.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import callback.RequestCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.melritec.common.utils.ToastUtils
import com.melritec.common.utils.dca.CommonDcaDetail
import com.melritec.mdtrade.data.api.OrderApi
import com.melritec.mdtrade.data.entity.DCA_FREQUENCY_DAILY
import com.melritec.mdtrade.data.entity.DCA_FREQUENCY_MONTHLY
import com.melritec.mdtrade.data.entity.DCA_FREQUENCY_WEEKLY
import com.melritec.mdtrade.data.entity.PlanItem
import com.melritec.trade.R
import event.HideEvent
import eventbus.EventBusRegistry

/**
 * The create-plan form of CreateDCAActivity: what each investment puts into the detail's counter, how often
 * (daily, weekly or monthly) and on which day. Create sends it to the server; the kept plan fills the detail, the
 * stock's pages hear of it (the plan card reloads) and the page closes. A refusal shows the server's message.
 */
class CreateDCAFragment : Fragment() {

    /**
     * Null when the arguments hold no detail; then the stock line stays empty and create returns
     * at once.
     */
    private var dcaDetail: CommonDcaDetail? = null

    companion object {
        private const val DCA_DETAIL_KEY = "currDcaCreateDetail"

        @JvmStatic
        fun newInstance(detail: CommonDcaDetail): CreateDCAFragment {
            val fragment = CreateDCAFragment()
            // Stored in the arguments so that the detail is restored when the system recreates the
            // fragment.
            fragment.arguments = Bundle().apply { putParcelable(DCA_DETAIL_KEY, detail) }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // From Android 13 the typed getParcelable is used; older versions fall back to the untyped
        // call.
        dcaDetail = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable(DCA_DETAIL_KEY, CommonDcaDetail::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable(DCA_DETAIL_KEY)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.trade_fragment_create_dca, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_dca_stock)!!.text = dcaDetail?.stockCode()
        view.findViewById<View>(R.id.btn_dca_create)!!.setOnClickListener { create(view) }
    }

    private fun create(view: View) {
        val detail = dcaDetail ?: return
        // Any checked id other than daily or weekly becomes monthly, including -1 when no button
        // is checked.
        val frequency = when (view.findViewById<RadioGroup>(R.id.rg_dca_frequency)!!.checkedRadioButtonId) {
            R.id.rb_dca_daily -> DCA_FREQUENCY_DAILY
            R.id.rb_dca_weekly -> DCA_FREQUENCY_WEEKLY
            else -> DCA_FREQUENCY_MONTHLY
        }
        // The amount is sent as typed, only trimmed, with no local check.
        val amount = view.findViewById<EditText>(R.id.et_dca_amount)!!.text.toString().trim()
        // Blank or non-numeric day text becomes 0; for example, 15 gives 15 and letters give 0.
        val day = view.findViewById<EditText>(R.id.et_dca_day)!!.text.toString().trim().toIntOrNull() ?: 0
        OrderApi.getInstance().createDcaPlan(detail.counterId, amount, frequency, day)
            .bindLifecycle(viewLifecycleOwner)
            .enqueue(object : RequestCallback<PlanItem>() {
                override fun onReqSuccess(result: PlanItem?) {
                    // A success with no body leaves the page open and the detail unchanged.
                    result ?: return
                    detail.setPlan(result.plan_id, result.amount, result.currency, result.frequency,
                        result.invest_day, result.next_run_time)
                    EventBusRegistry.post(HideEvent(detail.counterId))
                    ARouter.getInstance().build("/trade/dca/dca_create_success")
                        .withParcelable("dcaCreateDetail", detail).navigation(activity)
                    // The success page is launched from this activity before it finishes, so back
                    // leads past the form, not to it.
                    activity?.finish()
                }

                override fun onReqFailed(code: Int, message: String?) {
                    ToastUtils.showToast(message)
                }
            })
    }
}
