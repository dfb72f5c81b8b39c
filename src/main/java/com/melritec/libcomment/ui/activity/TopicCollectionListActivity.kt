/*
 * Shows a member's topic collections as an Epoxy list with pull-to-refresh, driven by
 * TopicCollectionListViewModel. The view model's collections LiveData is the single source for the
 * list: each change asks Epoxy to rebuild, and the withModels block reads the current value.
 * Event-bus messages about deleted or renamed collections are forwarded to the view model. When
 * the list belongs to the logged-in user, a title-bar button opens a create dialog and the item
 * menu gains a pin toggle. initViews relies on initParams having already set memberId and
 * isOwnProfile.
 */
package com.melritec.libcomment.ui.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.template.IProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.android.mdcomment.export.entity.CollectionInfo
import com.melritec.android.mdcomment.export.uilib.widget.TaskHeaderShareView
import com.melritec.common.base.MBaseActivity
import com.melritec.common.dialog.ThirdShareDialog
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.router.service.FollowAgentService
import com.melritec.common.router.service.FollowService
import com.melritec.common.router.service.GlobalCommentService
import com.melritec.common.router.service.MarketService
import com.melritec.common.router.service.NewsService
import com.melritec.common.router.service.WealthDataService
import com.melritec.common.router.service.WealthService
import com.melritec.common.utils.ActivityHelper
import com.melritec.common.utils.ShareUtils
import com.melritec.common.webview.WebViewUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.ActivityTopicCollectionListBinding
import com.melritec.libcomment.dialog.collection.TopicCollectionCreateDialog
import com.melritec.libcomment.ui.view.collectionItemModel
import com.melritec.libcomment.util.CommentDialogHelper
import com.melritec.libcomment.viewmodel.TopicCollectionListViewModel
import global.longbridge.libpierui.dialog.AlertBottomSheetDialog
import services.navigate
import share.ShareData
import skin.support.content.res.SkinCompatResources

/**
 * 合集列表
 */
@Route(path = "/community/profile/collection_list")
class TopicCollectionListActivity : MBaseActivity<ActivityTopicCollectionListBinding>() {

    /**
     * After initParams runs, this holds the "user_id" extra or "", never null.
     */
    @Autowired(name = "user_id")
    @JvmField
    var memberId: String? = null

