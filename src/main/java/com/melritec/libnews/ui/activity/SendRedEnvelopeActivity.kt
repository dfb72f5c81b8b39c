/*
 * Lets the user send red envelopes for a live session, using two tabs, each a
 * SendTaskRedEnvelopeFragment built from the intent's live parameters and its tab position. A
 * SwitchIndicator and a ViewPager drive each other: checking an item moves the pager, and
 * selecting a page checks the item. Fragments are created once per position and kept in a
 * SparseArray. An amount-tip LiveData from RedEnvelopeViewModel sets the tip text. A successful
 * PaySuccessEvent from EventBus closes the screen.
 */
package com.melritec.libnews.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.base.FBaseFragment
import com.melritec.common.base.MBaseActivity
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.uiLib.indicate.SwitchIndicator
import com.melritec.libnews.R
import com.melritec.libnews.databinding.ActSendRedEnvelopeBinding
import com.melritec.libnews.ui.fragment.SendTaskRedEnvelopeFragment
import com.melritec.libnews.viewmodel.RedEnvelopeViewModel
import payevent.PaySuccessEvent
import global.longbridge.libpierui.adapter.BaseTabAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import appcontext.AppContextHolder

@Route(path = "/news_live/send_red_envelope")
class SendRedEnvelopeActivity : MBaseActivity<ActSendRedEnvelopeBinding>() {

    companion object {
        /**
         * The four extra keys must match the ones read in initParams.
         */
        fun start(context: Context, id:String, payer_type:Int, startedAt:Long, publishedAt:Long){
            val intent = Intent(context,SendRedEnvelopeActivity::class.java)
            intent.putExtra("liveId",id)
            intent.putExtra("payerType",payer_type)
            intent.putExtra("startedAt",startedAt)
            intent.putExtra("publishedAt",publishedAt)
            context.startActivity(intent)
        }

    }


    /**
     * These defaults stay in place when an extra is missing.
     */
    private var liveId: String = ""
    private var payerType = 1
    private var startedAt: Long = 0
    private var publishedAt: Long = 0
    /**
     * tabCount sets the adapter count, the offscreen page limit and the initial cache capacity
     * together.
     */
    private var tabCount = 2
    private var currentTabIndex = 0
    /**
     * The cache is created on first use and keyed by tab position.
     */
    private var fragmentCache: SparseArray<FBaseFragment<out BasePresenter<*>>>? = null
    private var viewModel: RedEnvelopeViewModel? = null

    override fun getLayoutId(): Int {
        return R.layout.act_send_red_envelope
    }


    override fun initDataBinding() {
        viewModel = getActivityViewModel(RedEnvelopeViewModel::class.java)
        // Each emitted code is turned into tip text, or hides the tip, through showAmountTip.
        viewModel?.getAmountTipLiveData()?.observe(this, {
            showAmountTip(this, it)
        })

    }

    override fun initParams() {
        // A missing extra makes getStringExtra return null, and toString turns that null into the
        // text "null", not an empty string.
        liveId = intent.getStringExtra("liveId").toString()
        payerType = intent.getIntExtra("payerType",1)
        startedAt = intent.getLongExtra("startedAt",0)
        publishedAt = intent.getLongExtra("publishedAt",0)
    }

    override fun initViews() {
        mBinding.switchIndicator?.apply {
            // The label order fixes the tabs: index 0 is the ordinary tab and index 1 the task
            // tab, matching the position passed to each fragment.
            val itemArray = arrayOf(AppContextHolder.getAppContext().getString(R.string.news_ordinary_red_envelopes), AppContextHolder.getAppContext().getString(R.string.news_task_red_envelopes))
            initMenu(itemArray)
        }

        mBinding.switchIndicator?.apply {
            setCheckIndex(0)
            setItemCheckListener(object : SwitchIndicator.OnItemCheckListener {
                override fun onItemChecked(index: Int) {
                    // Checking the tab that is already current does nothing. Otherwise the index
                    // is stored and the pager moves to that page.
                    if (currentTabIndex == index) {
                        return
                    }
                    currentTabIndex = index
                    mBinding.viewPager?.currentItem = currentTabIndex
                }
            })

        }

        mBinding.viewPager?.apply {
            adapter = object : BaseTabAdapter(supportFragmentManager,this@SendRedEnvelopeActivity.context) {
                override fun getCount(): Int {
                    return tabCount
                }

                override fun createFragment(position: Int): FBaseFragment<out BasePresenter<*>>? {
                    return getOrCreateFragment(position)
                }

            }
            // A limit equal to tabCount keeps both pages alive while switching.
            offscreenPageLimit = tabCount
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {

                override fun onPageSelected(position: Int) {
                    mBinding.switchIndicator?.setCheckIndex(position)
                }
            })
        }
    }

    /**
     * The first request for a position creates the fragment and stores it, and later requests
     * return that same instance, so the adapter never builds two fragments for one tab.
     */
    private fun getOrCreateFragment(position: Int): FBaseFragment<out BasePresenter<*>>? {
        if (fragmentCache == null) {
            fragmentCache = SparseArray(tabCount)
        }

        return if (fragmentCache?.get(position) == null) {
            val fragment = createTaskFragment(position)
            fragmentCache?.put(position, fragment)
            fragment
        } else {
            fragmentCache?.get(position)
        }
    }

    private fun createTaskFragment(position: Int): FBaseFragment<out BasePresenter<*>> {
        return SendTaskRedEnvelopeFragment.newInstance(liveId,payerType,startedAt,position,publishedAt)
    }

    /**
     * The checks run in order and the first matching code shows its message. A null or unknown
     * code hides the tip.
     */
    private fun showAmountTip(activity: SendRedEnvelopeActivity, it: Int?) {
        val binding = activity.mBinding as ActSendRedEnvelopeBinding
        when {
            it != null && it == RedEnvelopeViewModel.getAmountMoreCode() -> {
                binding.tvTip.visibility = View.VISIBLE
                binding.tvTip.text = getString(R.string.news_red_envelopes_amount_more_tip)
            }
            it != null && it == RedEnvelopeViewModel.getAmountLessCode() -> {
                binding.tvTip.visibility = View.VISIBLE
                binding.tvTip.text = getString(R.string.news_red_envelopes_amount_less_tip)
            }
            it != null && it == RedEnvelopeViewModel.getNumberMoreCode() -> {
                binding.tvTip.visibility = View.VISIBLE
                binding.tvTip.text = getString(R.string.news_red_envelopes_number_more_tip)
            }
            it != null && it == RedEnvelopeViewModel.getNumberSignalLessCode() -> {
                binding.tvTip.visibility = View.VISIBLE
                binding.tvTip.text = getString(R.string.news_red_envelopes_number_signal_less_tip)
            }
            else -> binding.tvTip.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering after super.onCreate pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun paySucess(paySucessEvent: PaySuccessEvent) {
        paySucessEvent.apply {
            // Only a successful payment closes the screen, and a failed one leaves it open.
            if (paySucessEvent.isSuccess()) {
                finish()
            }
        }
    }
}
