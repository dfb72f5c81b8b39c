/*
 * A vertical card that shows a stock's financial score as a radar polygon with five letter grades,
 * an overall letter, an industry rank line and an expandable trap note. loadData asks the shared
 * StockDetailDataViewModel for the score. When a non-empty multi_letter comes back, it then
 * requests agreement status, and that callback either renders the full rating or shows a locked
 * state with an unlock button. A positive result from the compliance dialog reloads the card, and
 * so does any RiskCheckEvent that arrives while the card is attached. mLock, multiLetter,
 * counterId and the three score arrays are shared across these paths.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.melritec.common.base.FBaseActivity
import com.melritec.common.global.entity.ContainerTabBean
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.uiLib.dialog.BottomTipDialog
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.utils.FastClickUtils
import com.melritec.common.utils.track.TrackUtils
import com.melritec.core.image.ImageLoader
import com.melritec.market.R
import com.melritec.market.config.MarketConfig3
import com.melritec.market.databinding.StockNewDetailviewLbScoreBinding
import com.melritec.market.mvp.ui.dialog.ScoreComplianceDialog
import com.melritec.market.mvp.ui.utils.ShareUrlBuilder
import com.melritec.market.mvvm.entity.StockScoreAgreementData
import com.melritec.market.mvvm.entity.StockScoreIndustryRatingData
import com.melritec.market.mvvm.utils.MarketUtils
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import event.RiskCheckEvent
import skin.support.content.res.SkinCompatResources
import unnamed.setVisible
import appcontext.AppContextHolder
import ui.ViewHelper

/**
 * Serves as the click listener for the rank row, the rank title and the unlock button, and
 * dispatches on view id in onClick.
 */
