/*
 * Shows a header (cover image and a title with an optional tag) above a refreshable, paginated
 * article list for either a container or a hashtag. The launch extras decide which id goes to the
 * view model. The view model's LiveData then drive the UI: the container binds the header, article
 * and error emissions rebuild the Epoxy list, and the no-more-data flag switches the load-more
 * footer. Pull-to-refresh and retry both call loadData(false), while load-more calls
 * loadData(true).
 */
package com.melritec.libcomment.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.View
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import com.melritec.android.libui.layout.LBStickyHeaderLinearLayoutManager
import com.melritec.android.libui.relativelayout.TopRefreshHeader
import com.melritec.android.libui.textview.TagSpan
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.Container
import com.melritec.android.mdcomment.export.util.ListLoadingUtils
import com.melritec.common.base.MBaseActivity
import com.melritec.common.kotlin.extends_.DimenUtils
import com.melritec.common.manager.ConfigManager2
import com.melritec.core.image.ImageLoader
import com.melritec.core.uitls.systemui.SystemUiUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.CommentContainerHashtagNewsActivityBinding
import com.melritec.libcomment.ui.view.ContainerEventItemView
import com.melritec.libcomment.util.ContainerHelper
import com.melritec.libcomment.viewmodel.ContainerHashtagNewsViewModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.scwang.smart.refresh.layout.api.RefreshLayout
import epoxymodels.EmptyStateModels
import skin.support.content.res.SkinCompatResources
import appcontext.AppContextHolder
import unnamed.url

/**
 * @Description: 社区的news流的container页面
 */
