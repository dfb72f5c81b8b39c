package com.melritec.market.mvp.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.melritec.common.base.BaseBottomSheetDialogFragment
import com.melritec.market.R
import com.melritec.market.mvvm.entity.StockScoreAgreementData
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel

/**
 * The rating's terms ([agreement]) under [title]: "Agree" accepts version [index] and, once the server has taken it,
 * closes with result(true); "Cancel" closes with result(false).
 */
class ScoreComplianceDialog(
    private val viewModel: StockDetailDataViewModel? = null,
    private val agreement: StockScoreAgreementData? = null,
    private val title: String? = null,
    private val index: Int = 0,
    private val result: (Boolean) -> Unit = {}
) : BaseBottomSheetDialogFragment() {

    fun show(context: Context?) {
        (context as? FragmentActivity)?.let { show(it.supportFragmentManager, "ScoreComplianceDialog") }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // What it was opened with isn't kept over a re-creation (rotation, restore), so a re-created one closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_score_compliance, container, false)
        view.requireViewById<TextView>(R.id.tv_title).text = agreement?.title ?: title
        view.requireViewById<TextView>(R.id.tv_content).text = agreement?.content
        view.requireViewById<View>(R.id.btn_cancel).setOnClickListener {
            dismiss()
            result(false)
        }
        view.requireViewById<View>(R.id.btn_agree).setOnClickListener {
            viewModel?.signAgreement(index) { ok ->
                if (ok) dismissAllowingStateLoss()
                result(ok)
            }
        }
        return view
    }
}
