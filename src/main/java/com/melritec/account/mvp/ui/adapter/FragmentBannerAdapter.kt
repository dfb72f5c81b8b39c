package com.melritec.account.mvp.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * The guide's media pages, one [BannerFragment] per banner. [setOffset] gives the media height
 * the screen worked out from its width.
 */
class FragmentBannerAdapter(fm: FragmentManager, private val banners: ArrayList<GuideBanner>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var offset = 0

    fun setBanners(list: List<GuideBanner>) {
        banners.clear()
        banners.addAll(list)
        notifyDataSetChanged()
    }

    fun setOffset(offset: Int) {
        this.offset = offset
    }

    override fun getItem(position: Int): Fragment = BannerFragment.newInstance(banners[position], position, offset)

    override fun getCount(): Int = banners.size

    // Rebuilt pages replace the old ones when the banner list changes.
    override fun getItemPosition(item: Any): Int = POSITION_NONE
}
