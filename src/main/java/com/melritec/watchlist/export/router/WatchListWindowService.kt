/*
 * Declares, through an ARouter provider, how the watchlist builds its window view and per-group
 * fragments, where each StockGroup yields its fragment class, an argument Bundle, or a ready
 * BaseBindingFragment.
 */
package com.melritec.watchlist.export.router

import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.facade.template.IProvider
import com.melritec.common.base.BaseBindingFragment
import com.melritec.common.global.entity.StockGroup
import com.melritec.watchlist.export.widget.MayFollowView

interface WatchListWindowService : IProvider {
        fun createWindowView(context: Context): MayFollowView

        fun buildArguments(group: StockGroup): Bundle

        fun getFragmentClass(group: StockGroup): Class<*>

        fun createFragment(group: StockGroup): BaseBindingFragment<*>

}
