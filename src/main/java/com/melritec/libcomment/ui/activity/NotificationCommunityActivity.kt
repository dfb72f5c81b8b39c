/*
 * Hosts the community notification screen: five tabs, each a pager page holding a
 * NotificationCommunityFragment for one category index. The tab indicator and the ViewPager are
 * kept in step in both directions. Tapping a tab moves the pager, and a page change moves the
 * indicator. After the views are wired, the presenter is given the message type, so mPresenter
 * must already be set by setupComponent.
 */
package com.melritec.libcomment.ui.activity

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.tab.TabPageIndicator
import com.melritec.android.mdcomment.export.entity.NotificationIndexTab
import com.melritec.common.base.FBaseActivity
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.core.router.empty.EmptyFragment
import com.melritec.libcomment.R
import com.melritec.libcomment.ui.fragment.NotificationCommunityFragment
import com.melritec.libcomment.ui.presenter.NotificationCommunityPresenter
import repository.NotificationCommunityRepository

/**
 * 通知-社区
 */
@Route(path = "/community/message/social")
class NotificationCommunityActivity : FBaseActivity<NotificationCommunityPresenter>() {

    companion object {
        /**
         * Passed unchanged to the presenter's handleMessageType.
         */
        private const val messageType = 12
    }

    private val viewPager_: ViewPager by bindView(R.id.view_pager)
    private val segmentTab_: TabPageIndicator by bindView(R.id.segment_tab)

    override fun getLayoutId(): Int {
        return R.layout.account_activity_notification_community
    }

    override fun getSensorPageName(): String {
        return "lb_mine_message_social"
    }

    override fun initParams() {
    }

    override fun initViews() {
        // Tab ids 0–4 line up with the pager positions that getItem maps to fragment indices, so
        // the order here fixes which category each page shows.
        val tabs = ArrayList<NotificationIndexTab>()
        tabs.add(NotificationIndexTab(0, getString(R.string.common_all)))
        tabs.add(NotificationIndexTab(1, getString(R.string.comment_notification_notify)))
        tabs.add(NotificationIndexTab(2, getString(R.string.comment_notification_reply)))
        tabs.add(NotificationIndexTab(3, getString(R.string.comment_notification_follow)))
        tabs.add(NotificationIndexTab(4, getString(R.string.comment_notification_like)))
        viewPager_.adapter = TabPagerAdapter(supportFragmentManager, tabs)
        segmentTab_.setOnTabTouchListener { position, reSelected -> selectTab(position, reSelected) }
        // The indicator receives the pager's adapter, so the adapter has to be set first;
        // otherwise null would be passed.
        segmentTab_.setPagerAdapter(viewPager_.adapter)
        viewPager_.addOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float,
                                        positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Keeps the indicator in step when the user swipes instead of tapping.
                segmentTab_.setCurrentItem(position)
            }
        })
        mPresenter.handleMessageType(messageType)
    }

    private fun selectTab(position: Int, reSelected: Int) {
        // reSelected is ignored, so tapping the current tab only sets the same item again.
        viewPager_.currentItem = position
    }

    override fun setupComponent() {
        mPresenter = NotificationCommunityPresenter(NotificationCommunityRepository())
    }

    /**
     * Pages live in the activity's fragment manager. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
     * only the visible page is resumed and the others stay at STARTED.
     */
    class TabPagerAdapter(fm: FragmentManager, private val tabs: ArrayList<NotificationIndexTab>)
        : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Caches the fragment made for each position so that repeated getItem calls return the
         * same instance; its initial capacity is the tab count.
         */
        private val fragments = SparseArray<Fragment>(tabs.size)
        override fun getCount(): Int {
            return tabs.size
        }

        override fun getItem(position: Int): Fragment {
            var fragment = fragments.get(position)
            if (fragment == null) {
                // Position p maps to NotificationCommunityFragment.newInstance(p), so tab 2 gets
                // index 2; a position outside 0–4 gets an EmptyFragment.
                fragment = when (position) {
                    0 -> NotificationCommunityFragment.newInstance(0)
                    1 -> NotificationCommunityFragment.newInstance(1)
                    2 -> NotificationCommunityFragment.newInstance(2)
                    3 -> NotificationCommunityFragment.newInstance(3)
                    4 -> NotificationCommunityFragment.newInstance(4)
                    else -> EmptyFragment()
                }
                fragments.put(position, fragment)
            }
            return fragment
        }

        override fun getPageTitle(position: Int): CharSequence {
            return tabs[position].text
        }

    }

}
