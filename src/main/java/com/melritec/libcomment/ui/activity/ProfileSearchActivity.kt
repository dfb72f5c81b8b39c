/*
 * Search screen for one member's content. Typed text is debounced through a Handler into the view
 * model's search key. A non-empty key runs a search and reveals the tabs and pager, while an empty
 * key hides them and clears the results. The pager adapter builds one fragment per tab, picking
 * its type from the tab's integer code, and caches it by position. Edit-text focus is pushed into
 * the view model's focus state, and a false focus state clears that focus. Because mDelayHandler
 * is lateinit, initParams must create it before any text change reaches the watcher.
 */
package com.melritec.libcomment.ui.activity

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.util.SparseArray
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.base.MBaseActivity
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.common.kotlin.extends_.setCompoundIcon
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.core.router.empty.EmptyFragment
import com.melritec.core.uitls.KeyboardUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.ActivityProfileSearchBinding
import com.melritec.libcomment.ui.fragment.ProfileSearchArticlesFragment
import com.melritec.libcomment.ui.fragment.ProfileSearchCollectionFragment
import com.melritec.libcomment.ui.fragment.ProfileSearchStockFragment
import com.melritec.libcomment.viewmodel.ProfileSearchModel
import java.lang.ref.WeakReference
import kotlin.jvm.JvmField

@Route(path = "/community/comment_profile/search")
open class ProfileSearchActivity : MBaseActivity<ActivityProfileSearchBinding>() {

    @JvmField
    @Autowired(name = "memberId")
    var memberId: String? = null
    @JvmField
    @Autowired(name = "username")
    var username: String? = null
    private val viewModel by lazy { ViewModelProvider(this@ProfileSearchActivity).get(ProfileSearchModel::class.java) }
    /**
     * SearchDelayHandler compares against the literal 1, so this value must stay equal to it.
     */
    private val searchMessageWhat = 1
    /**
     * At 0 the message is still queued rather than handled inline, so only edits made before the
     * looper reaches it are merged into one search.
     */
    private var delayMillis = 0L
    private lateinit var mDelayHandler: SearchDelayHandler


    override fun getLayoutId(): Int = R.layout.activity_profile_search

    override fun initDataBinding() {
        mBinding.lifecycleOwner = this
    }

    override fun initObserver() {
        // A null value is ignored, and only false acts; true never requests focus from here.
        viewModel.focusState().observe(this, Observer {
            it ?: return@Observer
            if (!it && mBinding.etSearch.hasFocus()) {
                mBinding.etSearch.clearFocus()
            }
        })

        viewModel.searchKey().observe(this, Observer {
            // 有值则显示搜索结果
            if (!it.isNullOrEmpty()) {
                // A null memberId is searched as an empty string.
                viewModel.search(memberId ?: "", it)
                mBinding.tabLayout.visibility = View.VISIBLE
                mBinding.tabDivider.visibility = View.VISIBLE
                mBinding.viewPager.visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the views' layout space, so the screen does not reflow when
                // results toggle.
                mBinding.tabLayout.visibility = View.INVISIBLE
                mBinding.tabDivider.visibility = View.INVISIBLE
                mBinding.viewPager.visibility = View.INVISIBLE

                viewModel.clearSearch()
            }
        })
    }

    override fun initParams() {
        mDelayHandler = SearchDelayHandler(this)
    }

