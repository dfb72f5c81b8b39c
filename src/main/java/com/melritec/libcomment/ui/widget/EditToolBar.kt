/*
 * A horizontal strip of editor tools built from ToolsEnum. The topic tool appears only when the
 * content_page_topics feature is enabled. setData fills the list that the adapter was created with
 * and hands it to the adapter. Clicks report the position and action string, and setCheckedColor
 * recolours one entry and rebinds the whole list.
 */
package com.melritec.libcomment.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melritec.android.mdcomment.export.entity.ToolsItem
import com.melritec.common.kotlin.extends_.toResId
import com.melritec.common.manager.ConfigManager2
import com.melritec.libcomment.BR
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.ItemEditToolBinding
import com.melritec.libcomment.entity.ToolsEnum
import global.longbridge.libpierui.adapter.BaseBindingAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class EditToolBar : RecyclerView {
    private var items: ArrayList<ToolsItem> = arrayListOf()
    private val adapter: BaseBindingAdapter<ItemEditToolBinding, ToolsItem> =
            object : BaseBindingAdapter<ItemEditToolBinding, ToolsItem>(R.layout.item_edit_tool, items) {
                override fun onBindItem(binding: ItemEditToolBinding?, item: ToolsItem?, position: Int, holder: BaseViewHolder?) {
                    binding!!.setVariable(BR.item, item)
                    binding.executePendingBindings()
                }
            }

    /**
     * Only the two-argument constructor exists, and a null context throws at `!!`.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        setAdapter(adapter)
    }

    /**
     * The action is read from the adapter's data at click time, so it follows the latest setData.
     */
    fun clickTopToolBar(callback: (position: Int, action: String) -> Unit) {
        adapter.setOnItemClickListener { _, _, position ->
            callback(position, adapter.data[position].action)
        }
    }

    fun setData() {
        items.clear()
        ToolsEnum.values().forEach { toolitem ->
            if (toolitem.action != "topic" || ConfigManager2.getInstance().isFeatureEnabled("content_page_topics")) {
                items.add(ToolsItem(context.getString(toolitem.text),
                        toResId(toolitem.src),
                        toolitem.des,
                        toolitem.action,
                        toolitem.color,
                        toolitem.action.hashCode()))
            }
        }
        adapter.setList(items)
    }

    fun getData(): ArrayList<ToolsItem> {
        return this.items
    }

    val topicView: View?
        get() = findViewById(110546223)


    fun setCheckedColor(position: Int, color: Int) {
        // The position must be a valid index in items, or this throws. The full-list notify
        // redraws every tool.
        items[position].color = color
        adapter.notifyDataSetChanged()
    }
}
