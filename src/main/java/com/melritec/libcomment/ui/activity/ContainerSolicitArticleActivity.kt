/*
 * Shows one solicitation subject: a header with its image, name, description, label and topic and
 * view counts, above a single pager tab that holds a comment list fragment. initViews sizes the
 * header around the status bar height, wires the listeners and calls viewModel.requestSubject(id).
 * The view model's subjectInfo LiveData then delivers the result to bindSubject. bindSubject fills
 * the header on every delivery, but builds the pager, tip view and add-article icon only on the
 * first one, guarded by viewModel.hasInitialized. LiveEventBus topic events adjust the count text
 * in place, while share and add-article read the latest subjectInfo value.
 */
package com.melritec.libcomment.ui.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import appbar.AppBarStateChangeListener
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.appbar.AppBarLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.android.libui.textview.CollapsibleTextView
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.ContainerSolicitArticleWrapper
import com.melritec.android.mdcomment.export.entity.ContainerTab
import com.melritec.android.mdcomment.export.inter.CommentActionHandler
import com.melritec.android.mdcomment.export.util.BridgeCaller
import com.melritec.common.base.MBaseActivity
import com.melritec.common.dialog.pier.ChooseAddArticleDialog
import com.melritec.common.global.constant.ApiConstant
import com.melritec.common.global.entity.Feature
import com.melritec.common.global.entity.HashTag
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.router.ServiceRouter
import com.melritec.common.utils.ActivityHelper
import com.melritec.common.utils.ToastUtils
import com.melritec.core.image.ImageLoader
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.core.router.empty.EmptyFragment
import com.melritec.core.uitls.stutusbar.QMUIStatusBarHelper
import com.melritec.core.uitls.systemui.SystemUiUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.ActivityContainerSolicitArticleBinding
import com.melritec.libcomment.util.parseHtml
import com.melritec.libcomment.viewmodel.ContainerViewModel
import org.json.JSONObject
import wendu.dsbridge.CompletionHandler

