/*
 * The rows are bound one item at a time in convert. The playing mark is the id held by
 * MediaPlaybackManager at bind time, so after a track change a row's mark updates only when that
 * row is bound again.
 */
package com.melritec.libnews.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.mdcomment.export.entity.VoiceArticle
import com.melritec.libnews.R
import com.melritec.libnews.media.MediaPlaybackManager

/** The voice playlist's rows: title and source; the row being played is marked. */
class NewsVoicePlayListAdapter(data: MutableList<VoiceArticle>) :
    BaseQuickAdapter<VoiceArticle, BaseViewHolder>(R.layout.news_item_voice_play_list, data) {

    override fun convert(holder: BaseViewHolder, item: VoiceArticle) {
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_source, item.source_name)
        // The row is selected only when its id equals the playing id.
        holder.itemView.isSelected = item.id == MediaPlaybackManager.getInstance().getPlayingId()
    }
}
