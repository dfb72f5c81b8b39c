/*
 * Shows intraday settings on two swipeable pages, general and exclusive, each an
 * IntradaySettingFragment made by a FragmentStateAdapter. Page 0 always gets a fragment with all
 * arguments null. Page 1 gets the counter extras from startWithParams, or nulls and lot size 0
 * when launched through start. The segment control b and the pager d are kept in step both ways,
 * and currentPage follows whichever moved last.
 */
package com.melritec.mdtrade.activity

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.melritec.common.base.FBaseActivity
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.router.UrlRouter
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.mdtrade.fragment.IntradaySettingFragment
import com.melritec.trade.R
import com.melritec.trade.databinding.TradeActivityIntradaySettingAllBinding
import global.longbridge.libpierui.segment.SegmentItem

/**
 * 日内交易设置页面
 */
class IntradaySettingAllActivity : FBaseActivity<BasePresenter<*>>() {

    private var currentPage: Int = 0
    private lateinit var mBinding: TradeActivityIntradaySettingAllBinding

    override fun getLayoutId(): Int {
        return 0
    }

    private fun onBackClick() {
        onBackPressed()
    }

    private fun onIntroClick() {
        UrlRouter.open(this, ConfigManager2.getInstance().getUrl("day_trade_introduction"))
    }

    override fun initContentView() {
        mBinding = TradeActivityIntradaySettingAllBinding.inflate(LayoutInflater.from(this)).apply {
            setContentView(root)
        }
    }

    override fun initParams() {

    }

    fun initSegmentTab(){
        // Tapping a segment smoothly scrolls the pager, which also fires onPageSelected below and
        // selects the same segment again.
        mBinding.b.setOnSegItemClickListener { item, position ->
            mBinding.d.setCurrentItem(position, true)
            currentPage = position
        }
        val list =  arrayListOf<SegmentItem>()
        // Item order must match the adapter positions: general at 0, exclusive at 1.
        list.add(SegmentItem(getString(R.string.trade_general_settings), "0"))
        list.add(SegmentItem(getString(R.string.trade_exclusive_settings), "1"))
        mBinding.b.setItems(list)
        // Swipes update the segment selection so both controls show the same page.
        mBinding.d.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mBinding.b.setSelectedItem(position)
                currentPage = position
            }
        })
    }

    override fun initViews() {
        mBinding.c.titleBarLeftBtn.setOnClickListener {
            onBackClick()
        }
        mBinding.c.titleBarRightBtn.setOnClickListener {
            onIntroClick()
        }

        if(LanguageUtils.isEnglish()){
            mBinding.c.titleBarRightBtn.textSize = 12f
        }

        mBinding.d.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return 2
            }

            override fun createFragment(position: Int): Fragment {
                return if (position == 0){
                    IntradaySettingFragment.newInstance(null, null, null, null)
                }
                else{
                    // Extras are read with the camelCase EXTRA_ keys; a missing lot size arrives
                    // here as 0, unlike IntradaySettingActivity, which raises it to 1.
                    IntradaySettingFragment.newInstance(intent.getStringExtra(EXTRA_COUNTER_NAME),
                        intent.getStringExtra(EXTRA_COUNTER_ID), intent.getStringExtra(EXTRA_SUB_MARKET), intent.getIntExtra(EXTRA_LOT_SIZE, 0))
                }
            }
        }
        initSegmentTab()
    }

    override fun onDestroy() {
        super.onDestroy()
        mBinding.d.adapter = null
    }

    companion object IntradaySettingAllActivityLauncher {
        /**
         * Launches without extras, so the exclusive page gets null counter fields and lot size 0.
         */
        fun start(context: Context){
            val intent = Intent(context, IntradaySettingAllActivity::class.java)
            context.startActivity(intent)
        }
        /**
         * lot_size is Int? and may be null; createFragment then reads it back as 0.
         */
        fun startWithParams(context: Context, counterId: String?, counterName: String?, sub_market: String?, lot_size: Int?){
            val intent = Intent(context, IntradaySettingAllActivity::class.java)
            intent.putExtra(EXTRA_COUNTER_ID, counterId)
            intent.putExtra(EXTRA_COUNTER_NAME, counterName)
            intent.putExtra(EXTRA_SUB_MARKET, sub_market)
            intent.putExtra(EXTRA_LOT_SIZE, lot_size)
            context.startActivity(intent)
        }

        const val EXTRA_COUNTER_ID = "counterId"
        const val EXTRA_COUNTER_NAME = "counterName"
        const val EXTRA_SUB_MARKET = "subMarket"
        const val EXTRA_LOT_SIZE = "lotSize"
    }
}
