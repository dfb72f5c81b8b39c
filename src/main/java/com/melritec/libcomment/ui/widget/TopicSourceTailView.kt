/*
 * A horizontal RecyclerView shows a strip of source chips for a topic. Each chip is styled by its
 * type and heat level and opens its own destination when tapped. Items enter only through add,
 * which rejects blank and duplicate titles, and every change ends in refreshList, which redraws
 * the list and hides the view while it is empty. The items list and tagKeys are kept
 * index-aligned, so a chip's remove button can drop both entries at the same position. Touches on
 * the strip that no chip consumes are passed as a click to the nearest enclosing
 * TopicItemContainerView.
 */
package com.melritec.libcomment.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewParent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.mdcomment.export.util.TopicTrackHelper
import com.melritec.common.router.ServiceRouter
import com.melritec.common.uiLib.listener.DragTouchListener
import com.melritec.common.utils.trackdata.PageViewTracker
import com.melritec.common.webview.LBJsApi
import com.melritec.core.uitls.TextViewUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.ItemViewTopicSourceTailBinding
import com.melritec.common.utils.UrlBuilder
import com.melritec.libcomment.ui.view.topic.TopicItemContainerView
import com.melritec.libcomment.util.TopicIconUtil
import global.longbridge.libpierui.adapter.BaseBindingAdapter
import skin.support.content.res.SkinCompatResources

@SuppressLint("NotifyDataSetChanged", "ClickableViewAccessibility")
class TopicSourceTailView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : RecyclerView(context, attrs, defStyleAttr) {
    /**
     * Backing list handed to the adapter; add, clear and the remove button change it in place and
     * then call refreshList.
     */
    private val items = mutableListOf<TopicSourceItem>()
    /**
     * Titles of the items, in the same order as items; used for the duplicate checks and removed
     * by the same index as items.
     */
    private val tagKeys = mutableListOf<String>()
    private val itemDecoration = FirstItemDecoration(0)

    /**
     * gestureListener is declared after this block and is not yet set while it runs; the touch
     * lambda below reads it only when a touch arrives, which is after construction.
     */
    init {
        layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        addItemDecoration(itemDecoration)
        adapter = TopicSourceTailAdapter(items).apply {
            // Removable chips do nothing when tapped, and chips without an id are ignored; of the
            // types, only Subject also needs subjectId.
            setOnItemClickListener { adapter, view, position ->
                val item = items[position]
                if (!item.isRemovable() && !TextUtils.isEmpty(item.id)) {
                    when (item.type) {
                        "Hashtag" -> {
                            ServiceRouter.build("/community/comment_container_hashtag").withString("hashtag_id", item.id).navigation(context)
                        }
                        "Collection" -> {
                            ARouter.getInstance().build("/profile/collection", "community").withString("collectionId", item.id).navigation(context)
                        }
                        "Subject" -> {
                            // Returning here skips both the navigation and the click tracking
                            // below.
                            if (TextUtils.isEmpty(item.subjectId)) return@setOnItemClickListener
                            ServiceRouter
                                .webPage(UrlBuilder.build("/subjects/" + item.subjectId), LBJsApi::class.java).navigation(context)
                        }
                        "Container" -> {
                            ServiceRouter.build("/community/comment_container_hashtag").withString("hashtag_id", item.id).navigation(context)
                        }
                    }
                    // Collection taps navigate but are not tracked; every other type is tracked,
                    // including one that matched no branch above.
                    if ("Collection" != item.type) {
                        TopicTrackHelper.trackClick(
                            item.id.orEmpty(),
                            item.title.orEmpty(),
                            PageViewTracker.getReferPageName()
                        )
                    }
                }
            }
        }
        isNestedScrollingEnabled = false
        // Taps that are not consumed by an item are forwarded to the enclosing CommonTopicView
        setOnTouchListener { v, event ->
            gestureListener.onTouch(v, event)
            // Returning false leaves the event to RecyclerView, so scrolling and item clicks still
            // work; the listener only watches for a tap.
            false
        }
    }

    /**
     * Only onClick is overridden, so a tap that the listener treats as a click climbs to the
     * container.
     */
    private val gestureListener = DragTouchListener(object : DragTouchListener.DragCallbackAdapter {
        override fun onClick(v: View?) {
            performParentClick()
        }
    })

