/*
 * Shows the result screen after a DCA plan is created. The detail routed in under
 * "dcaCreateDetail" goes unchanged, and possibly null, into a CreateDCASuccessFragment that fills
 * the container. The title bar's left button closes the activity.
 */
package com.melritec.mdtrade.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.base.MBaseActivity
import com.melritec.common.utils.dca.CommonDcaDetail
import com.melritec.core.uitls.LogUtils
import com.melritec.mdtrade.fragment.CreateDCASuccessFragment
import com.melritec.trade.R
import com.melritec.trade.databinding.TradeCreateDcaSuccessActivityBinding
import kotlin.jvm.JvmField

@Route(path = "/trade/dca/dca_create_success")
class CreateDCASuccessActivity : MBaseActivity<TradeCreateDcaSuccessActivityBinding>() {
    companion object {
        private const val TAG = "CreateDCASuccessActivity_:"
        /**
         * Same key that CreateDCAActivity reads its detail from.
         */
        private const val currDcaCreateDetailKey = "currDcaCreateDetail"
    }

    /**
     * This route key differs from currDcaCreateDetailKey, so a detail sent under that key does not
     * fill this field.
     */
    @Autowired(name = "dcaCreateDetail")
    @JvmField
    var mCommonDcaDetail: CommonDcaDetail? = null
    override fun getLayoutId(): Int {
        return R.layout.trade_create_dca_success_activity
    }

    override fun initViews() {
        LogUtils.d(TAG, "initViews: ")
        val fm: FragmentManager = (context as FragmentActivity).supportFragmentManager
        val transition = fm.beginTransaction()
        
        // There is no null check here, so a missing detail reaches the fragment as null.
        var dcaSuccessFragment = CreateDCASuccessFragment.newInstance(mCommonDcaDetail)
        transition.replace(R.id.fl_create_dca_success_container, dcaSuccessFragment)

        transition.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.d(TAG, "onCreate: ")
        this.mBinding.titleBar.titleBarLeftBtn.setOnClickListener {
            finish()
        }
    }
}