    // 是否为当前登录用户自己的合集列表
    private var isOwnProfile: Boolean = false
    /**
     * serviceClass is fixed to AccountService, so the when always takes its first branch.
     */
    private val accountService: AccountService by lazy {
        val serviceClass: Class<*> = AccountService::class.java
        val provider: IProvider? = when (serviceClass) {
            AccountService::class.java -> ServiceRouter.accountService().navigate().get() as IProvider?
            GlobalCommentService::class.java -> ServiceRouter.globalCommentService().navigate().get() as IProvider?
            NewsService::class.java -> ServiceRouter.newsService().navigate().get() as IProvider?
            WealthService::class.java -> ServiceRouter.wealthService().navigate().get() as IProvider?
            WealthDataService::class.java -> ServiceRouter.wealthDataService().navigate().get() as IProvider?
            MarketService::class.java -> ServiceRouter.marketService().navigate().get() as IProvider?
            FollowAgentService::class.java -> ServiceRouter.followAgentService().navigate().get() as IProvider?
            FollowService::class.java -> ServiceRouter.followService().navigate().get() as IProvider?
            else -> throw IllegalArgumentException(serviceClass.name + " is not supported!")
        }
        provider as AccountService
    }
    /**
     * ViewModelProvider(this) scopes the view model to this activity, so it outlives configuration
     * changes.
     */
    private val viewModel: TopicCollectionListViewModel by lazy {
        ViewModelProvider(this).get(TopicCollectionListViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_topic_collection_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityHelper.beforeCreate(this)
        super.onCreate(savedInstanceState)
    }

    override fun initDataBinding() {
        mBinding.lifecycleOwner = this
    }

    override fun initObserver() {
        // requestModelBuild re-runs the withModels block in initViews, which reads
        // collections.value again.
        viewModel.collections.observe(this) {
            mBinding.epoxyRecycler.requestModelBuild()
        }
        viewModel.loadMore.observe(this) {
            // A loadMore value of 0 is ignored, and any other value ends the refresh animation.
            // For example, 0 leaves the spinner running, while 1 stops it.
            if (it == 0) return@observe
            mBinding.mRefreshLL.finishRefresh()
        }

        // The payload is the deleted collection's id, which the view model uses to drop that
        // entry.
        LiveEventBus.get("collection_deleted", String::class.java).observe(this) {
            viewModel.removeCollection(it)
        }
        LiveEventBus.get("collection_name_modified", CollectionInfo::class.java).observe(this) {
            viewModel.updateCollectionName(it)
        }
    }

    override fun initParams() {
        // Reads the extra directly rather than relying on injection, so a missing value becomes
        // "". An empty id can only match the account's member id if getMemberId also returns "".
        memberId = intent?.getStringExtra("user_id") ?: ""
        // This flag controls both the create button in initViews and the pin item in
        // showCollectionOptions.
        isOwnProfile = accountService.getMemberId() == memberId
    }

    override fun initViews() {
        if (isOwnProfile) {
            mBinding.titleBar.titleBarRightBtn.visibility = View.VISIBLE
            mBinding.titleBar.titleBarRightBtn.setOnClickListener { onCreateClick(it) }
        } else {
            mBinding.titleBar.titleBarRightBtn.visibility = View.GONE
        }

        // 列表
        mBinding.mRefreshLL.apply {
            // Paging is off, so a pull-to-refresh reloads the whole list for the same memberId.
            setEnableLoadMore(false)
            setOnRefreshListener { viewModel.loadCollections(memberId) }
        }
        // When collections.value is null, no models are built and the list is empty. Each model id
        // is built from the collection id, so Epoxy can match rows across rebuilds.
        mBinding.epoxyRecycler.withModels {
            viewModel.collections.value?.forEach {
                collectionItemModel {
                    id("collection-${it.id}")
                    collection(it)
                    onClick { item ->
                        showCollectionOptions(item)
                    }
                }
            }
        }

        // 加载数据
        viewModel.loadCollections(memberId)
    }

    private fun onCreateClick(v: View) {
        val dialog = TopicCollectionCreateDialog {
            runCreateCollection(it)
        }
        dialog.show(context)
    }

    /**
     * 创建合集
     */
    private fun runCreateCollection(name: String) {
        showProgress()
        // The progress indicator is dismissed on every callback outcome. The app navigates to the
        // new collection only when success is true and the returned id is non-null and non-empty.
        viewModel.createCollection(name) { success, newId ->
            dismissProgress()
            if (success && newId != null && newId.isNotEmpty()) {
                ServiceRouter.toTopicCollection(newId).navigate()
            }
        }
    }

    /**
     * 底部弹框菜单：置顶、分享
     */
    private fun showCollectionOptions(b: CollectionInfo?) {
        b ?: return

        // A null sort counts as 0, meaning unpinned. For example, sort = 3 makes the menu show the
        // cancel-pin label, and tapping it calls togglePin(id, true).
        val isPinned = (b.sort ?: 0) > 0

        val builder: AlertBottomSheetDialog.AlertBottomSheetBuilder = AlertBottomSheetDialog.AlertBottomSheetBuilder(context)
        builder.setCancelText(context.getString(R.string.comm_cancel))
        builder.setCancelTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
        if (isOwnProfile) {
            // The pin item carries tag 0 and the share item tag 1. Only the owner's menu has the
            // pin item.
            builder.addItem(
                    context.getString(if (isPinned) R.string.comment_feed_pin_cancel else R.string.comment_feed_pin),
                    SkinCompatResources.getColor(context, R.color.link_text_color), 0)
        }
        builder.addItem(context.getString(R.string.comment_share), SkinCompatResources.getColor(context, R.color.link_text_color), 1)
        val dialog = builder.build(object : AlertBottomSheetDialog.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int, tag: Int) {
                // The code dispatches on tag rather than position, because share sits at position
                // 0 when the pin item is absent and at position 1 when it is present.
                if (tag == 0) {
                    viewModel.togglePin(b.id, isPinned)
                } else if (tag == 1) {
                    // 分享
                    shareCollection(b)
                }
            }
        })

        CommentDialogHelper.showDialogFragment(dialog, context, "AlertBottomSheetDialog")
    }

    // 合集分享
    private fun shareCollection(info: CollectionInfo?) {
        info ?: return
        // Sharing silently does nothing until the view model has loaded the user, whose name
        // appears in the share text.
        viewModel.user.value ?: return

        val shareData = ShareUtils.createShareData()
        // The collection page path is appended to the web base URL and then passed through
        // buildShareUrl.
        shareData.targetUrl = ShareUtils.buildShareUrl(WebViewUtils.getBaseUrl() + "/collections/${info.id}")
        shareData.title = ShareData.formatText(info.name ?: "")
        // The description is filled with the user's name and the topic count, which default to ""
        // and 0 when missing.
        shareData.text = ShareData.formatText(context.getString(R.string.comment_share_collection_desc,
                (viewModel.user.value)?.name ?: "", info.topics_count ?: 0))
        shareData.drawableResUrl = "https://static.example/files/202202/fmwjTGM1KozoSPJZ/20220214-162005.png"
        shareData.shareId = ""
        shareData.shareType = "合集"
        shareData.shareArea = "合集顶部"
        val dialog = ThirdShareDialog.newInstance(shareData)
        // The dialog gets a TaskHeaderShareView header and is shown through this activity's
        // fragment manager.
        dialog.setHeaderView(TaskHeaderShareView(this))
        dialog.show(supportFragmentManager)
    }

}