    /**
     * Every change ends in a full rebind; setting GONE when empty means an empty strip takes no
     * space in the layout.
     */
    private fun refreshList() {
        adapter?.notifyDataSetChanged()
        visibility = if (items.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    private fun performParentClick() {
        // Walks up the parents and clicks only the first TopicItemContainerView it finds; if there
        // is none, the tap is dropped.
        var p: ViewParent? = parent
        while (p != null) {
            if (p is TopicItemContainerView) {
                p.performClick()
                break
            } else {
                p = p.parent
            }
        }
    }

    /**
     * Returns true only when the item was appended; a null item, a blank title or a title already
     * present returns false and leaves the list unchanged.
     */
    fun add(item: TopicSourceItem?): Boolean {
        if (item != null && item.title.isNotEmpty()) {
            if (!tagKeys.contains(item.title)) {
                tagKeys.add(item.title)
                items.add(item)
                refreshList()
                return true
            }
        }
        return false
    }

    /**
     * Each title is checked against tagKeys as items are added, so a duplicate inside newItems is
     * skipped too; refreshList runs once for the whole batch, and only if something was added.
     */
    fun add(newItems: List<TopicSourceItem>?): Boolean {
        var added = false
        if (!newItems.isNullOrEmpty()) {
            newItems.forEach {
                if (it.title.isNotEmpty() && !tagKeys.contains(it.title)) {
                    tagKeys.add(it.title)
                    items.add(it)
                    added = true
                }
            }
            if (added)
                refreshList()
        }

        return added
    }

    /**
     * Also scrolls back to the start, so chips added later are not shown at the old scroll offset.
     */
    fun clear() {
        items.clear()
        tagKeys.clear()
        refreshList()
        scrollToPosition(0)
    }

    inner class TopicSourceTailAdapter(list: MutableList<TopicSourceItem>) :
            BaseBindingAdapter<ItemViewTopicSourceTailBinding, TopicSourceItem>(list) {
        override fun getLayoutResId(viewType: Int): Int {
            return R.layout.item_view_topic_source_tail
        }

        override fun onBindItem(
            binding: ItemViewTopicSourceTailBinding?,
            item: TopicSourceItem?,
            position: Int,
            helper: BaseViewHolder?
        ) {
            binding?.run {
                if (TextUtils.isEmpty(item?.title)) {
                    tvTopicSource?.text = ""
                } else {
                    var displayText = item?.title ?: ""
                    // When a paint is available, TextViewUtils.truncate builds the text from the
                    // title with the limit 10. Without a TextView, the title is cut to 10
                    // characters plus "...", so a 14-character title becomes 13 characters.
                    val sb = tvTopicSource?.paint?.let { it ->
                        TextViewUtils.truncate(it, displayText, 10)
                    } ?: kotlin.run {
                        if (displayText.length > 10) {
                            displayText = "${displayText.substring(0, 10)}..."
                        }
                        displayText
                    }
                    // An ellipsis is added only when the result is shorter than displayText; in
                    // the fallback branch sb is displayText itself, so no second ellipsis appears.
                    tvTopicSource?.text = if (sb.length < displayText.length) {
                        "$sb..."
                    } else {
                        sb
                    }
                }
                // The icon is shown for every item; its image is chosen by type below.
                ivArticleCollectionTag?.visibility = View.VISIBLE
                tvTopicSource.let {
                    ivArticleCollectionTag.let { iv ->
                        when (item?.type) {
                            "Collection" -> {
                                llContainer.background = SkinCompatResources.getDrawable(context, R.drawable.sp_rect_brand_color_r15)
                                it.setTextColor(SkinCompatResources.getColor(context, R.color.brand_100))
                                iv.setImageResource(R.mipmap.ic_article_collection_tag)
                            }
                            "Subject" -> {
                                llContainer.background = SkinCompatResources.getDrawable(context, R.drawable.sp_rect_brand_color_r15)
                                it.setTextColor(SkinCompatResources.getColor(context, R.color.brand_100))
                                iv.setImageResource(R.mipmap.ic_subject_tag)
                            }
                            else -> {
                                // Any other type, Hashtag and Container included, uses the
                                // heat-level icon and falls back to the subject tag icon when none
                                // is returned.
                                TopicIconUtil.getIcon(item?.heatLevel)?.let {
                                    iv.setImageDrawable(it)
                                } ?: kotlin.run {
                                    iv.setImageDrawable(SkinCompatResources.getDrawable(context, R.mipmap.ic_subject_tag))
                                }
                                // Heat levels 3 and 2 get their own background and text color; any
                                // other value, null included, gets the normal style.
                                when (item?.heatLevel) {
                                    3 -> {
                                        llContainer.background = SkinCompatResources.getDrawable(context, R.drawable.comment_hashtag_tag_hotest_bg)
                                        it.setTextColor(SkinCompatResources.getColor(context, R.color.common_color_new_brand1))
                                    }
                                    2 -> {
                                        llContainer.background = SkinCompatResources.getDrawable(context, R.drawable.comment_hashtag_tag_hot_bg)
                                        it.setTextColor(Color.parseColor("#F2A200"))
                                    }
                                    else -> {
                                        llContainer.background = SkinCompatResources.getDrawable(context, R.drawable.comment_hashtag_tag_normal_bg)
                                        it.setTextColor(SkinCompatResources.getColor(context, R.color.common_color_new_brand))
                                    }
                                }
                            }
                        }
                    }
                }
                // The remove listener is set or cleared on each bind, because the view holder is
                // reused for other items.
                item?.takeIf { it.isRemovable() }?.let {
                    ivRemove?.visibility = View.VISIBLE
                    ivRemove?.setOnClickListener {
                        // Removes by the bound position from both lists, which relies on items and
                        // tagKeys sharing indexes.
                        items.removeAt(position)
                        tagKeys.removeAt(position)
                        refreshList()
                    }
                } ?: kotlin.run {
                    ivRemove?.visibility = View.INVISIBLE
                    ivRemove?.setOnClickListener(null)
                }
                // A view is logged on every bind, so rebinding after refreshList logs the chip
                // again; Collection chips are never logged.
                if (item?.type != "Collection") {
                    TopicTrackHelper.trackView(item?.id.orEmpty(), item?.title.orEmpty(), PageViewTracker.getReferPageName())
                }
            }
        }
    }

    /**
     * Returns one entry per item, in order: the id when it is present, otherwise the title. An
     * item with an empty id and the title "abc" contributes "abc".
     */
    fun getTagList(): Array<String?> {
        val tagList = mutableListOf<String?>()
        items.forEach {
            tagList.add(if (it.id.isNullOrEmpty()) it.title else it.id)
        }

        return tagList.toTypedArray()
    }

    /**
     * Updates the FirstItemDecoration that was created with 0 in the field initializer and added
     * in init.
     */
    fun setFirstItemMarginLeft(marginLeft: Int) {
        itemDecoration.setMarginLeft(marginLeft)
    }

    fun size() = items.size
}
