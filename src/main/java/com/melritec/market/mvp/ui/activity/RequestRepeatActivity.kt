/*
 * Shows the records returned by Log.getRecords as a list, where each record is a string paired
 * with a list of string pairs. It also offers a button that clears them. The records are copied
 * once, when the activity is constructed, so entries logged later appear only after the screen is
 * reopened.
 */
package com.melritec.market.mvp.ui.activity

import android.annotation.SuppressLint
import com.melritec.common.base.MBaseActivity
import com.melritec.common.kotlin.extends_.dp2px
import com.melritec.common.kotlin.recycler.addDivider
import com.melritec.core.uitls.Log
import com.melritec.market.R
import com.melritec.market.databinding.AcRequestRepeatBinding
import kotlin.Pair
import unnamed.setOnDebounceClickListener
import java.util.ArrayList

@SuppressLint("SetTextI18n")
class RequestRepeatActivity : MBaseActivity<AcRequestRepeatBinding>() {
    /**
     * addAll copies the current entries into a new list, so a later Log.clear does not empty what
     * this adapter shows.
     */
    private val records: ArrayList<Pair<String, ArrayList<Pair<String, String>>>> = ArrayList<Pair<String, ArrayList<Pair<String, String>>>>().apply { addAll(Log.getRecords()) }
    override fun getLayoutId(): Int {
        return R.layout.ac_request_repeat
    }

    override fun initDataBinding() {
    }

    override fun initViews() {
        // After clearing, the screen closes instead of refreshing, because the copied records
        // would no longer match the log.
        mBinding.clearLog.setOnDebounceClickListener {
            Log.clear()
            showMsg("OK，已清除日志")
            finish()
        }

        mBinding.rvDatas.run {
            addDivider(1.dp2px(), R.color.line_color)
            adapter = RequestRepeatAdapter(records)
        }
    }

}
