/*
 * Edits four custom quick-entry quantities and returns them to the calling fragment. start passes
 * the current list in, and initParams pads it to four entries. initViews fills the four inputs
 * from that list and writes every edit straight back into it by index. doFinish returns the list
 * with RESULT_OK, whether the user leaves with the title bar button or the back key.
 */
package com.melritec.mdtrade.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import com.melritec.common.base.FBaseActivity
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.common.kotlin.extends_.safeSet
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.utils.EditTextUtils
import com.melritec.common.utils.ToastUtils
import com.melritec.core.uitls.CollectionUtils
import com.melritec.trade.R
import com.melritec.trade.databinding.DealTradeIntradayCustomQtySettingBinding

/**
 * @Description 自定义快捷录入数量设置，共四项
 */
class IntradayCustomQtySettingActivity : FBaseActivity<BasePresenter<*>>() {

    companion object {

        /**
         * The fragment gets the edited list back under the same "numsList" key in onActivityResult
         * with this requestCode; a null list is accepted and treated as empty.
         */
        fun start(fragment: Fragment, numsList: ArrayList<String>?, requestCode: Int) {
            val intent = Intent(fragment.context, IntradayCustomQtySettingActivity::class.java)
            intent.putStringArrayListExtra("numsList", numsList)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    private lateinit var mBinding: DealTradeIntradayCustomQtySettingBinding

    /**
     * The same object read from the intent, so the padding in initParams and the edits in the
     * watchers both land in the list that is returned.
     */
    private var numsList: ArrayList<String>? = null

    override fun getLayoutId(): Int {
        return 0
    }

    override fun initContentView() {
        mBinding = DealTradeIntradayCustomQtySettingBinding.inflate(LayoutInflater.from(this))
        setContentView(mBinding.root)
    }

    override fun initParams() {
        val list = intent.getStringArrayListExtra("numsList") ?: arrayListOf<String>()
        numsList = list
        // pad the list so that there is always an entry for each of the four inputs
        val space = 4 - list.size
        if (space > 0) {
            for (i in 0 until space) {
                list.add("")
            }
        }

    }

    override fun initViews() {
        mBinding.titleBar.apply {
            titleBarLeftBtn.setOnClickListener {
                doFinish()
            }
        }
        // One filter array shared by all four inputs, built from NumberRangeInputFilter with the
        // bounds 1 and 99999999.
        val filter = arrayOf<InputFilter>(EditTextUtils.NumberRangeInputFilter(1, 99999999))
        mBinding.apply {
            qtyInput1.filters = filter
            qtyInput2.filters = filter
            qtyInput3.filters = filter
            qtyInput4.filters = filter
        }
        // The texts are set before the watchers are attached, so filling the fields does not write
        // back into the list.
        EditTextUtils.setText(mBinding.qtyInput1, numsList.safeGet(0))
        EditTextUtils.setText(mBinding.qtyInput2, numsList.safeGet(1))
        EditTextUtils.setText(mBinding.qtyInput3, numsList.safeGet(2))
        EditTextUtils.setText(mBinding.qtyInput4, numsList.safeGet(3))

        mBinding.qtyInput1.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // A cleared field stores an empty string at this index.
                numsList.safeSet(0, s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        mBinding.qtyInput2.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                numsList.safeSet(1, s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        mBinding.qtyInput3.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                numsList.safeSet(2, s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        mBinding.qtyInput4.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                numsList.safeSet(3, s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Back does the same as the title bar button, so leaving always returns RESULT_OK with the
     * list.
     */
    override fun onBackPressed() {
        doFinish()
    }

    fun doFinish() {
        // After initParams the list holds at least four entries, empty ones included.
        if (!CollectionUtils.isEmpty(numsList)) {
            ToastUtils.showToast(R.string.common_save_success)
        }
        val data = Intent()
        data.putStringArrayListExtra("numsList", numsList)
        setResult(Activity.RESULT_OK, data)
        finish()
    }
}