class StockDetailLBScoreView(
        context: Context, attrs: AttributeSet?
) : BaseStockDetailView(context, attrs), View.OnClickListener {


    /**
     * Set to true by showEmptyState and to false once a score with a non-empty multi_letter
     * arrives.
     */
    var dataEmpty = false

    private var tipDialog: CommonDialog? = null
    private var viewModel: StockDetailDataViewModel? = null
    private var complianceDialog: ScoreComplianceDialog? = null
    /**
     * Holds the overall letter set by renderRating; while it is null or empty, the More button and
     * rank clicks do nothing.
     */
    private var multiLetter: String? = null

    /**
     * Taken from iStockDetailInterface in loadData rather than from the method's argument, so it
     * stays null until the first load.
     */
    private var counterId: String? = null

    /**
     * True when the agreement callback reports show = false; it blocks radar and rank clicks.
     */
    var mLock = false

    /**
     * Inflated with attachToRoot = true, so the layout becomes this view's child as soon as the
     * field is initialised.
     */
    internal val binding: StockNewDetailviewLbScoreBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.stock_new_detailview_lb_score,
            this,
            true)

    /**
     * Parallel arrays indexed by polygon position 0 to 4. MarketUtils.fillScoreData fills them in
     * place, and until then they hold 0 and "F". onScoreClicked reads rankTexts by the clicked
     * position.
     */
    private val scoreValues = floatArrayOf(0f, 0f, 0f, 0f, 0f)
    private val scoreLetters = arrayOf("F", "F", "F", "F", "F")
    private val rankTexts = arrayOf("", "", "", "", "")

    /**
     * The last result that was rendered; it is only assigned in the unlocked branch, and
     * renderRating returns early while it is null.
     */
    private var industryRating: StockScoreIndustryRatingData? = null
    private var agreementData: StockScoreAgreementData? = null
    /**
     * Passed unchanged to ScoreComplianceDialog together with agreementData.
     */
    private var agreementIndex = 0


    init {
        binding.showInfo = true
        orientation = LinearLayout.VERTICAL
        MarketUtils.initModuleStyle(this)
        MarketUtils.applyModuleSkin(this@StockDetailLBScoreView)

        // The view model is fetched only when hosted by an FBaseActivity; otherwise it stays null
        // and loadData's safe calls make the card load nothing.
        if (context is FBaseActivity<*>) {
            viewModel = ViewModelProvider(context as ViewModelStoreOwner).get(StockDetailDataViewModel::class.java)
        }

        initView()

    }

    override fun getShareHideViews(): List<View>? {
        // The title bar's list is extended in place with the rank arrow, so the returned list must
        // be mutable.
        val list = binding.titleBar.getNeedHideBtnViews()
        list.add(binding.imgRankArrow)
        return list
    }

    /**
     * titlebar跳转和股票评分需要传的参数跳出点
     */
    private fun clickTrack(positionName: String, rank: String = "") {
        // counterId may still be null here if a title bar button is pressed before loadData has
        // run.
        TrackUtils.trackEvent("overview-financial", positionName, counterId, "", rank)
    }

    //点击评分次数，barPosition与rank的转换
    private fun positionToRankCode(position: Int) = when (position) {
        0 -> "3"
        1 -> "2"
        2 -> "1"
        3 -> "5"
        4 -> "4"
        else -> ""
    }


    private fun bindData(data: StockScoreIndustryRatingData?) {
        // A null result binds nothing. On each bind, the saved expand state from MarketConfig3 is
        // restored, and the warning mipmap is used when no icon URL is present.
        data?.run {
            binding.data = data
            setTrapExpanded(MarketConfig3.isTrapExpandState())
            if (data.trap_icon_url.isNullOrEmpty()) {
                binding.trapIcon.setBackgroundResource(R.mipmap.icon_trap_warn)
            } else {
                ImageLoader.loadImage(binding.trapIcon, data.trap_icon_url, R.mipmap.icon_trap_warn)
            }

            // 点击切换陷阱说明的展开状态
            binding.trapLayout.setOnClickListener {
                // Toggles the panel based on its current visibility; setTrapExpanded also saves
                // the new state.
                setTrapExpanded(binding.trapPanel.visibility != View.VISIBLE)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }

        }

    }


    fun initView() {

        binding.titleBar.init(context.getString(R.string.stock_detail_finance_rating), true, true, clickListener = object : CommonStockTitleBarView.TitleBarClickListener {
            override fun onShareClick() {
                clickTrack("share")
                val url = ShareUrlBuilder.buildUrl("/stock/detail", stockDetail?.counter_id, "overview")
                shareCard(url, R.string.stock_detail_finance_rating)
            }

            override fun onMoreClick() {
                clickTrack("more")
                // The click is tracked before this check, but navigation only happens once
                // renderRating has set a non-empty letter.
                if (multiLetter.isNullOrEmpty()) return

                val tabs = MarketUtils.buildTabList(this@StockDetailLBScoreView, ContainerTabBean("tab_finance"))
                ServiceRouter.instance.openTab(tabs, "tab_finance", stockDetail).navigate()
            }

            override fun onTipsClick() {
                clickTrack("info")
                // The dialog body is the disclaimer heading, a colon and a line break, followed by
                // the alert tips text.
                var text = context.getString(R.string.common_disclaimer) + ":\n"
                BottomTipDialog().setTitleText(context.getString(R.string.stock_detail_finance_rating))
                        .setSubTitle(context.getString(R.string.stock_detail_score_alert_tips_top))
                        .setContentText(text + resources.getString(R.string.stock_detail_score_alert_tips))
                        .show(context)
            }
        })


        binding.titleBar.setMore(showMore = true, moreStr = context?.getString(R.string.stock_detail_more_title_rating_analysis))

        // All three views go through this class's onClick.
        binding.relRank.setOnClickListener(this)
        binding.tvRankTitle.setOnClickListener(this)
        binding.btnUnlock.setOnClickListener(this)
        binding.imgRankArrow.setColorFilter(SkinCompatResources.getColor(context, R.color.text_color_1_supplement))
        ViewHelper.setupShadow(binding.shadowView)


    }

    override fun loadData(counterId: String) {
        // The argument is ignored. The id comes from iStockDetailInterface, and an empty string is
        // used when it has none.
        if (iStockDetailInterface == null) return
        val id = iStockDetailInterface?.counterId ?: ""
        this.counterId = id
        viewModel?.loadStockScore(id, 1, onSuccess = { empty, result ->
            if (result.stock_score != null && result.stock_score!!.multi_letter != null && result.stock_score!!.multi_letter!!.length > 0) {
                dataEmpty = false
                notifyVisibleModelView()
                // When the result is flagged empty, the card is still marked non-empty and made
                // visible, but the agreement request and all rendering are skipped.
                if (empty) {
                    return@loadStockScore
                }
                viewModel?.requestAgreement { show, index, agreement ->
                    mLock = !show
                    agreementIndex = index
                    binding.lock = mLock
                    agreementData = agreement
                    // show = true unlocks the card. The result is stored first because
                    // renderRating reads industryRating rather than a parameter.
                    if (show) {
                        binding.titleBar.recoverForEmpty()
                        industryRating = result

                        renderRating()
                        binding.polygonView.setScoreViewClickListener {
                            onScoreClicked(it)
                        }
                    } else {
                        // In the locked branch, the polygon shows its lock value, the industry
                        // rank is hidden, and the unlock button style depends on login state: a
                        // white fill with text_color_1 when logged in, a black fill with white
                        // text otherwise, both with a 40dp corner radius.
                        binding.polygonView.setLockValue()
                        binding.titleBar.hideForEmpty()
                        val accountService = ServiceRouter.instance.accountService()
                        binding.showIndustryRank = false
                        if (accountService.isLoggedIn()) {
                            binding.btnUnlock.background = DrawableUtils.createShapeDrawable(R.color.white, 40.dp().toFloat())
                            binding.btnUnlock.setTextColor(
                                    ContextCompat.getColor(context, R.color.text_color_1)
                            )
                        }else {
                            binding.btnUnlock.background = DrawableUtils.createShapeDrawable(R.color.common_black_bg, 40.dp().toFloat())
                            binding.btnUnlock.setTextColor(ContextCompat.getColor(context, R.color.white)
                            )
                        }
                    }
                }
            } else {
                showEmptyState()
            }
        }, onError = {
            showEmptyState()
        }, owner = lifecycleOwner)
    }

    internal fun renderRating() {
        // Returns early while no result has been stored.
        val llistData : StockScoreIndustryRatingData = industryRating?:return
        binding.showInfo = true
        multiLetter = llistData.stock_score?.multi_letter
        // The arrays must be filled before setValue, because the polygon is given the same array
        // instances.
        MarketUtils.fillScoreData(llistData.stock_score, scoreValues, scoreLetters, rankTexts)
        binding.polygonView.setValue(scoreValues, scoreLetters)
        binding.multiLetterText.text = multiLetter
        binding.rankText.text = llistData.rankStr
        binding.showIndustryRank = llistData.industryInfoNotNull
        // A missing multi_score_change_v2 is treated as 0.
        MarketUtils.setScoreChangeIcon(binding.changeIcon, llistData.stock_score?.multi_score_change_v2 ?: 0)
        binding.titleBar.showNotEmpty()
        bindData(llistData)
        binding.reportInfo.setData(llistData.report_period_txt, llistData.rating_change_txt, llistData.fiscal_year_txt, counterID)
    }

    internal fun onScoreClicked(position: Int) {
        // Ignored on fast clicks or while locked. A position outside 0 to 4, or a top activity
        // that is not an AppCompatActivity, throws an exception that is caught and printed here.
        // For example, position 2 tracks rank code "1" and opens the dialog with rankTexts[2].
        if (FastClickUtils.isFastClick() || mLock) return

        try {
            clickTrack("radar", positionToRankCode(position))
            MarketUtils.showScoreDialog(counterId, rankTexts[position], 0, "", (AppContextHolder.getTopActivity() as AppCompatActivity).supportFragmentManager)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showComplianceDialog() {
        // When the dialog reports true, the card reloads; the empty argument does not matter
        // because loadData ignores it.
        complianceDialog = ScoreComplianceDialog(viewModel, agreementData, context?.getString(R.string.stock_score_agreement), agreementIndex) {
            if (it) {
                loadData("")
            }
        }.also { it.show(context) }
    }

    private fun showEmptyState() {
        // Hides the entire card rather than showing a placeholder.
        dataEmpty = true
        this.setVisible( false)
    }

    override fun applySkin() {
        super.applySkin()
        MarketUtils.applyModuleSkin(this@StockDetailLBScoreView)
    }


    private fun setTrapExpanded(expand: Boolean) {
        if (expand) {
            binding.trapPanel.setVisibility(android.view.View.VISIBLE)
            binding.trapArrow.setImageResource(com.melritec.market.R.mipmap.icon_stock_trap_up)
        } else {
            binding.trapPanel.setVisibility(android.view.View.GONE)
            binding.trapArrow.setImageResource(com.melritec.market.R.mipmap.icon_stock_trap_down)
        }
        // The state is saved globally, so the next bindData restores it for any stock.
        MarketConfig3.saveTrapExpandState(expand)
    }




    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Every path through this method calls trackViewOnClick once before it returns.
        if (FastClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when (v?.id) {
            R.id.btn_unlock -> showComplianceDialog()
            R.id.rel_rank, R.id.tv_rank_title -> {
                val rankText = binding.rankText.text
                val multiLetter = multiLetter
                // Rank navigation is ignored while locked, while the rank text is empty or "--",
                // or before an overall letter exists.
                if (mLock || rankText.isNullOrEmpty() || binding.rankText.text == "--" || multiLetter.isNullOrEmpty()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                clickTrack("ranking")
                // Unlike the More button, this navigation passes 1 in the tab bean.
                val tabs = MarketUtils.buildTabList(this, ContainerTabBean("tab_finance", 1))
                ServiceRouter.instance.openTab(tabs, "tab_finance", stockDetail).navigate()
            }
            else -> {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is paired with attach and detach, so events are only received while the
        // card is attached.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRiskResult(event: RiskCheckEvent?) {
        // Any non-null event triggers a full reload on the main thread.
        if (event != null) {
            loadData(counterID)
        }
    }

    override fun setSensorModeName() {
        // Sets the module name used by the base class for tracking.
        mSensorModeName = "评分"
    }

    override fun unbindWs() {
        super.unbindWs()
        // Also unregisters from EventBus when the socket binding is dropped.
        EventBus.getDefault().unregister(this)
    }



}