class ContainerHashTagNewsActivity :
    MBaseActivity<CommentContainerHashtagNewsActivityBinding>() {

    /**
     * Read from the launch extras in initParams; any of them may be null when the caller passed
     * null.
     */
    private var containerId: String? = null
    private var hashtagId: String? = null
    private var hashtag: String? = null
    private var isContainer = false
    /**
     * Created on first access and scoped to this activity, so it survives configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(ContainerHashtagNewsViewModel::class.java)
    }
    /**
     * Guards onFirstResume so it runs on the first resume only, not on every return to the screen.
     */
    private var hasLoaded = false

    override fun getLayoutId(): Int {
        return R.layout.comment_container_hashtag_news_activity
    }

    override fun initObserver() {
        viewModel.getContainer().observe(this) {
            bindContainer(it)
        }
        // Each article emission ends the initial loading indicator and both refresh animations
        // before rebuilding, so neither spinner stays visible after a page arrives.
        viewModel.getArticles().observe(this) {
            ListLoadingUtils.hideLoading(mBinding.containerItemList)
            mBinding.containerSmartRefresh.finishRefresh()
            mBinding.containerSmartRefresh.finishLoadMore()
            mBinding.containerItemList.requestModelBuild()
        }
        viewModel.getLoadError().observe(this) {
            mBinding.containerItemList.requestModelBuild()
        }
        // True shows the footer that says nothing more can be loaded; false only stops the
        // load-more animation.
        viewModel.getNoMoreData().observe(this){
            if (it){
                mBinding.containerSmartRefresh.finishLoadMoreWithNoMoreData()
            } else {
                mBinding.containerSmartRefresh.finishLoadMore()
            }
        }
    }

    /**
     * A null cover leaves whatever image is already shown. A null or empty label_text adds nothing
     * after the formatted title.
     */
    private fun bindContainer(container: Container) {
        container.cover?.let { ImageLoader.load(mBinding.containerCover, it) }
        val containerTitle: String? =container.title
        val titleString = ContainerHelper.formatTitle(container.hot_type, containerTitle)
        val title = SpannableStringBuilder()
        title.append(titleString)
        if (container.label_text?.isNotEmpty() == true) {
            val subTitle = SpannableString(container.label_text)
            val tagSpan =
                TagSpan(
                    SkinCompatResources.getColor(
                        AppContextHolder.getContext(),
                        R.color.common_color_new_brand
                    ), Color.WHITE
                )
            tagSpan.setTextSize(DimenUtils.dp2px(12))
            // The span covers the whole label, from 0 to its length, so it appears as one tag with
            // a brand-coloured background and white 12dp text.
            subTitle.setSpan(tagSpan, 0, subTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            title.append(subTitle)
        }
        mBinding.containerTitle.text = title
    }

    override fun initParams() {
        containerId = intent.getStringExtra(
           CONTAINER_ID_KEY
        )
        hashtagId = intent.getStringExtra(
            HASHTAG_ID_KEY
        )
        hashtag = intent.getStringExtra(
            HASHTAG_KEY
        )
        isContainer =  intent.getBooleanExtra(
            IS_CONTAINER_KEY,false
        )
        // For example, isContainer true with containerId "c1" and hashtagId "h1" gives
        // setTarget("c1", true). A missing extra reads as false, which selects hashtagId.
        val id = if (isContainer == true){
            containerId
        }else{
            hashtagId
        }
        viewModel.setTarget(id,isContainer)

    }

    /**
     * Left empty so the base class does not apply its own window fitting; insets are handled in
     * initViews instead.
     */
    override fun setFitsSystemWindows() {
    }

    override fun initViews() {
        // Lets the content draw behind the system bars, then pads the root for insets and pads the
        // header for the status bar.
        WindowCompat.setDecorFitsSystemWindows(window,false)
        SystemUiUtils.applyWindowInsets(mBinding.discoverContainer,false)
        SystemUiUtils.fitStatusBar(mBinding.containerHeaderRoot, true)
        val refreshHeader = TopRefreshHeader(context)
        refreshHeader.setPrimaryColor(Color.TRANSPARENT)
        mBinding.containerBack.setOnClickListener { onBackClicked(it) }
        mBinding.containerSmartRefresh.setRefreshHeader(refreshHeader)
        // The share icon URL comes from remote config under this key.
        mBinding.containerHashtag.url = ConfigManager2.getInstance().getString("community_container_shareicon")
        mBinding.containerHashtag.setOnClickListener { onShareClicked(it) }
        with(mBinding.containerSmartRefresh) {
            setOnRefreshListener { onRefresh(it) }
            setOnLoadMoreListener { onLoadMore(it) }
            setEnableRefresh(true)
            setEnableLoadMore(true)
        }
        with(mBinding.containerItemList) {
            // With no item animator, rebuilding the models does not animate changes.
            itemAnimator = null
            setPreserveFocusAfterLayout(false)
            layoutManager = LBStickyHeaderLinearLayoutManager(context)
            // The rebuild order is: an error wins even when articles are present; otherwise a
            // non-empty list adds one item per article; otherwise an empty list shows the empty
            // state. A null list, meaning nothing has arrived yet, adds no models.
            withModels {
                val hasError = viewModel.getLoadError().value?: false
                val viewPoint: List<Article>? = viewModel.getArticles().value
                if (hasError) {
                    EmptyStateModels.addErrorModel(this, onclickListener = retryClickListener)
                } else if (viewPoint?.isNotEmpty() == true) {
                    // One listener instance is shared by every item in this build.
                    val clickListener = ArticleClickListenerImpl()
                    viewPoint.forEachIndexed { index, articleItem ->
                        val itemModel = ContainerEventItemView()
                        // Ids depend only on position, so the article at index 2 is always
                        // "containerEventItemView2" across rebuilds.
                        itemModel.id("containerEventItemView$index")
                        itemModel.index(index)
                        itemModel.isLast(index == viewPoint.lastIndex)
                        itemModel.item(articleItem)
                        itemModel.clickListener(clickListener)
                        add(itemModel)
                    }
                } else if (viewPoint != null) {
                    EmptyStateModels.addEmptyModel(this, onclickListener = retryClickListener)
                }
            }
        }
        // Requests the first page as soon as the views are set up.
        refreshData()
    }

    override fun onResume() {
        super.onResume()
        // 防止重复调用
        if (!hasLoaded){
            // This receives the raw extras, not the single id chosen in initParams.
            viewModel.onFirstResume(this,containerId,hashtagId,hashtag)
            hasLoaded = true
        }
    }

    @SensorsDataInstrumented
    private fun onBackClicked(view: View?) {
        finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onShareClicked(view: View?) {
        val item = viewModel.getContainer().value
        ContainerHelper.share(this, item)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onRefresh(it: RefreshLayout) {
        refreshData()
    }

    private fun onLoadMore(it: RefreshLayout) {
        loadMore()
    }

    private fun loadMore() {
        viewModel.loadData(isLoadMore = true)
    }

    @SensorsDataInstrumented
    private fun onRetryClicked(view: View?) {
        refreshData()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun refreshData() {
        viewModel.loadData(false)
    }

    /**
     * Initialized when the activity is constructed, so it already exists when the list models
     * reference it.
     */
    private val retryClickListener = View.OnClickListener { onRetryClicked(it) }

    companion object {

        private const val CONTAINER_ID_KEY = "container_id"
        private const val HASHTAG_ID_KEY = "hashtag_id"
        private const val HASHTAG_KEY = "hashtag"
        private  const val IS_CONTAINER_KEY = "isContainer"

        /**
         * A null isContainer leaves the extra unset, so the screen reads it as false and loads by
         * hashtagId.
         */
        fun start(
            context: Context,
            containerId: String?,
            hashtagId: String?,
            hashtag: String?,
            isContainer: Boolean?
        ) {
            with(Intent(context, ContainerHashTagNewsActivity::class.java)) {
                putExtra(
                    CONTAINER_ID_KEY,
                    containerId
                )
                putExtra(
                    HASHTAG_ID_KEY,
                    hashtagId
                )
                putExtra(
                    HASHTAG_KEY,
                    hashtag
                )
                if (isContainer != null) {
                    putExtra(
                        IS_CONTAINER_KEY,
                        isContainer as Boolean
                    )
                }
                context.startActivity(this)
            }
        }
    }
}
