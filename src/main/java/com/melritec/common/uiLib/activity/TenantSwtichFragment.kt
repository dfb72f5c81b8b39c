/*
 * Shows the FeatureType entries in the rvSwitch list: initViews fills items from the enum's
 * values, hands that list to TenantSwitchAdapter, then adds item spacing.
 */
package com.melritec.common.uiLib.activity

import com.melritec.common.R
import com.melritec.common.base.MBaseFragment
import com.melritec.common.databinding.FragGreySwitchBinding
import com.melritec.common.kotlin.extends_.addItems
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.recycler.addItemSpace

/**
 * Lists every FeatureType constant, one row each, with rows spaced 5dp apart.
 */
class TenantSwtichFragment : MBaseFragment<FragGreySwitchBinding>() {

    private val items = ArrayList<FeatureType>()

    override fun getLayoutId(): Int {
        return R.layout.frag_grey_switch
    }

    override fun initViews() {
        items.addItems(FeatureType.values())
        // Each initViews call builds a new adapter over the same items list.
        mBinding.rvSwitch.adapter = TenantSwitchAdapter(items)
        mBinding.rvSwitch.addItemSpace(5.dp())
    }

}
