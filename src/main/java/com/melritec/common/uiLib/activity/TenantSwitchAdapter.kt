/*
 * Shows each FeatureType as a full-width SwitchCompat row, labelled with its cnName and checked
 * from FeatureRegistry.isEnabled(spKey). Toggling a row calls FeatureRegistry.enable or disable
 * for that type.
 */
package com.melritec.common.uiLib.activity

import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.melritec.common.kotlin.extends_.dp

/**
 * The grey switch rows of TenantSwtichFragment: a feature's name and a switch that turns it on or
 * off in FeatureRegistry.
 */
internal class TenantSwitchAdapter(private val items: List<FeatureType>) :
    RecyclerView.Adapter<TenantSwitchAdapter.Holder>() {

    class Holder(val switch: SwitchCompat) : RecyclerView.ViewHolder(switch)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val switch = SwitchCompat(parent.context)
        switch.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        switch.setPadding(16.dp(), 12.dp(), 16.dp(), 12.dp())
        return Holder(switch)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val type = items[position]
        // The old listener is removed before isChecked is set, so neither a recycled row's
        // previous item nor this initial state triggers enable or disable; the new listener is
        // attached afterwards.
        holder.switch.setOnCheckedChangeListener(null)
        holder.switch.text = type.cnName
        holder.switch.isChecked = FeatureRegistry.isEnabled(type.spKey)
        holder.switch.setOnCheckedChangeListener { _, on ->
            if (on) FeatureRegistry.enable(type) else FeatureRegistry.disable(type)
        }
    }
}
