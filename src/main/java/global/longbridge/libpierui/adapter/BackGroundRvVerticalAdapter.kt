package global.longbridge.libpierui.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.R

/**
 * Thumbnails of a share card's background pictures, one above the other: the selected one shows
 * [selectedThumbs], the others [unselectedThumbs] (same positions).
 */
class BackGroundRvVerticalAdapter(
    context: Context,
    selectedThumbs: List<Int>,
    private val unselectedThumbs: List<Int>
) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.common_item_share_background, selectedThumbs.toMutableList()) {

    var selectPosition = 0

    override fun convert(holder: BaseViewHolder, item: Int) {
        val position = holder.bindingAdapterPosition
        holder.setImageResource(R.id.iv_background, if (position == selectPosition) item else unselectedThumbs[position])
    }
}
