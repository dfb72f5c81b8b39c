/*
 * Profile search variant that supplies its own tab list: the research tab always comes first. The
 * collection and stocks tabs follow, each only when its config switch is enabled.
 */
package com.melritec.libcomment.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.manager.ConfigManager
import com.melritec.libcomment.R

@Route(path = "/community/comment_dolphin_profile/search")
class DolphinSearchActivity : ProfileSearchActivity(){

    override fun getTabs(): List<Pair<String, Int>> {
        val tabs = mutableListOf<Pair<String, Int>>()
        val tabBuilder = TabListBuilder(this)
        tabs.add(Pair(getString(R.string.comment_tab_dolphin_research), 0))
        // The checks run in a fixed order, so collection always comes before stocks when both are
        // present.
        if (ConfigManager.getInstance().isEnabled("research_tab_collection"))
            tabs.add(tabBuilder.collectionTab())
        if (ConfigManager.getInstance().isEnabled("research_tab_stocks"))
            tabs.add(tabBuilder.stocksTab())
        return tabs
    }
}
