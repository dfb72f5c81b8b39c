/*
 * Runs a global search screen whose text field is debounced through a Handler into the view model
 * and switches between a home layout and a result layout as text appears or is cleared. LiveData
 * from the view model drive the field text, focus state, hint, a rotating notice view of signal
 * items and a mask overlay. Signal items and jump targets are routed by target_type to the URL
 * router, a web page or a popup. Focus flows both ways: the field's focus listener posts into
 * searchFocused, and the searchFocused observer clears focus and starts or stops the notice
 * rotation.
 */
package com.melritec.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.core.view.ViewCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.common.base.MBaseActivity
import com.melritec.common.events.PopupEventManager
import com.melritec.common.global.entity.SearchSignalData
import com.melritec.common.global.entity.SearchSignalItem
import com.melritec.common.kotlin.extends_.setCompoundIcon
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.UrlRouter
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.utils.trackdata.PageViewTracker
import com.melritec.common.webview.LBJsApi
import com.melritec.core.uitls.KeyboardUtils
import com.melritec.core.uitls.LogUtils
import com.melritec.search.R
import com.melritec.search.databinding.AcGlobalSearchBinding
import com.melritec.search.ui.ocr.OcrImportActivity
import com.melritec.search.ui.result.SearchResultFragment
import com.melritec.search.viewmodel.GlobalSearchViewModel
import com.melritec.search.widget.LBCoordinatorLayout
import java.lang.ref.WeakReference
import kotlin.math.abs

/**
 * Registered with ARouter under this path, so the screen can be opened by route as well as through
 * start.
 */
@Route(path = "/discovery/search-stocks")
class GlobalSearchActivity : MBaseActivity<AcGlobalSearchBinding>() {

    private lateinit var viewModel: GlobalSearchViewModel
    /**
     * Created in initParams and used by the TextWatcher, so it must exist before the first text
     * change reaches afterTextChanged.
     */
    private lateinit var delayHandler: DelayHandler

