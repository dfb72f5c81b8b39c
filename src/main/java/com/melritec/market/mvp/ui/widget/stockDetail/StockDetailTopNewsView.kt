/*
 * Shows a stock's top news items as a rotating ViewFlipper banner with a count badge that opens a
 * list dialog, and reports tracking events for them. setData stores the style and result callback,
 * then loadData asks StockDetailDataViewModel for the news. Its callback replaces the news list,
 * tells the caller whether anything arrived and calls show. show picks visibility, styles the
 * badge, calls initBg and rebuilds one flipper child per item through populateViews. Exposure is
 * reported when a flip-in animation ends and when the dialog shows an item, each at most once per
 * target id per set. Clicks are reported every time.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.melritec.common.base.BaseCallbacks
import com.melritec.common.base.FBaseActivity
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.common.uiLib.dialog.BaseDialogBuilder
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.utils.track.NewsTrackReporter
import com.melritec.common.utils.track.TrackHelper
import com.melritec.core.image.ImageLoader
import com.melritec.market.R
import com.melritec.market.databinding.StockNewDetailviewImportantNewsBinding
import com.melritec.market.mvp.ui.dialog.NewsDialogBuilder
import com.melritec.market.mvp.ui.widget.stockDetail.base.BaseStockDetailConstraintView
import com.melritec.market.mvvm.entity.StockTopNewsBean
import com.melritec.market.mvvm.utils.MarketUtils
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel
import skin.support.content.res.SkinCompatResources

class StockDetailTopNewsView constructor(
    context: Context,
    attrs: AttributeSet?,
) : BaseStockDetailConstraintView(context, attrs), View.OnClickListener {
    /**
     * Inflated with attachToRoot set to true, so the layout becomes this view's child when the
     * view is constructed.
     */
    private val binding =
        DataBindingUtil.inflate<StockNewDetailviewImportantNewsBinding>(
            LayoutInflater.from(context),
            R.layout.stock_new_detailview_important_news,
            this,
            true,
        )
    /**
     * Replaced as a whole in loadData. The flipper's child index equals the index in this list,
     * because populateViews adds children in list order.
     */
    private var news = mutableListOf<StockTopNewsBean>()

    // 埋点上报相关参数
    private val animatedTargetIds = mutableSetOf<String>()
    /**
     * The shown code never clears animatedTargetIds, so a target id gets one animation exposure
     * for the life of this view. dialogTargetIds is cleared whenever the dialog hides, so each new
     * opening reports its items again.
     */
    private val dialogTargetIds = mutableSetOf<String>()

    /**
     * Stays null when the context is not an FBaseActivity; then loadData fetches nothing and show
     * is never reached from it.
     */
    private var viewModel: StockDetailDataViewModel? = null

    /**
     * Passed unchanged to fetchTopNews with every request.
     */
    private var omitActions: String? = null // 不需要显示的动作

    /**
     * Receives true when at least one news item arrived, and false otherwise.
     */
    private var resultCallback: BaseCallbacks.ValueCallback2<Boolean>? = null

    /**
     * Holds the id read from iStockDetailInterface, not the value passed to loadData.
     */
    private var counterId: String? = null

    init {
        if (context is FBaseActivity<*>) {
            viewModel = ViewModelProvider(context).get(StockDetailDataViewModel::class.java)
        }
        // Sets only the visibility at construction. Once data arrives, show overrides it from the
        // size of the news list.
        if (StockDetailBaseInfo.DEFAULT_HOT_CODE.contains(iStockDetailInterface?.counterId)) {
            this.visibility = View.VISIBLE
        } else {
            this.visibility = View.GONE
        }
    }

    /**
     * Requires that the context passed in be an Activity, because its layout inflater is taken
     * through a cast.
     */
    @SuppressLint("SetTextI18n")
    private fun populateViews(
        context: Context,
        vf: ViewFlipper?,
    ) {
        // Clearing the old children first keeps a second show call from stacking duplicate items.
        vf?.removeAllViews()
        for (bean in news) {
            val inflater = (context as Activity).layoutInflater
            val view: View =
                inflater.inflate(R.layout.item_stock_important_news_index, null)
            val iconView = view.findViewById<ImageView>(R.id.img_type)
            // A null icon becomes an empty string, so the skin-resolved placeholder image is used
            // instead.
            ImageLoader.loadImage(
                iconView,
                bean.icon ?: "",
                SkinCompatResources.getTargetResId(context, R.mipmap.common_place_holder_rect),
            )
            val titleView = view.findViewById<TextView>(R.id.tv_title)
            titleView?.text = bean.title.toString()
            vf?.addView(view)
            view.setOnClickListener {
                handleItemClick(bean, view)
            }
        }
        // Rotation needs at least two items. A single item stays static, and stopFlipping also
        // halts any rotation left from an earlier, longer list.
        if (news.size > 1) {
            vf?.startFlipping()
        } else {
            vf?.stopFlipping()
        }
    }

    /**
     * Ignores its parameter and reads the counter id from iStockDetailInterface, falling back to
     * an empty string when that id is null.
     */
    override fun loadData(counterId: String) {
        val currentCounterId = iStockDetailInterface.counterId ?: ""
        this.counterId = currentCounterId
        viewModel?.fetchTopNews(currentCounterId, omitActions) {
            news.clear()
            // Null activities become an empty list, so show hides the view and the callback
            // receives false.
            news.addAll(it.activities ?: emptyList())
            resultCallback?.onCallback(news.size > 0)
            show()
        }
    }

    /**
     * With style 1, the whole card gets 20dp left and 16dp right padding. Any other style keeps
     * the padding and instead sets a 16dp left margin on the flipper and a 16dp right margin on
     * the badge.
     */
    private fun initBg() {
        MarketUtils.applyCardBackground(this)
        if (style == 1) {
            setPadding(dpToPx(20).toInt(), 0, dpToPx(16).toInt(), 0)
        } else {
            val countParams = binding.viewFlipper.layoutParams as ViewGroup.MarginLayoutParams
            val countLabelParams = binding.tvCount.layoutParams as ViewGroup.MarginLayoutParams
            countParams.leftMargin = dpToPx(16).toInt()
            countLabelParams.rightMargin = dpToPx(16).toInt()
        }
    }

    /**
     * Style must be assigned before loadData, because show calls initBg, which reads it.
     */
    fun setData(
        style: Int = 0,
        back: BaseCallbacks.ValueCallback2<Boolean>?,
    ) {
        this.style = style
        this.resultCallback = back
        loadData(getCounterId())
    }

    fun setOmitActions(omit_actions: String? = null) {
        this.omitActions = omit_actions
    }

    /**
     * Reapplies the card background and spacing after a skin change.
     */
    override fun applySkin() {
        super.applySkin()
        initBg()
    }

    /**
     * For example, with 3 items the view is visible, the badge reads "3" and the flipper rotates.
     * With 1 item the badge is hidden and nothing rotates. With 0 items the whole view is GONE.
     */
    fun show() {
        var flag = View.GONE
        if (news.size > 0) {
            flag = View.VISIBLE
            binding.viewFlipper.setOnClickListener(this)
            // 超过1条则可以点击计数
            if (news.size > 1) {
                binding.tvCount.setOnClickListener(this)
                binding.tvCount.text = news.size.toString()
                binding.tvCount.visibility = View.VISIBLE
                binding.tvCount.background =
                    DrawableUtils.createShapeDrawable(
                        radius = dpToPx(20).toFloat(),
                        colorRes = R.color.line_color,
                        strokeWidth = 1.0f,
                    )
            } else {
                binding.tvCount.visibility = View.GONE
            }
            // Runs before populateViews, so spacing is in place when the children are added.
            initBg()
            val context = context
            populateViews(context, binding.viewFlipper)
        }
        this.visibility = flag
        // 设置动画监听器
        binding.viewFlipper.inAnimation.setAnimationListener(
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                // Runs after each flip-in animation. It takes the news item at the displayed
                // child's index, which lines up with the list through populateViews' ordering. The
                // listener is replaced on every show call.
                override fun onAnimationEnd(animation: Animation?) {
                    binding.viewFlipper.currentView
                    val bean =
                        news.safeGet(binding.viewFlipper.displayedChild)
                    // 上报动画曝光埋点事件
                    trackAnimationExposure(bean)
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            },
        )
    }

    /**
     * Only the count badge is handled. The dialog receives the current list, plus callbacks that
     * route its exposures and clicks into this view's tracking methods.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_count ->
                // 点击计数标签，显示对话框
                NewsDialogBuilder(
                    context,
                    news,
                    { trackDialogExposure(it) },
                    { trackTopInfoClick(it) },
                ).setDialogHideListener(object : BaseDialogBuilder.OnDialogHideListener {
                    // Emptying the set lets the next dialog opening report its exposures again.
                    override fun hide() {
                        dialogTargetIds.clear()
                    }
                }).Build().show()
        }
    }

    /**
     * 处理新闻条目点击事件
     * @param bean 新闻数据
     * @param view 点击的视图
     */
    private fun handleItemClick(
        bean: StockTopNewsBean,
        view: View,
    ) {
        // 上报点击事件埋点
        trackTopInfoClick(bean)

        MarketUtils.openTopNews(bean, null) {}
    }

    /**
     * 追踪动画曝光埋点事件
     * @param data 新闻数据，用于获取追踪所需的参数
     */
    private fun trackAnimationExposure(data: StockTopNewsBean?) {
        // Live items also get a TrackHelper exposure. This runs before the duplicate check, so it
        // repeats on every flip.
        data?.takeIf { it.target_type == "Live" }?.target_id?.let {
            TrackHelper.trackExposure(it, "个股顶部", "直播", null, null)
        }
        // 防重处理：避免同一新闻重复曝光
        if (animatedTargetIds.contains(data?.target_id)) {
            // Example: when item "A" flips in a second time, its id is already in the set and the
            // news exposure is skipped.
            return
        }

        // 上报动画曝光事件
        NewsTrackReporter.reportNewsExpose(
            data?.action_title_cn,
            data?.target_id,
            iBaseSecurityInfoProvide.stockName,
            iStockDetailInterface.counterId,
            data?.target_meta?.tracking_info,
        )
        // A null target id is stored as an empty string.
        val targetId = data?.target_id ?: ""
        animatedTargetIds.add(targetId)
    }

    /**
     * 追踪对话框曝光埋点事件
     * @param data 新闻数据，用于获取追踪所需的参数
     */
    private fun trackDialogExposure(data: StockTopNewsBean?) {
        // Mirrors trackAnimationExposure but uses the dialog's own set, so showing an item in the
        // dialog and in the banner are counted separately.
        data?.takeIf { it.target_type == "Live" }?.target_id?.let {
            TrackHelper.trackExposure(it, "个股顶部", "直播", null, null)
        }
        // 防重处理：避免同一新闻重复曝光
        if (dialogTargetIds.contains(data?.target_id)) {
            return
        }

        // 上报对话框曝光事件
        NewsTrackReporter.reportNewsExpose(
            data?.action_title_cn,
            data?.target_id,
            iBaseSecurityInfoProvide.stockName,
            iStockDetailInterface.counterId,
            data?.target_meta?.tracking_info,
        )
        val targetId = data?.target_id ?: ""
        dialogTargetIds.add(targetId)
    }

    /**
     * 追踪顶部资讯点击埋点事件
     * @param data 新闻数据，用于获取追踪所需的参数
     */
    private fun trackTopInfoClick(data: StockTopNewsBean?) {
        // Click reports are not deduplicated; every click is sent.
        data?.takeIf { it.target_type == "Live" }?.target_id?.let {
            TrackHelper.trackClick(it, "个股顶部", "直播", null, null)
        }
        // 上报点击事件
        NewsTrackReporter.reportNewsClick(
            data?.action_title_cn,
            data?.target_id,
            iBaseSecurityInfoProvide.stockName,
            iStockDetailInterface.counterId,
            data?.target_meta?.tracking_info,
        )
    }

    override fun refreshData() {
    }
}
