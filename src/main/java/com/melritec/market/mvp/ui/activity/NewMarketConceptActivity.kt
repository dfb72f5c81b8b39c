/*
 * Shows the hot concept list for one market in a single fragment, but only when "market_concept"
 * is enabled in ConfigManager2 together with "market_hk" or "market_us"; otherwise the activity
 * finishes during initViews. The market comes from the routed field or the intent extra, and the
 * title bar's right button reloads the fragment.
 */
package com.melritec.market.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.base.MBaseActivity
import com.melritec.common.manager.ConfigManager2
import com.melritec.market.R
import com.melritec.market.databinding.MarketNewConceptDetailBinding
import com.melritec.market.mvp.ui.fragment.HotConceptListFragment

@Route(path = "/market/concept")
class NewMarketConceptActivity : MBaseActivity<MarketNewConceptDetailBinding>() {
    private var conceptFragment: HotConceptListFragment? = null

    @Autowired(name = "market")
    @JvmField
    var mMarket: String = ""
    /**
     * Prefers the routed mMarket; if it is empty, it falls back to the "market" extra, then to an
     * empty string.
     */
    private val market: String
        get() {
            return if (TextUtils.isEmpty(mMarket)) {
                intent.getStringExtra("market") ?: ""
            } else mMarket
        }

    override fun initDataBinding() {}
    private fun refreshFragment() {
        // Does nothing while no fragment exists, as when initViews finished early.
        conceptFragment?.refresh()
    }

    override fun initViews() {
        if (!isConceptEnabled()) {
            finish()
            return
        }
        val fragment = HotConceptListFragment()
        val bundle = Bundle()
        bundle.putString("market", market)
        fragment.arguments = bundle
        // Kept so the title bar button can call refresh on this same instance.
        conceptFragment = fragment
        // commitAllowingStateLoss lets the transaction go through even after state was saved.
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, fragment, "TopicDetailFragment").commitAllowingStateLoss()
        mBinding.titleBar.titleBarRightBtn.setOnClickListener {
            refreshFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.market_new_concept_detail
    private fun isConceptEnabled(): Boolean {
        if (!ConfigManager2.getInstance().isEnabled("market_concept")) return false
        return ConfigManager2.getInstance().isEnabled("market_hk")
                || ConfigManager2.getInstance().isEnabled("market_us")
    }

    companion object {
        fun start(context: Context, market: String? = null) {
            val intent = Intent(context, NewMarketConceptActivity::class.java)
            // With a null market no extra is written, so the market getter yields an empty string
            // unless routing set mMarket.
            if (market != null) intent.putExtra("market", market)
            context.startActivity(intent)
        }
    }

}