    /**
     * True only on a fresh launch where no fragment is tagged "search_result". initViews reads it
     * to add the result fragment after a delay.
     */
    private var needsResultFragment = false
    /**
     * Holds the same value as the literal tag passed in showSearchResultFragment, so onCreate's
     * lookup finds a fragment added there.
     */
    private val resultFragmentTag = "search_result"
    /**
     * DelayHandler compares msg.what against the literal 1, so this value has to stay equal to it.
     */
    private val searchMessageWhat = 1
    /**
     * Debounce window: the view model is updated only after typing has paused this long.
     */
    private val searchDelayMillis = 100L

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, GlobalSearchActivity::class.java))
        }
    }


    private fun observeJumpTarget() {
        viewModel.signalJump().observe(this) { data ->
            handleSignalJump(this, data)
        }
    }


    /**
     * Returns quietly on null data or null target_type. Any type other than the three listed is
     * ignored.
     */
    private fun handleSignalJump(
        activity: GlobalSearchActivity,
        data: SearchSignalData?
    ) {
        data ?: return
        val type = data.target_type ?: return

        when (type) {
            "Client" -> {
                data.target_id?.let { UrlRouter.open(activity, it) }
            }

            "H5" -> {
                data.target_id?.let {
                    ServiceRouter.webPage(it, LBJsApi::class.java).navigation()
                }
            }

            "BannerPopup" -> {
                data.target?.let {
                    PopupEventManager.showPopup(activity, it, false)
                }
            }
        }
    }


    /**
     * Looks up the item currently shown in the notice view by its position, using the list that
     * the signalItems observer stored in the view's tag. It returns without action if the tag is
     * not a list, the index is out of range or the entry is not a SearchSignalItem.
     */
    private fun handleCurrentItemClick() {
        val list = mBinding.noticeView.tag as? List<*>
        val item = list?.getOrNull(mBinding.noticeView.currentPosition) as? SearchSignalItem ?: return

        when (item.target_type) {
            "Client" -> {
                item.target_id?.let { UrlRouter.open(this, it) }
            }

            "H5" -> {
                item.target_id?.let {
                    ServiceRouter.webPage(it, LBJsApi::class.java).navigation()
                }
            }

            "BannerPopup" -> {
                item.target?.let {
                    PopupEventManager.showPopup(this, it, false)
                }
            }
        }
    }


    override fun getLayoutId(): Int = R.layout.ac_global_search

    /**
     * The page name follows whichever layout is visible, so it changes whenever afterTextChanged
     * toggles the result layout.
     */
    override fun getSensorPageName(): String {
        return PageViewTracker.adaptPageName(
            if (mBinding.layoutSearchResult.visibility == View.VISIBLE) "lb_search_result_detail"
            else "lb_search_home"
        )
    }

    private fun updateSensorPageName() {
        updatePageName(getSensorPageName())
    }

    override fun initDataBinding() {
        mBinding.proxy = BackProxy()
        viewModel = getActivityViewModel(GlobalSearchViewModel::class.java)
    }

    override fun initObserver() {

        // Calling setText here fires the TextWatcher, which in turn schedules the debounced
        // inputText update.
        viewModel.searchText().observe(this) { q ->
            applySearchText(this,q)
        }

        viewModel.searchFocused().observe(this) { b ->
            onSearchStateChanged(this,b)
        }

        viewModel.hintKeyword().observe(this) { keyword ->
            if (keyword.isNullOrEmpty()) {
                mBinding.etSearch.hint = getString(R.string.market_new_title_search_hint_string_new)
            } else {
                mBinding.etSearch.hint = keyword
            }
        }

        // Null names become empty strings for display, and the whole list is kept in the tag for
        // later lookup. The notice is shown and started only when the field is empty and
        // searchFocused is explicitly false; a null value leaves it hidden.
        viewModel.signalItems().observe(this) { it ->
            if (it.isNotEmpty()) {
                mBinding.noticeView.addNotice(it.map { it.name ?: "" })
                mBinding.noticeView.tag = it
                if (mBinding.etSearch.text.isEmpty()) {
                    if (viewModel.searchFocused().value == false) {
                        invisibleNoticeView(false)
                        startFlipping()
                    }
                }
            }
        }

        viewModel.maskVisible().observe(this) { b ->
            updateSearchIcon(this,b)
        }

        observeJumpTarget()
    }

    override fun initParams() {
        delayHandler = DelayHandler(this)
    }

    override fun initViews() {
        // The 500 ms delay gives the layout time to settle before the keyboard is requested and
        // the fragment is added.
        if (needsResultFragment) {
            mBinding.etSearch.postDelayed({
                showSearchResultFragment(this)
            }, 500)
        }
        mBinding.etSearch.setCompoundIcon(
            R.mipmap.market_title_search_edit_ic_new,
            tintColorRes = R.color.text_color_2,
            position = 1
        )

        // The feature flag is read once here and captured by the TextWatcher, which uses it to
        // decide the picture button's visibility on every edit.
        val isSearchPicture = ConfigManager2.getInstance().isFeatureEnabled("search_global_picture")
        mBinding.ivPictureSearch.visibility = if (isSearchPicture) View.VISIBLE else View.GONE

        mBinding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {
                // Each edit cancels the pending message and schedules a new one. For example,
                // three keystrokes 50 ms apart produce a single push, 100 ms after the last
                // keystroke.
                if (delayHandler.hasMessages(searchMessageWhat)) {
                    delayHandler.removeMessages(searchMessageWhat)
                }
                delayHandler.sendEmptyMessageDelayed(searchMessageWhat, searchDelayMillis)

                mBinding.layoutSearchHome.visibility = if (s.isNotEmpty()) View.INVISIBLE else View.VISIBLE
                mBinding.layoutSearchResult.visibility = if (s.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                updateSensorPageName()
                mBinding.ivClear.visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
                // The picture search button shows only when the field is empty and the feature
                // flag is on.
                mBinding.ivPictureSearch.visibility = if (s.isNotEmpty() || !isSearchPicture) View.GONE else View.VISIBLE

                invisibleNoticeView(s.isNotEmpty())
            }
        })

        mBinding.ivPictureSearch.setOnClickListener {
            OcrImportActivity.launch(this)
        }

        mBinding.etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                LbTrackerManager.track("10008", 10)
                val keyword = mBinding.etSearch.text.toString()
                // A blank entry opens the notice item currently displayed when signal items exist.
                // Otherwise it copies a non-empty hint into searchText without calling
                // submitSearch.
                if (TextUtils.isEmpty(keyword.trim())) {
                    val list = viewModel.signalItems().value
                    if (!list.isNullOrEmpty()) {
                        handleCurrentItemClick()
                    } else {
                        viewModel.hintKeyword().value?.let {
                            if (it.isNotEmpty()) {
                                viewModel.searchText().value = it
                            }
                        }
                    }
                } else {
                    viewModel.searchText().value = keyword
                    viewModel.submitSearch(keyword)
                }
                KeyboardUtils.hideSoftInput(context as Activity)
                // Returning true consumes the search action; every other IME action returns false
                // and falls through to default handling.
                return@setOnEditorActionListener true
            }
            false
        }

        mBinding.ivClear.setOnClickListener {
            mBinding.etSearch.setText("")
            // After clearing, the field is refocused so the user can start typing again right
            // away.
            focusAndShowKeyboard(mBinding.etSearch)
            LbTrackerManager.track("10008", 9)
        }

        // Posts only when the value differs from what the view model holds, so clearFocus calls
        // made by the observer do not repost the same state.
        mBinding.etSearch.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus != viewModel.searchFocused().value) {
                viewModel.searchFocused().postValue(hasFocus)
            }
        }

        mBinding.coordinatorLayout.setNestedPreScrollListenner(object :
            LBCoordinatorLayout.NestedPreScrollListener {
            // Reset at the start of each nested scroll, so only movement within one gesture counts
            // toward the threshold.
            var scrollDistance = 0
            override fun onNestedPreScroll(target: View, dx: Int, dy: Int) {
                LogUtils.debug("GlobalSearchActivity", dy.toString())
                // dy values add up with their signs. For example, 4 + 4 + 3 reaches 11, which
                // passes the 10-pixel threshold below.
                scrollDistance += dy
                // Collapse the focused search state once the list is scrolled far enough
                if (abs(scrollDistance) >= 10) {
                    if (viewModel.searchFocused().value == true) {
                        viewModel.searchFocused().postValue(false)
                        KeyboardUtils.hideSoftInput(this@GlobalSearchActivity)
                    }
                }
            }

            // Accepts only vertical nested scrolls, so horizontal gestures never collapse the
            // focused state.
            override fun onStartNestedScroll(child: View, nestedScrollAxes: Int): Boolean {
                scrollDistance = 0
                LogUtils.debug(
                    "GlobalSearchActivity",
                    (nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL).toString()
                )
                return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL
            }
        })
        // Data loading starts only after every listener above has been attached.
        viewModel.loadData()
    }

    /**
     * When showing the notice, it blanks the field's hint if the notice has entries, so the
     * rotating notice text appears on its own. The hint is not restored here.
     */
    fun invisibleNoticeView(invisible: Boolean) {
        if (invisible) {
            mBinding.noticeView.visibility = View.INVISIBLE
        } else {
            val hint = mBinding.etSearch.hint
            if (!hint.isNullOrEmpty() && mBinding.noticeView.childCount > 0) {
                mBinding.etSearch.hint = ""
            }
            mBinding.noticeView.visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 99 && resultCode == 100) {
            finish()
        }
    }

    /**
     * Bound to the layout through mBinding.proxy. A null view does nothing; otherwise it hides the
     * keyboard, records the event and then performs the back action.
     */
    class BackProxy {
        fun onBackClick(v: View?) {
            v?.let {
                KeyboardUtils.hideSoftInput(v.context as Activity)
                LbTrackerManager.track("10008", 7)
                (v.context as Activity).onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Decided before super.onCreate. On recreation with saved state the flag stays false, so
        // no second result fragment is added.
        if (savedInstanceState == null) {
            needsResultFragment =
                supportFragmentManager.findFragmentByTag(resultFragmentTag) == null
        }
        super.onCreate(savedInstanceState)

        // Text pushed on this bus key goes through setText, so it follows the same debounce and
        // layout switching as typed input.
        LiveEventBus.get("search_key_change", String::class.java).observe(this) {
            mBinding.etSearch.setText(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Delayed by one second so the page name is taken after the layout state has settled.
        mBinding.coordinatorLayout.postDelayed({
            refreshPageName()
        }, 1000)
    }

    /**
     * Rotation starts only with more than one entry and when searchFocused is explicitly false.
     */
    fun startFlipping() {
        if (mBinding.noticeView.childCount > 1 && viewModel.searchFocused().value == false) {
            mBinding.noticeView.startFlipping()
        }
    }

    fun stopFlipping() {
        mBinding.noticeView.stopFlipping()
    }

    /**
     * Resets focusability first so that requestFocus can succeed even if the field was earlier
     * made unfocusable.
     */
    private fun focusAndShowKeyboard(editText: EditText) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        KeyboardUtils.showSoftInput(this, editText)
    }

    /**
     * Moves the cursor to the end of the new text; empty text needs no selection.
     */
    private fun applySearchText(activity: GlobalSearchActivity, q: String) {
        activity.mBinding.etSearch.setText(q)
        if (q.isNotEmpty()) {
            activity.mBinding.etSearch.setSelection(q.length)
        }
    }

    /**
     * Only an explicit false collapses the field: focus is cleared and, if the field is empty, the
     * notice advances one step, is shown and resumes rotating. True or null stops the rotation.
     */
    private fun onSearchStateChanged(activity: GlobalSearchActivity, b: Boolean?) {
        if (b == false) {
            activity.mBinding.etSearch.clearFocus()
            if (activity.mBinding.etSearch.text.isEmpty()) {
                if (activity.mBinding.noticeView.childCount > 1) {
                    activity.mBinding.noticeView.showNext()
                }
                activity.invisibleNoticeView(false)
                activity.startFlipping()
            }
        } else {
            activity.stopFlipping()
        }
    }
    /**
     * While the mask is visible the search icon is tinted transparent, which hides it; otherwise
     * it uses the normal text color.
     */
    private fun updateSearchIcon(activity: GlobalSearchActivity, b: Boolean) {
        val colorId = if (b) {
            activity.mBinding.viewMask.visibility = View.VISIBLE
            R.color.transparent
        } else {
            activity.mBinding.viewMask.visibility = View.GONE
            R.color.text_color_2
        }
        activity.mBinding.etSearch.setCompoundIcon(
            R.mipmap.market_title_search_edit_ic_new,
            tintColorRes = colorId,
            position = 1
        )
    }

    /**
     * Runs from a delayed post, so it first checks whether the activity is still alive.
     * commitAllowingStateLoss lets the transaction go through even if state has already been
     * saved.
     */
    private fun showSearchResultFragment(activity: GlobalSearchActivity) {
        if (activity.isDestroyed || activity.isFinishing) return

        val searchEditText = activity.mBinding.etSearch
        activity.focusAndShowKeyboard(searchEditText)

        activity.supportFragmentManager.beginTransaction()
            .add(R.id.group_search_result, SearchResultFragment(), "search_result")
            .commitAllowingStateLoss()
    }

    private fun refreshPageName(){
        updateSensorPageName()
    }


    // Pushes the current input to the view model once the typing delay has passed
    private class DelayHandler(activity: GlobalSearchActivity) : Handler() {
        /**
         * A weak reference, so a pending delayed message does not keep a closed activity in
         * memory.
         */
        val activityRef = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                val activity = activityRef.get()
                val text = activity?.mBinding?.etSearch?.text.toString()
                // When the activity has been collected the chain yields null and nothing is
                // assigned.
                activity?.viewModel?.inputText()?.value = text
            }
        }

    }
}
