/*
 * Shows one stock's topic detail screen, reached through ARouter, with its routing fields filled
 * from Intent extras before the views are set up. initViews builds the title bar according to
 * targetType and adds a TopicStockDetailFragment that receives the ids. The view model's stock
 * detail LiveData fills the price header, and a period picked in the popup comes back through
 * onConditionTimeChanged to the fragment. Sharing takes the current article and trend from the
 * fragment plus chart data from the view model, then opens the dialog from an asynchronous
 * callback.
 */
package com.melritec.libcomment.ui.activity

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.common.base.MBaseActivity
import com.melritec.common.dialog.ThirdShareDialog
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.kotlin.extends_.toLongSafely
import com.melritec.common.kotlin.extends_.dp2px
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.utils.ShareUtils
import com.melritec.core.uitls.DateUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.ActTopicStockDetailBinding
import com.melritec.libcomment.ui.ConditionTimeListener
import com.melritec.libcomment.ui.LogUtils
import com.melritec.libcomment.ui.fragment.TopicStockDetailFragment
import com.melritec.libcomment.ui.postershare.DrawableExtKt
import com.melritec.libcomment.ui.postershare.dialog.ShareCardTrendDialog
import com.melritec.libcomment.util.ShareDialogHelper
import com.melritec.libcomment.viewmodel.TopicStockDetailViewModel
import share.ShareData
import comment.ShareInfoCallback
import unnamed.throttleClick

@Route(path = "/community/topic_stock_detail")
class TopicStockDetailActivity : MBaseActivity<ActTopicStockDetailBinding>(), ConditionTimeListener {
    /**
     * Filled from the "article_id" extra; the other injected fields use keys equal to their names,
     * and each stays null when that string is absent.
     */
    @Autowired(name = "article_id")
    @JvmField
    var articleId: String? = null

    @Autowired(name = "counterId")
    @JvmField
    var counterId: String? = null

    @Autowired(name = "targetType")
    @JvmField
    var targetType: String? = null

    @Autowired(name = "targetId")
    @JvmField
    var targetId: String? = null

    @Autowired(name = "title")
    @JvmField
    var title: String? = null

    @Autowired(name = "startAt")
    @JvmField
    var startAt: String? = null

    @Autowired(name = "trend")
    @JvmField
    var trend: String? = null

    /**
     * Created on first access, so the view model is not requested while the activity is being
     * constructed.
     */
    private val viewModelLazy = lazy {
        getActivityViewModel(TopicStockDetailViewModel::class.java)
    }

    private val accountServiceLazy = lazy { ServiceRouter.accountService() }

    private val viewModel: TopicStockDetailViewModel
        get() = viewModelLazy.value
    private val accountService: AccountService
        get() = accountServiceLazy.value

    override fun getLayoutId(): Int {
        return R.layout.act_topic_stock_detail
    }

    override fun getSensorPageName(): String {
        return "lb_community_comments_detail"
    }

    /**
     * Null until initViews adds the fragment; share and onConditionTimeChanged use safe calls, so
     * before that they do nothing.
     */
    private var detailFragment: TopicStockDetailFragment? = null

    override fun initObserver() {
        // The header is updated only when a detail arrives and a counterId was passed; otherwise
        // the header keeps its layout defaults.
        viewModel.stockDetail().observe(this) {
            if (it != null && !counterId.isNullOrEmpty()) {
                updateStockHeader(it)
            }
        }
    }


    override fun initViews() {
        mBinding.titleBarBack.setOnClickListener {
            finish()
        }
        // In "Institute" mode the share button never appears, so the condition button takes the
        // 20dp right padding itself.
        if (targetType == "Institute") {//固定为机构模式
            mBinding.titleBarPlaceholder.visibility = View.GONE
            mBinding.titleBarShare.visibility = View.GONE
            mBinding.titleBarCondition.setPadding(10.dp2px().toInt(), 0, 20.dp2px().toInt(), 0)
        } else {
            mBinding.titleBarPlaceholder.visibility = View.INVISIBLE
            // The share button's visibility depends on a config switch; when it is off, the
            // condition button gets the 20dp right padding instead.
            val hasShare = ConfigManager2.getInstance().isSwitchOn("user_chartview_detail_share")
            mBinding.titleBarShare.visibility = if (hasShare) View.VISIBLE else View.GONE
            mBinding.titleBarCondition.setPadding(10.dp2px().toInt(), 0, if (hasShare) 0 else 20.dp2px().toInt(), 0)
            mBinding.titleBarShare.throttleClick {
                share()
            }
        }
        mBinding.titleBarCondition.throttleClick {
            val last = viewModel.trendMention()?.security_trends?.lastOrNull()
            // Uses the time of the last trend entry; a missing list, a missing entry or an
            // unparsable value gives 0.
            var lastTime = last?.last_topiced_at?.toLongSafely() ?: 0L
            // timestamps in seconds are converted to milliseconds
            if (DateUtils.isSecondTimestamp(lastTime)) {
                lastTime *= 1000
            }
            // The activity is passed as the listener, so a chosen period comes back through
            // onConditionTimeChanged.
            val popupWindow = LogUtils(this, viewModel.klinePeriod(), lastTime, this)
            // A y offset of minus the title bar's height moves the popup up from below the bar so
            // that it overlaps the bar.
            popupWindow.showAsDropDown(mBinding.titleBar, 0, -mBinding.titleBar.measuredHeight)
        }
        mBinding.stockInfoLayout.setOnClickListener {
            // Opens the stock detail page, with index 0 and a one-element list of counterId, only
            // when QuoteUtils.isCHEOrUsSuoOption accepts the id; for any other id the click does
            // nothing.
            if (QuoteUtils.isCHEOrUsSuoOption(counterId)) {
                val arrayList = ArrayList<String>()
                arrayList.add(counterId!!)
                ServiceRouter.stockDetail(0, arrayList).navigation()
            }
        }
        // The title extra is not passed; the fragment gets only the ids, startAt and trend.
        detailFragment = TopicStockDetailFragment.newInstance(counterId, targetId, targetType, startAt, articleId, trend)
        supportFragmentManager.beginTransaction().add(R.id.fl_container, detailFragment!!, "TopicStockDetailFragment").commit()
    }


