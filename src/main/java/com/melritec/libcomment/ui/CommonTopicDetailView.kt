/*
 * Renders the detail body of a topic post on top of CommonTopicView. It turns the description into
 * a spannable, can colour and link keywords fetched from the comment API, and attaches a
 * text-selection menu whose actions copy, select all, or send the selection to an AI dialog to
 * explain or translate it. setTweetContent drives this. It sets the text first, keyword
 * highlighting may set it again once ranges are known, and the selection helper is built only when
 * the AI check reports enabled. Keyword ranges are cached on the view so later calls reuse them.
 * setData also re-anchors several child views to the avatar's start edge.
 */
package com.melritec.libcomment.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.UpdateAppearance
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentActivity

import com.melritec.android.libui.databinding.CommonLayoutOperateWindowsBinding
import com.melritec.android.libui.span.ColorSpan
import com.melritec.android.libui.textview.CollapsibleTextView
import com.melritec.android.libui.textview.SelectableTextHelper
import com.melritec.android.libui.textview.SelectionCallback
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.ArticleKeywords
import com.melritec.android.mdcomment.export.entity.KeyWordsRange
import com.melritec.android.mdcomment.export.util.ArticleTrackUtil
import com.melritec.android.mdcomment.export.uilib.widget.ChatGptIconView
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.router.service.GlobalCommentService
import com.melritec.common.utils.AppInfoUtils
import com.melritec.common.utils.ToastUtils
import com.melritec.common.utils.track.PageTracker
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.uilib.TopicAttachmentsView
import com.melritec.libcomment.uilib.TopicStockListView
import com.melritec.libcomment.util.LBTopicMakerEngine
import com.melritec.libcomment.util.TopicContentUtils

import skin.support.content.res.SkinCompatResources

import appcontext.AppContextHolder

import callback.RequestCallback

/**
 * 帖子详情内容视图，支持划词菜单与关键词高亮
 */
class CommonTopicDetailView : CommonTopicView {
    /**
     * Created lazily by initTextHelper and then reused; each menu action reads the current
     * selection from it and clears the selection afterwards.
     */
    private var textHelper: SelectableTextHelper? = null
    private var constraintSet: ConstraintSet? = null
    /**
     * Cached result of the keyword request; once set, highlightKeywords skips the network call and
     * reapplies these ranges to the new content.
     */
    private var keywordRanges: List<KeyWordsRange>? = null
    /**
     * Resolved once in the constructor and used by the AI menu actions and by keyword clicks.
     */
    private val commentGlobalService: GlobalCommentService?

