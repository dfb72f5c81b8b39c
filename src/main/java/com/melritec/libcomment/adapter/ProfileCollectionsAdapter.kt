/*
 * Feeds a RecyclerView one TextView card per collection passed to updateData, plus a trailing
 * card, so n collections show n + 1 cards and an empty list shows none at all. onBindViewHolder
 * looks the position up in items and, one past the end, hands the holder to bindAll for the
 * trailing card. Both kinds of card read their colours through SkinCompatResources at bind time,
 * which is why applySkin only needs to rebind everything.
 */
package com.melritec.libcomment.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melritec.android.mdcomment.export.entity.CollectionInfo
import com.melritec.common.kotlin.extends_.dp2px
import com.melritec.common.router.ServiceRouter
import com.melritec.libcomment.R
import skin.support.content.res.SkinCompatResources

/**
 * A profile's row of collections: each card shows the name and how many posts it holds, and opens it; a last
 * card opens all of [memberId]'s collections (TopicCollectionListActivity).
 */
class ProfileCollectionsAdapter(private val context: Context, private val memberId: String) :
    RecyclerView.Adapter<ProfileCollectionsAdapter.Holder>() {

    /**
     * Refilled in full by updateData; it holds its own references to the elements, so later
     * changes to the caller's list only show after the next call.
     */
    private val items = ArrayList<CollectionInfo>()

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun updateData(collections: List<CollectionInfo>) {
        items.clear()
        items.addAll(collections)
        notifyDataSetChanged()
    }

    /** The cards take the colours of the current skin. */
    fun applySkin() = notifyDataSetChanged()

    /**
     * Three collections give 4 cards: collections at positions 0 to 2 and the trailing card at 3.
     */
    override fun getItemCount(): Int = if (items.isEmpty()) 0 else items.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val text = TextView(context)
        text.setPadding(12.dp2px(), 8.dp2px(), 12.dp2px(), 8.dp2px())
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // getOrNull gives null only at position items.size, the trailing card; the early return
        // sends that holder to bindAll.
        val info = items.getOrNull(position) ?: return bindAll(holder)
        // A null name or count falls back to an empty string or 0 in the formatted text.
        holder.text.text = context.getString(R.string.comment_profile_collection_item, info.name ?: "", info.topics_count ?: 0)
        holder.text.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
        holder.text.setBackgroundColor(SkinCompatResources.getColor(context, R.color.block_m2))
        // A new listener on every bind, so a recycled holder never keeps the previous collection's
        // id.
        holder.text.setOnClickListener { ServiceRouter.toTopicCollection(info.id).navigate() }
    }

    private fun bindAll(holder: Holder) {
        holder.text.text = context.getString(R.string.comment_all_collections)
        holder.text.setTextColor(SkinCompatResources.getColor(context, R.color.link_text_color))
        holder.text.setBackgroundColor(SkinCompatResources.getColor(context, R.color.block_m2))
        holder.text.setOnClickListener {
            ServiceRouter.build("/community/profile/collection_list").withString("user_id", memberId).navigation(context)
        }
    }
}
