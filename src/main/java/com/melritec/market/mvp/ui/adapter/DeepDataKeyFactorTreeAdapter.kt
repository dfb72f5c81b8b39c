/*
 * Builds a plain TextView for each node of the key-factor tree, styled from skin colours with a
 * 28dp minimum height and 8dp side padding. showAll is read when a node's view is created, so
 * setShowAll affects only views created after it is called.
 */
package com.melritec.market.mvp.ui.adapter

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melritec.android.libui.treeview.adapter.TreeViewAdapter
import com.melritec.android.libui.treeview.model.NodeModel
import com.melritec.common.kotlin.extends_.DimenUtils
import com.melritec.market.R
import com.melritec.market.mvvm.entity.DeepDataKeyFactorNode
import skin.support.content.res.SkinCompatResources

/** The key-factor tree's nodes: a factor's name, the root's in bold; without showAll only the root and its children show. */
class DeepDataKeyFactorTreeAdapter : TreeViewAdapter<DeepDataKeyFactorNode>() {
    private var showAll = false

    fun setShowAll(showAll: Boolean) {
        this.showAll = showAll
    }

    override fun onCreateView(parent: ViewGroup, node: NodeModel<DeepDataKeyFactorNode>): View =
        TextView(parent.context).apply {
            text = node.value.name
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
            minHeight = DimenUtils.dp2px(28)
            gravity = android.view.Gravity.CENTER_VERTICAL
            setPadding(DimenUtils.dp2px(8), 0, DimenUtils.dp2px(8), 0)
            setBackgroundColor(SkinCompatResources.getColor(context, R.color.front_bg_color_2))
            if (node.depth == 0) setTypeface(typeface, Typeface.BOLD)
            // Hidden nodes use INVISIBLE rather than GONE, so they keep their space in the layout.
            // With showAll false, a depth-2 node takes its place but draws nothing, while depths 0
            // and 1 stay visible.
            visibility = if (showAll || node.depth <= 1) View.VISIBLE else View.INVISIBLE
        }
}