    override fun initViews() {
        // When username is null, the hint is filled with "Ta" instead.
        mBinding.etSearch.hint = getString(R.string.comment_profile_search_hint, username ?: "Ta")

        // The keyboard opens after 500 ms, and the check skips it if the activity was destroyed in
        // the meantime.
        mBinding.etSearch.postDelayed({
            if (!isDestroyed) {
                showSoftInput(mBinding.etSearch)
            }
        }, 500)

        // Behavior 1 is FragmentPagerAdapter's resume-only-current-fragment mode, so only the
        // visible page reaches the resumed state.
        val adapter = SearchAdapter(getTabs(), supportFragmentManager, 1)
        mBinding.tabLayout.setPagerAdapter(adapter)
        mBinding.viewPager.adapter = adapter
        // Keeps up to three pages on each side alive, which is enough to retain every page of a
        // four-tab list.
        mBinding.viewPager.offscreenPageLimit = 3
        // Tab clicks move the pager, and the page listener below moves the tab, so either control
        // keeps the other in step.
        mBinding.tabLayout.setOnTabChangeListener { mBinding.viewPager.currentItem = it }
        mBinding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mBinding.tabLayout.setCurrentItem(position)
            }
        })

        mBinding.etSearch.setCompoundIcon(R.mipmap.market_title_search_edit_ic_new, tintColorRes = R.color.text_color_2)
        mBinding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Dropping the pending message restarts the wait, so a burst of edits produces one
                // search key update.
                if (mDelayHandler.hasMessages(searchMessageWhat)) {
                    mDelayHandler.removeMessages(searchMessageWhat)
                }
                mDelayHandler.sendEmptyMessageDelayed(searchMessageWhat, delayMillis)
                mBinding.ivClear.visibility = if (s.isEmpty()) View.GONE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })
        // This only tracks the event and hides the keyboard; the search itself is driven by the
        // text watcher.
        mBinding.etSearch.setOnEditorActionListener { view, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                LbTrackerManager.trackEvent("10008", 10)
                mBinding.etSearch.text.toString()
                KeyboardUtils.hideSoftInput(context as Activity)
                true
            } else {
                false
            }
        }
        mBinding.ivClear.setOnClickListener {
            // Clearing the text fires the watcher, which sets an empty key and hides the results
            // through the searchKey observer.
            mBinding.etSearch.setText("")
            showSoftInput(mBinding.etSearch)
            LbTrackerManager.trackEvent("10008", 9)
        }
        mBinding.etSearch.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus != viewModel.focusState().value) {
                viewModel.focusState().postValue(hasFocus)
            }
        }
    }

    // Delays updating the search keyword until typing pauses
    private class SearchDelayHandler(activity: ProfileSearchActivity) : Handler() {

        /**
         * A weak reference keeps queued messages from holding the activity alive after it closes.
         */
        val activityRef: WeakReference<ProfileSearchActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                val activity = activityRef.get()
                // If the activity has been collected, the safe calls skip the assignment below, so
                // the message does nothing.
                val text = activity?.mBinding?.etSearch?.text.toString()
                // Setting the value on the main thread notifies the searchKey observer, which runs
                // or clears the search.
                activity?.viewModel?.searchKey()?.value = text
            }
        }
    }

    private fun showSoftInput(editText: EditText) {
        // Focusability is forced on first so requestFocus succeeds even if the layout had disabled
        // it.
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        KeyboardUtils.showSoftInput(this, editText)
    }

    /**
     * A null view is ignored; otherwise the keyboard is hidden before the back press so it does
     * not linger over the previous screen.
     */
    fun onCancel(v: View?) {
        v ?: return
        KeyboardUtils.hideSoftInput(v.context as Activity)
        (v.context as Activity).onBackPressed()
    }

    /**
     * Each pair is a tab title and a type code that SearchAdapter.getItem maps to a fragment.
     */
    open fun getTabs(): List<Pair<String, Int>> {
        return TabListBuilder(this).build()
    }

    inner class SearchAdapter(private val pageTitles: List<Pair<String, Int>>,
                              fm: FragmentManager,
                              behavior: Int) : FragmentPagerAdapter(fm, behavior) {

        /**
         * The cache is keyed by pager position, with an initial capacity of 5 that grows if there
         * are more tabs.
         */
        private var fragmentCache = SparseArray<Fragment>(5)
        override fun getCount() = pageTitles.size

        /**
         * Each position is built once and then served from the cache. For example, code 1 yields
         * an articles fragment with "3", and any code outside 0–3 yields EmptyFragment.
         */
        override fun getItem(position: Int): Fragment   {
            if (fragmentCache.get(position) == null) {
                val id = memberId ?: ""

                val fragment = when (pageTitles[position].second) {
                    0 ->
                        ProfileSearchArticlesFragment.newInstance(id, "1")
                    1 ->
                        ProfileSearchArticlesFragment.newInstance(id, "3")
                    2 ->
                        ProfileSearchCollectionFragment.newInstance(id)
                    3 ->
                        ProfileSearchStockFragment.newInstance(id, username)
                    else -> EmptyFragment()
                }
                fragmentCache.put(position, fragment)
                return fragment
            } else {
                return fragmentCache.get(position)
            }

        }

        override fun getPageTitle(position: Int): CharSequence {
            // An out-of-range position gives an empty title instead of throwing.
            return pageTitles.safeGet(position)?.first ?: ""
        }
    }
}