    constructor(context: Context?) : this(context, null) {}
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Every instance gets 8dp of top padding, since the other constructors chain into this
        // one.
        setPadding(0, DensityUtils.dp2px(8f), 0, 0)
        commentGlobalService =
            ServiceRouter.globalCommentService()
    }

    /**
     * 创建划词的菜单布局
     */
    private fun createMenuView(): View {
        // Inflated with no parent; the returned root is handed to the selection helper builder as
        // its menu view.
        val mMenuView: CommonLayoutOperateWindowsBinding = CommonLayoutOperateWindowsBinding
            .inflate(LayoutInflater.from(getContext()), null, false)
        val view: View = mMenuView.getRoot()
        mMenuView.tvExplain.setText(
            AppContextHolder.getAppContext().getString(
                R.string.common_port_ai_menu_explain,
                AppInfoUtils.getAppName()
            )
        )
        // Explain sends the selected text with an explain prompt to the AI dialog, then hides the
        // selection handles, clears the selection and records a tracking event under the explain
        // tab.
        mMenuView.tvExplain.setOnClickListener(OnClickListener {
            val textHelper: SelectableTextHelper? = textHelper
            if (textHelper == null) {
                return@OnClickListener
            }
            // Only the third component of the selection info, the selected text, is used.
            val (_, _, text) = textHelper.getSelectionInfo()
            val content = commentGlobalService!!.buildPortAiQuery(
                article.id, "Topic", text,
                resources.getString(R.string.common_port_ai_explain_please)
            )
            // Casts the context to FragmentActivity to get its fragment manager, so this view has
            // to be hosted by a FragmentActivity.
            commentGlobalService!!.showPortAiDialog((getContext() as FragmentActivity).getSupportFragmentManager(), content)
            textHelper.hideSelectView()
            textHelper.resetSelectionInfo()
            trackSelection("解释", text)
        })
        mMenuView.tvCopy.setOnClickListener(OnClickListener {
            //复制内容
            val textHelper: SelectableTextHelper? = textHelper
            if (textHelper == null) {
                return@OnClickListener
            }
            val clipboardManager: ClipboardManager =
                getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val (_, _, text) = textHelper.getSelectionInfo()
            // The selected text serves as both the clip label and the clip content.
            clipboardManager.setPrimaryClip(ClipData.newPlainText(text, text))
            textHelper.hideSelectView()
            textHelper.resetSelectionInfo()
        })
//        全选
        mMenuView.tvSelectAll.setOnClickListener(OnClickListener {
            // Select all reselects the whole text, drops emoji from the selection, applies the
            // emoji and image selection adjustments, and shows the menu again.
            val textHelper: SelectableTextHelper? = textHelper
            if (textHelper == null) {
                return@OnClickListener
            }
            val textView: TextView? = linkTextView
            if (textView == null) {
                return@OnClickListener
            }
            // Clears any existing selection first; selectText then covers 0 to the text length,
            // e.g. 0..120 for a 120-character body.
            textHelper.resetSelectionInfo()
            //重新选择
            textHelper.selectText(0, textView.getText().length)
            // 去掉emoji
            textHelper.setIncludeEmoji(false)
            //设置emoji和图片位置
            val selectionInfosWithEmoji = textHelper.getEmojiSelections()
            // Emoji selections are applied before image selections, and each updateSelections call
            // takes the list fetched just before it.
            textHelper.updateSelections(selectionInfosWithEmoji)
            val selectionInfosWithImage = textHelper.getImageSelections()
            textHelper.updateSelections(selectionInfosWithImage)
            textHelper.getMenuWindow()?.show()
        })

//        翻译功能
        mMenuView.tvTranslate.setOnClickListener(OnClickListener {
            // Translate follows the same flow as explain, but with the translate prompt and the
            // translate tracking tab.
            val textHelper: SelectableTextHelper? = textHelper
            if (textHelper == null) {
                return@OnClickListener
            }
            val (_, _, text) = textHelper.getSelectionInfo()
            val content = commentGlobalService!!.buildPortAiQuery(
                article.id, "Topic", text,
                resources.getString(R.string.common_port_ai_text_translate)
            )
            commentGlobalService!!.showPortAiDialog((getContext() as FragmentActivity).getSupportFragmentManager(), content)
            textHelper.hideSelectView()
            textHelper.resetSelectionInfo()
            trackSelection("翻译", text)
        })

        return view
    }

    private fun initTextHelper() {
        if (textHelper == null) {
            // Night mode picks the first of the two handle colours; the colour is read only when
            // the helper is first built.
            val onSkinChanged: Boolean = ServiceRouter.accountService().isNightMode()
            val cursorHandleColor: Int = Color.parseColor(if (onSkinChanged) "#275E78" else "#AEE1F5")
            // Without a link text view no helper is built, and the method returns before the
            // listener is set.
            val textView: TextView = linkTextView?:return
            textHelper = SelectableTextHelper.Builder(textView)
                .setCursorHandleSize(20f)
                .setSelectedColor(SkinCompatResources.getColor(context, R.color.link_text_color))
                .setCursorHandleColor(cursorHandleColor)
                .setMenuView(createMenuView())
                .build()
        }
        // The listener is set again on every call, including when the helper already existed.
        textHelper?.setSelectListener(SelectionListener())
    }

    private class SelectionListener : SelectionCallback {
        override fun onSelectedText(text: CharSequence?) {
            // Shows the selected text as a toast; a null text is shown as the string "null".
            ToastUtils.show(text.toString())
        }
    }

    /**
     * Uses cached ranges when present. Otherwise it requests keywords for the plain text and
     * applies them on success. Failures are ignored, so the text stays plain and the next call
     * requests again.
     */
    private fun highlightKeywords(content: Spannable, article: Article) {
        if (keywordRanges != null) {
            getKeywordRanges(keywordRanges, content, article)
        } else {
            CommentApi.ShareTaskRequests.getArticleKeywords(content.toString()).enqueue(object : RequestCallback<ArticleKeywords?>() {
                override fun onReqSuccess(articleKeywords: ArticleKeywords?) {
                    // A response arriving after the view has left the window is dropped without
                    // caching or applying its ranges.
                    if (!isAttachedToWindow) return
                    if (articleKeywords != null) {
                        keywordRanges = articleKeywords.keywords
                        getKeywordRanges(keywordRanges, content, article)
                    }
                }

                override fun onReqFailed(code: Int, message: String?) {}
            })
        }
    }

    /**
     * Adds a colour span and a click span to each keyword whose position range matches the text,
     * then sets the content back on the text view so the spans are shown.
     */
    private fun getKeywordRanges(
        keywordRanges: List<KeyWordsRange>?, content: Spannable,
        article: Article
    ) {
        for (range in keywordRanges ?: return) {
            // Sorting makes the range run from the smallest to the largest index; a null or empty
            // position list skips the keyword.
            val positions: List<Int> = range.position?.sorted() ?: emptyList<Int>()
            if (positions.size < 1) {
                continue
            }
            val startIndex = positions.first()
            // The end is exclusive: positions [7, 5, 6] give start 5 and end 8, covering three
            // characters.
            val endIndex = positions.last() + 1
            // Ranges reaching outside the text are skipped before subSequence is called.
            if (startIndex < 0 || endIndex > content.length) {
                continue
            }
            // The text in the range must equal the keyword exactly; on a mismatch the keyword is
            // skipped.
            if (content.subSequence(startIndex, endIndex).toString() == range.keyword) {
                val spans = content.getSpans(startIndex, endIndex, UpdateAppearance::class.java)
                // Any overlapping UpdateAppearance span blocks highlighting. ClickableSpan is one,
                // so reapplying cached ranges never stacks a second keyword span on the same text.
                if (spans.isEmpty()) {
                    val keywordColorSpan =
                        ColorSpan(SkinCompatResources.getColor(context, R.color.text_color_1))
                    content.setSpan(keywordColorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    content.setSpan(
                        KeywordLinkSpan(range, article, this),
                        startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
        // Runs even when no keyword matched, setting this content on the text view again.
        linkTextView?.setText(content)
    }

    /**
     * Click span for one keyword; it holds the detail view to reach its service and its text view.
     */
    private class KeywordLinkSpan(
        private val range: KeyWordsRange, private val article: Article,
        private val view: CommonTopicDetailView
    ) :
        ClickableSpan() {
        override fun onClick(widget: View) {
            // Builds a query such as ?id=12&target_type=Topic&target_id=34&keyword=a%20b, where
            // only the keyword is URI-encoded.
            val s: StringBuilder = StringBuilder()
            s.append("?id=")
            s.append(range.id)
            s.append("&target_type=")
            s.append("Topic")
            s.append("&target_id=")
            s.append(article.id)
            s.append("&keyword=")
            s.append(Uri.encode(range.keyword))
            var detail = s.toString()
            view.commentGlobalService!!.openKeywordDetail(view.context, detail)
        }

        override fun updateDrawState(ds: TextPaint) {
            // Paints the keyword in the text view's current text colour with no underline.
            val textView: TextView = view.linkTextView?:return
            ds.setColor(textView.getCurrentTextColor())
            ds.isUnderlineText = false
        }
    }

    private fun expandLinkText(currentView: TextView, isInFeeds: Boolean) {
        val linkTextView: CollapsibleTextView = currentView as CollapsibleTextView
        // Passes 0 when shown in feeds and 1 otherwise.
        linkTextView.updateExpandState(if (isInFeeds) 0 else 1)
    }

    /**
     * 划词埋点
     */
    private fun trackSelection(tab: String, selectInfo: String?) {
        // Page and tab names are set only for this event and cleared right after trackAction.
        PageTracker.pageName = "帖子详情页"
        PageTracker.tabName = tab
        ArticleTrackUtil.trackAction(
            article.id, ArticleTrackUtil.getArticleType(article), "划词",
            selectInfo
        )
        PageTracker.clear()
    }

    override fun setData(item: Article?, mCurrentSourceId: String?, isInFeeds: Boolean) {
        super.setData(item, mCurrentSourceId, isInFeeds)
        // The ConstraintSet is cloned after super.setData, so it starts from the layout that call
        // produced. Each listed child's start edge is then tied to the avatar's start, and the set
        // is applied back.
        constraintSet = ConstraintSet()
        constraintSet?.clone(rootView)
        constraintSet?.connect(R.id.rl_description, ConstraintSet.START, R.id.view_user_avatar, ConstraintSet.START)
        constraintSet?.connect(R.id.view_topic_vote, ConstraintSet.START, R.id.view_user_avatar, ConstraintSet.START)
        constraintSet?.connect(R.id.view_topic_vote_action, ConstraintSet.START, R.id.view_user_avatar, ConstraintSet.START)
        constraintSet?.connect(R.id.order_kline_view, ConstraintSet.START, R.id.view_user_avatar, ConstraintSet.START)
        constraintSet?.connect(R.id.custom_order_view, ConstraintSet.START, R.id.view_user_avatar, ConstraintSet.START)
        constraintSet?.connect(R.id.sgs_view, ConstraintSet.START, R.id.view_user_avatar, ConstraintSet.START)
        constraintSet?.connect(R.id.liveView, ConstraintSet.START, R.id.view_user_avatar, ConstraintSet.START)
        constraintSet?.connect(R.id.iv_position_multi_snap, ConstraintSet.START, R.id.view_user_avatar, ConstraintSet.START)
        constraintSet?.connect(R.id.iv_position_single_snap, ConstraintSet.START, R.id.view_user_avatar, ConstraintSet.START)
        constraintSet?.connect(R.id.npl_item_moment_photos, ConstraintSet.START, R.id.view_user_avatar, ConstraintSet.START)
        constraintSet?.connect(R.id.tweet_view, ConstraintSet.START, R.id.view_user_avatar, ConstraintSet.START)
        constraintSet?.connect(R.id.cl_news, ConstraintSet.START, R.id.view_user_avatar, ConstraintSet.START)

        constraintSet?.connect(R.id.view_topic_source_tail, ConstraintSet.START, R.id.view_user_avatar, ConstraintSet.START)

        constraintSet?.applyTo(rootView)

        val stockListView: TopicStockListView? = topicStockListView
        // Stock list items get a 20dp start margin.
        stockListView?.setItemMarginStart(DensityUtils.dp2px(20f).toFloat())
    }

    /**
     * 加载图片
     */
    override fun setPhotos(item: Article?) {
        super.setPhotos(item)
        val images = item?.linkImages
        // With images, the grid is shown, given a column value of -1 and filled; with none, it is
        // hidden.
        if (!CollectionUtils.isEmpty(images)) {
            ninePhotoLayout.visibility = VISIBLE
            ninePhotoLayout.setFixColum(-1)
            ninePhotoLayout.setData(images)
        } else {
            ninePhotoLayout.visibility = GONE
        }
    }

    override fun setTopicAttachmentsView(item: Article?) {
        super.setTopicAttachmentsView(item)
        val attachmentsView: TopicAttachmentsView? = topicAttachmentsView
        // A null article or null attachments are passed on as null.
        attachmentsView?.setData(item?.attachments)
    }

    override fun setTweetContent(
        linkTextView: TextView,
        article: Article?,
        textSize: Float,
        lines: Int,
        isInFeeds: Boolean,
        pageName: String?
    ) {
        // A null article leaves the text view unchanged.
        article ?: return
        var descHtml = article.description_html
        // When the description has no plain text, the view is hidden, and no highlighting or
        // selection setup runs.
        if (TextUtils.isEmpty(LBTopicMakerEngine.toPlainText(descHtml))) {
            linkTextView.setVisibility(GONE)
            return
        }
        linkTextView.setVisibility(VISIBLE)
        var content = LBTopicMakerEngine.buildSpannable(
            context,
            descHtml, article.attitude, pageName, textSize, null, false, null, null, isInFeeds
        )
        // The choice and pin decoration is added only when the article has no title.
        if (TextUtils.isEmpty(article.title)) {
            content = TopicContentUtils.withChoiceAndPin(
                getContext(), isInFeeds, content, article.choice,
                article.choice_title, article.pin
            )
        }
        // The text is set before keyword highlighting, which sets it again once ranges are
        // applied.
        linkTextView.setText(content)
        //处理关键词
        if (ConfigManager2.getInstance()
                .isEnabled("context_detail_portai")
        ) {
            highlightKeywords(content, article)
        }
        // The selection helper is set up only when the AI check reports enabled.
        ChatGptIconView.checkEnabled { openPortAI: Boolean ->
            if (openPortAI) {
                initTextHelper()
            }
        }
        if (linkTextView is CollapsibleTextView) {
            // Expansion is posted, so it runs on a later pass of the message queue after the text
            // has been set.
            linkTextView.post {
                expandLinkText(
                    linkTextView, isInFeeds
                )
            }
        }
    }
}