@Route(path = "/community/comment_container_solicit_article")
class ContainerSolicitArticleActivity : MBaseActivity<ActivityContainerSolicitArticleBinding>() {
    /**
     * Assigned in initDataBinding; initObserver and initViews both use it, so reading it before
     * that assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ContainerViewModel
    /**
     * Subject id from the route. It is compared with the subject of created articles and passed,
     * as "" when null, to requestSubject, the pager tab and the adapter.
     */
    @Autowired(name = "id")
    @JvmField
    var id: String? = null
    /**
     * Set by bindSubject and shown as the toolbar title only while the app bar is fully collapsed.
     */
    private var subjectName: String? = null
    /**
     * Created lazily by PageAdapter.getItem and reused after that; switchDiscussTab casts it to
     * CommentActionHandler.
     */
    private var discussFragment: Fragment? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_container_solicit_article
    }

    override fun initParams() {
    }

    override fun initDataBinding() {
        viewModel = getActivityViewModel(ContainerViewModel::class.java)
        mBinding.activity = this
    }

    /**
     * All three observers are tied to this activity's lifecycle, so their callbacks stop when it
     * is destroyed.
     */
    override fun initObserver() {
        super.initObserver()
        LiveEventBus.get("topic_create", Article::class.java)
                .observe(this, Observer<Article> { article -> onTopicCreated(article) })
        LiveEventBus.get("solicit_article_topic_delete", Boolean::class.java)
                .observe(this, Observer { t: Boolean? -> onTopicDeleted(t) })
        viewModel.subjectInfo().observe(this,
                { t -> bindSubject(t) })
    }

    /**
     * Only articles whose subject id equals this page's id count, so "12" becomes "13"; a null
     * subject or null id leaves the text unchanged.
     */
    private fun onTopicCreated(article: Article) {
        val subjectId = article.getSubject()?.id
        if (subjectId != null && subjectId == id) {
            // Relies on the text being a plain integer, as bindSubject writes it.
            mBinding.tvTopicsCount.text = mBinding.tvTopicsCount.text?.toString()?.toInt()?.plus(1)?.toString()
        }
    }

    /**
     * A null or false event is ignored. Any true event decrements the shown count, e.g. "13" to
     * "12", without checking which subject it came from.
     */
    private fun onTopicDeleted(b: Boolean?) {
        if (b != true) {
            return
        }
        mBinding.tvTopicsCount.text = mBinding.tvTopicsCount.text?.toString()?.toInt()?.minus(1)?.toString()
    }

    /**
     * A null wrapper or null subject skips the header fill, but the first-time setup below still
     * runs.
     */
    private fun bindSubject(t: ContainerSolicitArticleWrapper?) {
        if (t != null)
            t.subject?.let {
                it.background_image?.let { image ->
                    ImageLoader.loadImage(mBinding.ivBackground, image, R.mipmap.container_hashtag_bg)
                }
                subjectName = it.name
                mBinding.tvName.text = subjectName
                // A null or empty description hides both the spacer and the text. Otherwise the
                // HTML is parsed at the view's current text size.
                if (it.description == null || it.description.isEmpty()) {
                    mBinding.descriptionSpace.setVisibility(View.GONE)
                    mBinding.tvDescription.setVisibility(View.GONE)
                } else {
                    mBinding.descriptionSpace.setVisibility(View.VISIBLE)
                    mBinding.tvDescription.setVisibility(View.VISIBLE)
                    mBinding.tvDescription.text = parseHtml(this,
                            it.description
                                    ?: "", textSize = mBinding.tvDescription.textSize)
                }
                mBinding.tvTopicsCount.text = it.topics_count.toString()
                mBinding.tvViewsCount.text = it.views_count.toString()
                // The label view is hidden when label_text is null or empty.
                mBinding.tvLabel.setVisibility(if (it.label_text.isNullOrEmpty()) View.GONE else View.VISIBLE)
                mBinding.tvLabel.text = it.label_text
            }
        // the pager and the subject views are set up only once
        if (viewModel.hasInitialized().value == true) {
            return
        }
        // This setup runs in order: the background height is recomputed, the add-article icon, tip
        // view and sort switch are shown, and the pager is built. Only then is the flag set, so
        // later deliveries refresh the header only.
        setContainerBgContentHeight()
        setShareIconVisible(true)
        showSubjectDialog()
        mBinding.sortSwitch.visibility = View.VISIBLE
        initPager()
        viewModel.hasInitialized().value = true
    }

    /**
     * Builds exactly one "topic" tab. The tab layout and pager are kept in sync both ways: a page
     * change selects the tab, and a tab change selects the page.
     */
    private fun initPager() {
        val tabs = ArrayList<ContainerTab>()
        tabs.add(ContainerTab("topic", this.getString(R.string.comment_container_topics), id
                ?: ""))
        mBinding.viewPager.adapter = PageAdapter(context as FragmentActivity, tabs, id
                ?: "")
        mBinding.tabLayout.setPagerAdapter(mBinding.viewPager.adapter)
        mBinding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                mBinding.tabLayout.setCurrentItem(position)
            }
        })
        mBinding.tabLayout.setOnTabChangeListener { t -> selectTab(t) }
    }

    private fun selectTab(t: Int) {
        mBinding.viewPager.currentItem = t
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * The height is applied in a post so that appBarLayout.height is measured by then. It is rerun
     * when the description expands or collapses, because that changes the header height.
     */
    fun setContainerBgContentHeight() {
        val paddingHeight = dpToPx(COLLAPSED_SHOW_HEIGHT).toInt()
        val statusBarHeight: Int = QMUIStatusBarHelper.getStatusbarHeight(context)
        mBinding.appBarLayout.post(Runnable { applyContainerHeight(statusBarHeight, paddingHeight) })
    }

    private fun onDescriptionClick(view: View) {
        mBinding.tvDescription.updateExpandState(0)
    }

    /**
     * Wires the clicks, the description's expand state, the sort switch and two app bar offset
     * listeners.
     */
    private fun initListener() {
        mBinding.ivBack.setOnClickListener { view -> onBackClick(view) }
        mBinding.tvDescription.setExpandListener(object : CollapsibleTextView.ExpandStateListener {
            override fun onExpand(collapsibleTextView: CollapsibleTextView?) {
                setContainerBgContentHeight()
            }

            override fun onCollapse(collapsibleTextView: CollapsibleTextView?) {
                setContainerBgContentHeight()
            }
        })
        mBinding.tvDescription.setOnClickListener { view -> onDescriptionClick(view) }
        mBinding.appBarLayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State) {
                when (state) {
                    // The add-article icon dims to 0.6 alpha while the app bar is collapsed and
                    // returns to full opacity in any other state.
                    AppBarStateChangeListener.State.COLLAPSED -> mBinding.ivAddArticle.alpha = 0.6f
                    else -> mBinding.ivAddArticle.alpha = 1f
                }
            }

            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                super.onOffsetChanged(appBarLayout, verticalOffset)
            }
        })
        // The switch index is forwarded to the comment list through switchDiscussTab.
        mBinding.sortSwitch.setOnSwitchChangeListener { index ->
            run {
                switchDiscussTab(index)
            }
        }
        mBinding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            updateTitleOnScroll(
                    appBarLayout,
                    verticalOffset
            )
        })
        mBinding.ivShare.setOnClickListener { view ->
            run {
                onShareClick(view)
            }
        }
        mBinding.ivAddArticle.setOnClickListener { view ->
            run {
                onAddArticleClick(view)
            }
        }
    }

    /**
     * Index 1 maps to action 1 and any other index to 0. Nothing happens until the pager has
     * created discussFragment.
     */
    private fun switchDiscussTab(index: Int) {
        if (discussFragment != null) {
            (discussFragment as CommentActionHandler).onCommentAction(if (index != 1) 0 else 1)
        }
    }

    private fun updateTitleOnScroll(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // verticalOffset is negative while scrolling, so with a scroll range of 300 an offset of
        // -300 shows the name and -299 clears it.
        if (Math.abs(verticalOffset) == appBarLayout.totalScrollRange) {
            mBinding.tvTitle.text = subjectName
        } else {
            mBinding.tvTitle.text = ""
        }
    }

    private fun onShareClick(view: View) {
        shareHashtag()
    }

    private fun onAddArticleClick(view: View) {
        showAddArticleDialog()
    }

    /**
     * Passes the subject id, the type string "Subject" and this activity to the tip view.
     */
    private fun showSubjectDialog() {
        mBinding.subjectTipView.show(id, "Subject", this)
    }

    /**
     * The status bar is translucent, so views are pulled up by its height. The container
     * background and title bar get a negative top margin, and the header content reserves
     * COLLAPSED_SHOW_HEIGHT plus the status bar at its bottom.
     */
    override fun initViews() {
        SystemUiUtils.fitStatusBar(mBinding.clTitleBar, true)
        initListener()
        val contentHeight: Int = dpToPx(48).toInt()
        val offset: Int = dpToPx(20).toInt()
        val statusBarHeight = QMUIStatusBarHelper.getStatusbarHeight(context)
        var lp = mBinding.viewContainerBg.layoutParams as ViewGroup.MarginLayoutParams
        lp.setMargins(0, -QMUIStatusBarHelper.getStatusbarHeight(context), 0, 0)
        mBinding.guideline.setGuidelineBegin(contentHeight)
        lp = mBinding.clHeaderInfo.layoutParams as ViewGroup.MarginLayoutParams
        lp.setMargins(0, 0, 0, statusBarHeight)
        lp = mBinding.clTitleBar.layoutParams as ViewGroup.MarginLayoutParams
        lp.setMargins(0, -statusBarHeight, 0, 0)
        lp = mBinding.clHeaderContent.layoutParams as ViewGroup.MarginLayoutParams
        lp.setMargins(0, 0, 0, dpToPx(COLLAPSED_SHOW_HEIGHT).toInt() + statusBarHeight)
        val lp2 = mBinding.viewStatusBarBg.layoutParams
        // For example, with a 24px status bar and 20dp rendering as 40px, this bar is 24 + 80 =
        // 104px tall.
        lp2.height = statusBarHeight + offset * 2
        mBinding.viewStatusBarBg.layoutParams = lp2
        setContainerBgContentHeight()
        // A remote config switch decides whether the share icon is shown.
        val isShowShareIcon = ConfigManager2.getInstance().isSwitchOn("community_container_shareicon")
        mBinding.ivShare.visibility = if (isShowShareIcon) View.VISIBLE else View.GONE
        // The result arrives asynchronously through the subjectInfo observer in bindSubject.
        viewModel.requestSubject(this, id ?: "")
        // The sort switch is 98dp wide for English and 77dp for every other language.
        mBinding.sortSwitch.layoutParams.width = dpToPx(if ("en" == LanguageUtils.getLanguage()) 98 else 77).toInt()
    }

    /**
     * Example: with an app bar of 500px, a status bar of 24px and an offset of 60px, the
     * background becomes 500 + 48 + 60 = 608px.
     */
    private fun applyContainerHeight(statusBarHeight: Int, finalOffset: Int) {
        val lp = mBinding.viewContainerBg.layoutParams
        lp.height = mBinding.appBarLayout.height + statusBarHeight * 2 + finalOffset
        mBinding.viewContainerBg.layoutParams = lp
    }

    /**
     * Builds the share payload from the latest subject: a web link, a title, a mini program path
     * and a nested hashtag object. When the subject is null, the counts fall back to "0" and the
     * image to "".
     */
    private fun shareHashtag() {
        val subject = viewModel.subjectInfo().value?.subject
        val path = "pages/social/hashtags/index?id=${subject?.id}"
        val title = subject?.name
        val hashTagUrl = ApiConstant.WEB_HOST + "/activities/hashtags//" + subject?.id
        val shareObject = JSONObject()
        shareObject.put("url", hashTagUrl)
        shareObject.put("title", title)
        shareObject.put("type", "hashtag")
        shareObject.put("thumbImageUrl", "https://cdn-support.example/files/202011/cUGNCyVAZYfJQjbZ/social_hashtag_share_3x.png")
        shareObject.put("wechatMiniProgram", true)
        shareObject.put("miniProgramPath", path)
        val hashtagObject = JSONObject()
        hashtagObject.put("id", subject?.id)
        hashtagObject.put("name", title)
        hashtagObject.put("label_text", subject?.label_text)
        hashtagObject.put("topics_count", subject?.topics_count ?: "0")
        hashtagObject.put("views_count", subject?.views_count ?: "0")
        hashtagObject.put("background_image", subject?.background_image ?: "")
        hashtagObject.put("description", subject?.description)
        shareObject.put("hashtag", hashtagObject)
        // The completion handler ignores every callback, so the share result is never used.
        BridgeCaller(this).lbShowShare(shareObject, object : CompletionHandler<Any> {
            override fun complete() {}
            override fun complete(retValue: Any?) {}
            override fun setProgressData(value: Any?) {}
        })
    }

    /**
     * Posting requires a loaded subject with status 1; otherwise a toast is shown and no dialog
     * opens.
     */
    private fun showAddArticleDialog() {
        val hashTag = viewModel.subjectInfo().value?.subject
        if (hashTag == null || hashTag.status != 1) {
            ToastUtils.showToast(R.string.comment_solicit_article_forbid_post)
            return
        }
        var defaultCategory: String?
        val acceptPost = hashTag.accept_type?.contains(0)
        val acceptTweet = hashTag.accept_type?.contains(1)
        // In accept_type, 0 means post and 1 means tweet. For example, [1] gives "tweet", while
        // [0, 1], empty or null give no default category.
        defaultCategory = when {
            acceptTweet == true && acceptPost == true -> null
            acceptPost == true -> "post"
            acceptTweet == true -> "tweet"
            else -> null
        }
        // The hashtag passed to the editor shows "parent·name", so parent "Events" and name
        // "Spring" give "Events·Spring". A missing parent leaves a leading "·".
        val mBackShowName = HashTag()
        val parentName = viewModel.subjectInfo().value?.parent_subject?.name ?: ""
        val backShowName = "$parentName·${hashTag.getName() ?: ""}"
        mBackShowName.id = hashTag.id
        mBackShowName.name = backShowName
        mBackShowName.feature_type = "Subject"
        val dialog = ChooseAddArticleDialog(defaultCategory)
        dialog.setOnChooseListener(object : ChooseAddArticleDialog.ChooseToAddArticleClickListener {
            override fun chooseArticleCancel(dialog: ChooseAddArticleDialog?) {
                dialog?.dismiss()
            }

            // The dialog is dismissed before routing. Only "post" and "tweet" open an editor, each
            // with the subject serialized under "subject"; any other type just closes the dialog.
            override fun chooseToAddArticle(dialog: ChooseAddArticleDialog?, type: String, feature: Feature) {
                dialog?.dismiss()
                feature.setHashTag(mBackShowName)
                when (type) {
                    "post" -> {
                        feature.setFeatureType("post")
                        ServiceRouter.postEditorPage(feature).build().withSerializable("subject", hashTag).navigation(this@ContainerSolicitArticleActivity)
                    }
                    "tweet" -> {
                        feature.setFeatureType("tweet")
                        ServiceRouter.tweetEditorPage(feature).build().withSerializable("subject", hashTag).navigation(this@ContainerSolicitArticleActivity)
                    }
                }
            }
        })
        dialog.show(this)
    }


    /**
     * Despite its name, this toggles the add-article icon, not the share icon.
     */
    private fun setShareIconVisible(isVisible: Boolean) {
        mBinding.ivAddArticle.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * ActivityHelper.beforeCreate runs before super.onCreate, and the status bar is made
     * translucent after it. The header margins in initViews depend on that translucent status bar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityHelper.beforeCreate(this)
        super.onCreate(savedInstanceState)
        QMUIStatusBarHelper.translucent(this)
    }

    /**
     * State pager over the given tabs. The "topic" tab returns the shared comment list fragment,
     * built by the router with type 0 and pageId. Any other tab type hides the add-article icon
     * and returns an EmptyFragment.
     */
    inner class PageAdapter(fragmentActivity: FragmentActivity, private val tabs: ArrayList<ContainerTab>, private val pageId: String) : FragmentStatePagerAdapter(fragmentActivity.supportFragmentManager) {

        override fun getCount(): Int {
            return tabs.size
        }

        override fun getItem(position: Int): Fragment {
            val tab = tabs[position]
            if (tab.type == "topic") {
                if (discussFragment == null) {
                    // The created fragment is cached in the activity field, so later calls return
                    // the same instance and the sort switch reaches it.
                    discussFragment = ServiceRouter.commentListPage(0, pageId).build().navigation(this@ContainerSolicitArticleActivity) as Fragment
                }
                return discussFragment as Fragment
            }
            mBinding.ivAddArticle.visibility = View.GONE
            return EmptyFragment()
        }

        override fun getPageTitle(position: Int): CharSequence {
            return tabs[position].text
        }

        /**
         * Exposes the id the adapter was built with.
         */
        fun getPageId(): String {
            return pageId
        }

        /**
         * Returns the same list the adapter pages over, so changes to it alter getCount and
         * getItem.
         */
        fun getTabs(): ArrayList<ContainerTab> {
            return tabs
        }
    }

    companion object {
        /**
         * Value in dp, used for the header content's bottom margin and for the extra height of the
         * container background.
         */
        const val COLLAPSED_SHOW_HEIGHT = 20
    }
}
