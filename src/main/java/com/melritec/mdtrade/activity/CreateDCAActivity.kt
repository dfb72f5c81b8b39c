/*
 * Hosts the DCA plan form. Routed arguments supply a counter id and, optionally, an existing
 * CommonDcaDetail. initViews makes sure a detail exists, turns it into a CreateDCAFragment in the
 * container, and then sets up the help and back icons through initButtons. initParams mirrors a
 * few detail values into string fields.
 */
package com.melritec.mdtrade.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.base.MBaseActivity
import com.melritec.common.manager.ConfigManager
import com.melritec.common.router.ServiceRouter
import com.melritec.common.utils.dca.CommonDcaDetail
import com.melritec.mdtrade.fragment.CreateDCAFragment
import com.melritec.trade.R
import com.melritec.trade.databinding.TradeCreateDcaActivityBinding
import kotlin.jvm.JvmField

@Route(path = "/trade/dca")
class CreateDCAActivity : MBaseActivity<TradeCreateDcaActivityBinding>() {

    @JvmField
    @Autowired(name = "counter_id")
    var counterId: String? = null

    @JvmField
    @Autowired(name = "currDcaCreateDetail")
    var mCommonDcaDetail: CommonDcaDetail? = null
    /**
     * mCounterId, lastDone and prevClose are set only by initParams, and only from a routed
     * detail. String templates turn a null source value into the text "null". All three stay empty
     * when no detail was routed in.
     */
    var mCounterId: String = ""
    var stockName: String = ""
    var lastDone: String = ""
    var prevClose: String = ""

    override fun initParams() {
        super.initParams()
        mCommonDcaDetail?.apply {
            mCounterId = "${this.counterId}"
            lastDone = "${this.lastDonePrice}"
            prevClose = "${this.prevClosePrice}"
        }
    }

    override fun getLayoutId(): Int = R.layout.trade_create_dca_activity
    override fun initViews() {
        // Without a detail passed in, start a new plan for the routed counter id
        if (mCommonDcaDetail == null) {
            // From here on mCommonDcaDetail is non-null, so the apply block below always builds
            // and commits the fragment.
            mCommonDcaDetail = CommonDcaDetail().also {
                it.counterId = counterId
            }
        }
        val fm: FragmentManager = (context as FragmentActivity).supportFragmentManager
        val transition = fm.beginTransaction()
        mCommonDcaDetail?.apply {
            // A detail marked isModify swaps in the modify title; otherwise the layout's own title
            // stays.
            if (this.isModify) {
                mBinding.tvTitle.text = getString(R.string.trade_dca_title_modify)
            }
            val dcaFragment = CreateDCAFragment.newInstance(this)
            transition.replace(R.id.fl_create_dca_container, dcaFragment)
            transition.commit()
        }
        this.initButtons()
    }
    companion object {
        private const val TAG = "CreateDCAActivity_:"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun initButtons() {
        // The help icon shows only when the partner config has a non-empty "rsp_plan" value, which
        // a tap opens as a web page.
        val url: String = ConfigManager.partner().getConfig("rsp_plan")
        if (url.isNotEmpty()) {
            mBinding.ivHelp.visibility = View.VISIBLE
            mBinding.ivHelp.setOnClickListener {
                ServiceRouter.webPage(url).navigation()
            }
        } else {
            mBinding.ivHelp.visibility = View.GONE
        }
        mBinding.ivBack.setOnClickListener {
            finish()
        }
    }
}
