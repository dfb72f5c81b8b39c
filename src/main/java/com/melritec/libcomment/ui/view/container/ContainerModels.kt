/*
 * Builds two hashtag-square rows in code instead of from layouts: a category title and a hashtag
 * entry with its post count. Both models return 0 as their default layout and fixed negative view
 * types, so the adapter creates their views through buildView. The setters chain through apply and
 * are read at bind time. equals and hashCode let Epoxy's diffing skip rebinding a row whose values
 * are unchanged. The item row highlights a search keyword in the hashtag's name and passes taps
 * and visibility changes to the listeners set on it.
 */
package com.melritec.libcomment.ui.view.container

import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.epoxy.EpoxyModel
import com.melritec.android.mdcomment.export.entity.Container
import com.melritec.common.kotlin.extends_.dp
import com.melritec.libcomment.R
import skin.support.content.res.SkinCompatResources

/** A category's title on the hashtag square. */
class ContainerHeaderModel : EpoxyModel<TextView>() {
    /**
     * groupId takes part in equality, so equal titles in two groups stay distinct rows.
     */
    private var groupId: String? = null
    private var title: String? = null

    fun groupId(groupId: String?) = apply { this.groupId = groupId }

    fun groupId(): String? = groupId

    fun title(title: String?) = apply { this.title = title }

    override fun getDefaultLayout() = 0

    // Built in code: a view type of its own.
    override fun getViewType() = -2001

    override fun buildView(parent: ViewGroup) = TextView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(16.dp(), 16.dp(), 16.dp(), 8.dp())
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
    }

    override fun bind(view: TextView) {
        view.text = title
        // The colour is read from SkinCompatResources on each bind, so a reused view gets the
        // current skin's colour.
        view.setTextColor(SkinCompatResources.getColor(view.context, R.color.text_color_1))
    }

    override fun equals(other: Any?) = other is ContainerHeaderModel && other.groupId == groupId && other.title == title

    /**
     * Hashes the same two fields as equals, with null as 0, so equal models hash alike.
     */
    override fun hashCode() = (groupId?.hashCode() ?: 0) * 31 + (title?.hashCode() ?: 0)
}

/** A hashtag of a category: its name and how many posts it has; a tap opens (or picks) it. */
class ContainerItemModel : EpoxyModel<LinearLayout>() {
    private var groupId: String? = null
    private var container: Container? = null
    private var actionType: String? = null
    private var keyword: String? = null
    private var clickListener: ((View?) -> Unit)? = null
    private var visibilityListener: ((ContainerItemModel, LinearLayout, Int) -> Unit)? = null

    fun groupId(groupId: String?) = apply { this.groupId = groupId }

    fun groupId(): String? = groupId

    fun container(container: Container) = apply { this.container = container }

    fun actionType(actionType: String) = apply { this.actionType = actionType }

    /** The search's keyword: shown in the hashtag's name in the accent colour. */
    fun keyword(keyword: String?) = apply { this.keyword = keyword }

    fun clickListener(listener: (View?) -> Unit) = apply { clickListener = listener }

    fun onVisibilityStateChanged(listener: (ContainerItemModel, LinearLayout, Int) -> Unit) = apply { visibilityListener = listener }

    override fun getDefaultLayout() = 0

    override fun getViewType() = -2002

    override fun buildView(parent: ViewGroup) = LinearLayout(parent.context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(16.dp(), 8.dp(), 16.dp(), 8.dp())
        // bind finds these children by index, with 0 as the name and 1 as the count, so reordering
        // them breaks bind.
        addView(TextView(context).apply { setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f) })
        addView(TextView(context).apply { setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f) })
    }

    override fun bind(view: LinearLayout) {
        val item = container
        val name = view.getChildAt(0) as TextView
        val count = view.getChildAt(1) as TextView
        // title is preferred over name, and with neither the row shows just "#".
        val text = "#" + (item?.title ?: item?.name ?: "")
        // For example, the text "#Tesla" with keyword "tes" gives at = 1 ignoring case, and the
        // span covers 1 until 4. Only the first match is coloured, and no match or an empty
        // keyword leaves plain text.
        val at = if (keyword.isNullOrEmpty()) -1 else text.indexOf(keyword!!, ignoreCase = true)
        name.text = if (at < 0) text else SpannableString(text).apply {
            setSpan(ForegroundColorSpan(SkinCompatResources.getColor(view.context, R.color.color_geek_blue_5)), at, at + keyword!!.length, 0)
        }
        name.setTextColor(SkinCompatResources.getColor(view.context, R.color.text_color_1))
        // A null topics_count is shown as "0".
        count.text = view.resources.getString(R.string.comment_hashtag_topics_count, item?.topics_count ?: "0")
        count.setTextColor(SkinCompatResources.getColor(view.context, R.color.text_color_3))
        // The lambda reads clickListener when the tap happens, so it uses whatever listener this
        // model holds then.
        view.setOnClickListener { clickListener?.invoke(it) }
    }

    override fun unbind(view: LinearLayout) {
        // Drops the handler so a recycled view no longer calls into this model.
        view.setOnClickListener(null)
    }

    override fun onVisibilityStateChanged(visibilityState: Int, view: LinearLayout) {
        // Epoxy calls this only when visibility tracking is attached to the list, and the state is
        // one of Epoxy's VisibilityState values.
        visibilityListener?.invoke(this, view, visibilityState)
    }

    /**
     * Container rows match on id and post count only, so a changed count rebinds but changes to
     * other Container fields do not. actionType and keyword also count.
     */
    override fun equals(other: Any?) = other is ContainerItemModel && other.groupId == groupId && other.container?.id == container?.id &&
        other.container?.topics_count == container?.topics_count && other.actionType == actionType && other.keyword == keyword

    /**
     * Hashes a subset of the fields equals compares, which still keeps equal models hashing alike.
     */
    override fun hashCode() = ((groupId?.hashCode() ?: 0) * 31 + (container?.id?.hashCode() ?: 0)) * 31 + (container?.topics_count?.hashCode() ?: 0)
}
