/*
 * An Epoxy model that builds, in code, a vertical block with a heading over a horizontal list of
 * collection cards. Callers set the nickname and the collections through the chainable setters.
 * buildView creates both views once, with an adapter that holds no data yet, and bind fills them
 * from the stored props each time the block is bound. bind finds the two views by child position,
 * with the heading at 0 and the list at 1.
 */
package com.melritec.libnews.uiLib

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyModelWithView
import com.melritec.android.mdcomment.export.entity.CollectionInfo
import com.melritec.common.kotlin.extends_.dp2px
import com.melritec.libcomment.adapter.ProfileCollectionsAdapter
import com.melritec.libnews.R
import com.melritec.libnews.viewmodel.DolphinViewModel
import skin.support.content.res.SkinCompatResources

/**
 * The research page's row of the account's collections above its posts: "<nickname>'s collections" over the
 * collections' cards, each opening its collection (the profile's collection cards).
 */
class CommonStockViewModel : EpoxyModelWithView<LinearLayout>() {
    /**
     * With these defaults, bind can run before either setter; the list then shows no cards.
     */
    private var nickname: String = ""
    private var collectionInfos: List<CollectionInfo> = emptyList()

    fun nickname(nickname: String) = apply { this.nickname = nickname }

    fun collectionInfos(collectionInfos: List<CollectionInfo>) = apply { this.collectionInfos = collectionInfos }

    /**
     * The children are added in a fixed order because bind casts them by index, so adding a view
     * ahead of them breaks those casts.
     */
    override fun buildView(parent: ViewGroup): LinearLayout = LinearLayout(parent.context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(16.dp2px(), 12.dp2px(), 16.dp2px(), 12.dp2px())
        addView(TextView(context).apply { setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1)) })
        addView(RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // One adapter is created per built view and given DolphinViewModel.MEMBER_ID. bind
            // only updates its data, so a recycled view keeps this adapter.
            adapter = ProfileCollectionsAdapter(context, DolphinViewModel.MEMBER_ID)
        })
    }

    /**
     * Runs on every bind. The nickname is formatted into R.string.news_dolphin_collections, and
     * the whole list replaces the adapter's data, so an empty list leaves the heading with no
     * cards under it.
     */
    override fun bind(view: LinearLayout) {
        (view.getChildAt(0) as TextView).text = view.context.getString(R.string.news_dolphin_collections, nickname)
        ((view.getChildAt(1) as RecyclerView).adapter as ProfileCollectionsAdapter).updateData(collectionInfos)
    }
}
