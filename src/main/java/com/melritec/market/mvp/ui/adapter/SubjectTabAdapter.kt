/*
 * Pages the subjects screen into two tabs titled from string resources. Each fragment is created
 * from its position, so positions 0 and 1 double as the subject type, and fragments are remembered
 * as the pager instantiates them.
 */
package com.melritec.market.mvp.ui.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.melritec.market.R
import com.melritec.market.mvp.ui.fragment.SubjectBaseFragment

/** The subjects page's tabs: stock subjects (type 0), then ETF subjects (type 1). */
class SubjectTabAdapter(fm: FragmentManager, context: Context) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val titles = arrayOf(context.getString(R.string.market_subject_tab_stock), context.getString(R.string.market_subject_tab_etf))
    private val fragments = HashMap<Int, SubjectBaseFragment>()

    override fun getCount(): Int = titles.size

    override fun getItem(position: Int): Fragment = SubjectBaseFragment.newInstance(position)

    /**
     * The pager may return a fragment restored by the FragmentManager instead of one from getItem;
     * recording it here keeps getFragment on the live one.
     */
    override fun instantiateItem(container: android.view.ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { fragments[position] = it as SubjectBaseFragment }

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    /** The tab's fragment once the pager made it, else null. */
    fun getFragment(position: Int): SubjectBaseFragment? = fragments[position]
}
