/*
 * Shows two depth-order pages for one counter in a pager below a tab strip. Routing or start()
 * supplies counterId and index, and initViews passes the id to d, builds the tabs and the pager,
 * then opens the page at index. Tab taps move the pager and post a TabChangeEvent on the default
 * EventBus. Page swipes move the tab strip, so the two stay in step. onDestroy drops the quote
 * subscriptions registered for this activity.
 */
package com.melritec.market.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.tabindicator.OnTabChangeListener
import com.melritec.common.base.MBaseActivity
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.market.R
import com.melritec.market.databinding.ActivityDepthOrderDetailBinding
import com.melritec.market.mvp.ui.fragment.DepthOrderDetailFragment
import event.TabChangeEvent
import org.greenrobot.eventbus.EventBus

/**
 * 买卖档明细
 */
@Route(path ="/market/depth_order_detail")
class DepthOrderDetailActivity : MBaseActivity<ActivityDepthOrderDetailBinding>(){
    /**
     * Page to open first: 0 opens the first tab and 1 the second. Defaults to 0 when no extra is
     * given.
     */
    @JvmField @Autowired(name = "index")
    var index = 0
    @JvmField @Autowired(name = "counterId")
    var counterId = ""
    companion object {
        /**
         * Both values are put under the same keys that the injector reads back.
         */
        fun start(context: Context, counterId: String?, index: Int?) {
            context.startActivity(Intent(context, DepthOrderDetailActivity::class.java).apply {
                putExtra("counterId", counterId)
                putExtra("index", index)
            })
        }
    }
    override fun getLayoutId(): Int = R.layout.activity_depth_order_detail

    override fun initDataBinding() {
    }

    override fun initViews() {
        mBinding.a.setOnClickListener{
            finish()
        }
        mBinding.d.setCounterId(counterId)
        setupTabs()
        // Assigned after setupTabs so the adapter already exists; with an empty counterId no
        // adapter is set.
        mBinding.e.currentItem = index
    }

    private fun setupTabs() {
        val titles = mutableListOf<String>()
        // Title order must match getItem: the first tab shows type 1 and the second shows type 2.
        titles.add(getString(R.string.market_depth_level))
        titles.add(getString(R.string.market_depth_level_details))
        mBinding?.c?.setTabs(titles)
        mBinding?.c?.setOnTabChangeListener(object : OnTabChangeListener {
            override fun onTabChanged(position: Int) {
                mBinding?.e?.setCurrentItem(position)
                // Components listening for TabChangeEvent learn the newly chosen position.
                EventBus.getDefault().post(TabChangeEvent(position))
            }
        })
        setupViewPager()
    }

    private fun setupViewPager() {
        // Without a counter id no pages are built and the pager stays empty.
        if(!TextUtils.isEmpty(counterId)){
            // Only the visible page reaches the resumed state; the other page stays at most
            // started.
            val adapter = object : FragmentStatePagerAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount(): Int {
                    return 2
                }

                override fun getItem(position: Int): Fragment {
                    return when (position) {
                        0 -> {
                            DepthOrderDetailFragment.newInstance(counterId,1)
                        }
                        1 -> {
                            DepthOrderDetailFragment.newInstance(counterId,2)
                        }
                        else -> Fragment()
                    }
                }
            }
            mBinding?.e?.adapter = adapter
            mBinding?.e?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    // Mirrors swipes onto the tab strip.
                    mBinding?.c?.setCurrentItem(position)
                }
            })
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every quote subscription keyed by this activity.
        QuoteDataCenter.getInstance().unsubscribeAll(this)
    }

}