    private fun share() {
        val currTopicStock = detailFragment?.currentArticle
        val currTrend= detailFragment?.currentTrend
        // Sharing does nothing unless targetType, targetId and counterId are non-empty and the
        // fragment already has a current article.
        if (!targetType.isNullOrEmpty() && !targetId.isNullOrEmpty() && !counterId.isNullOrEmpty() && currTopicStock != null) {
            val trendData = DrawableExtKt(
                    targetType!!,
                    targetId!!,
                    counterId!!,
                    viewModel.stockDetail().value,
                    viewModel.trendMention()?.year_topics_count ?: 0,
                    viewModel.priceLine(),
                    viewModel.trendMention()?.security_trends,
                    currTopicStock.published_at?.toLongSafely(),
                    currTrend
            )

            val shareData = ShareUtils.createShareData().apply {
                // For example, title "Weekly" and stock name "ABC" give "Weekly - ABC" followed by
                // a space and the timeline description; a null context leaves a trailing space.
                title = buildShareTitle() + " " + (context?.getString(R.string.topic_stock_share_timeline_desc) ?: "")
            }
            // The dialog opens only from this callback, after the share info is prepared.
            ShareDialogHelper.prepareShareInfo(this,
                    trendData,
                    shareData,
                    object : ShareInfoCallback {
                        override fun onShareInfoReady(shareInfo: ShareData) {
                            showShareDialog(shareInfo, currTopicStock, trendData)
                        }
                    })
        }
    }

    private fun showShareDialog(shareInfo: ShareData, currTopicStock: Article, trendData: DrawableExtKt) {
        val subtypes = listOf(314)
        val dialogFragment = ThirdShareDialog.newInstance(shareInfo, false, false, false, true)
        dialogFragment.setChannels(subtypes)
        // The card option opens a separate trend card dialog built from the same article and chart
        // data.
        dialogFragment.setOnCardClickListener {
            ShareCardTrendDialog.newInstance(currTopicStock, trendData).show(supportFragmentManager)
        }
        dialogFragment.show(supportFragmentManager)
    }

    private fun buildShareTitle(): String {
        val name = viewModel.stockDetail().value?.stock_name
        // Joins both parts with " - " when both are present, falls back to whichever one is
        // non-empty, and otherwise returns an empty string.
        return if (!title.isNullOrEmpty() && !name.isNullOrEmpty()) {
            "$title - $name"
        } else if (!title.isNullOrEmpty()) {
            title ?: ""
        } else if (!name.isNullOrEmpty()) {
            name
        } else {
            ""
        }
    }

    private fun updateStockHeader(stockDetail: StockDetail?) {
        // This local counterId comes from the detail and shadows the activity's field, so the
        // market tag follows the loaded stock.
        val counterId = stockDetail?.counter_id
        mBinding.tvStockName.text = if (stockDetail?.stock_name.isNullOrEmpty()) {
            "--"
        } else {
            stockDetail?.stock_name
        }
        val market = QuoteUtils.getMarket(counterId)
        QuoteUtils.setMarketTag(mBinding.tvMarket, market, 16f)
        mBinding.tvLastDone.text = if (stockDetail?.last_done.isNullOrEmpty()) {
            "--"
        } else {
            stockDetail?.last_done
        }
        // A missing previous close or last price is passed as "0".
        val diffPrice = QuoteUtils.calcChange(stockDetail?.prev_close ?: "0", stockDetail?.last_done ?: "0")
        // The sign of diffPrice picks the user's rise, fall or flat color; a zero change uses the
        // flat color, and the same color is applied to both the price and the change text.
        val stockColor = when {
            diffPrice > 0 -> {
                accountService.riseColor
            }
            diffPrice < 0 -> {
                accountService.fallColor
            }
            else -> {
                accountService.flatColor
            }
        }
        mBinding.tvLastDone.setTextColor(stockColor)
        mBinding.tvChange.setTextColor(stockColor)
        mBinding.tvChange.text = QuoteUtils.formatChange(diffPrice)
    }

    /**
     * Called by the period popup; it only forwards the period to the fragment.
     */
    override fun onConditionTimeChanged(klinePeriod: String) {
        detailFragment?.onKlinePeriodChanged(klinePeriod)
    }
}
