/*
 * Builds the account mine tab: it fills the binding's section views from a MyTabInfo that is read
 * first from the disk cache and then from a network request, and it sends show and hide analytics
 * events for each section. Loading is started by fragment visibility, by capital account switches,
 * or once by the network listener while nothing has loaded yet. Exposure tracking shares mCache,
 * mVisibility and mVisibleHasChanged across the scroll, resume, stop and visibility callbacks, and
 * each of these calls or posts updateViewVisibility. The title bar scan button and a
 * ScanQrCodeEvent both open the scanner, whose static result listener checks the scanned text and
 * routes it.
 */
package com.melritec.account.mvvm.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.reflect.TypeToken
import com.melritec.account.AccountManager
import com.melritec.account.R
import com.melritec.account.databinding.AccountFragmentTabBinding
import com.melritec.account.mvp.model.entity.AccountInviteInfo
import com.melritec.account.mvp.model.entity.MyTabInfo
import com.melritec.account.mvvm.ui.widget.mine.AccountInvitationEventView
import com.melritec.account.mvvm.ui.widget.mine.AccountMineFixFeatureView
import com.melritec.account.mvvm.ui.widget.mine.AccountMineLongTermActivityView
import com.melritec.account.mvvm.ui.widget.mine.AccountMineRightsView
import com.melritec.account.mvvm.ui.widget.mine.AccountMineServiceView
import com.melritec.account.mvvm.ui.widget.mine.AccountMineSettingView
import com.melritec.account.mvvm.ui.widget.mine.AccountMineShortTermActivityView
import com.melritec.account.mvvm.ui.widget.mine.AccountMineTaskCenterView
import com.melritec.account.mvvm.ui.widget.mine.OperationalActivitiesView
import com.melritec.android.mdaccount.export.utils.AccountConst
import com.melritec.common.debug.ScanActivity
import com.melritec.common.base.LazyBaseFragment
import com.melritec.common.env.EnvManager
import com.melritec.common.global.entity.CapitalAccountItem
import com.melritec.common.manager.NetStateManager
import com.melritec.common.manager.ConfigManager
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.UrlRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.tracker.StayTrackerProperties
import com.melritec.common.tracker.StayTrackable
import com.melritec.common.utils.DebugUtils
import com.melritec.common.utils.DeviceFeatureChecker
import com.melritec.common.utils.UrlBuilder
import com.melritec.common.utils.ViewVisibilityUtils
import com.melritec.common.utils.AppInfo
import com.melritec.common.utils.ToastUtils
import com.melritec.common.webview.WebViewUtils
import com.melritec.common.DataCache
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.core.uitls.JsonUtils
import com.melritec.core.uitls.LogUtils
import com.melritec.core.uitls.CollectionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listeners.CapitalAccountListener
import org.greenrobot.eventbus.Subscribe
import events.H5NotifyEvent
import events.ScanQrCodeEvent
import analytics.AnalyticsTracker
import callback.RequestCallback
import java.net.URLDecoder

/**
 * Registered under a router path, so other modules can look the fragment up by path instead of by
 * class.
 */
@Route(path = "/account/accountTab")
class AccountMineFragment : LazyBaseFragment<BasePresenter<*>>(), CapitalAccountListener,
    StayTrackable {
    /**
     * Null until initContentView runs, and every access uses a safe call, so any call made before
     * inflation skips its view updates.
     */
    private var mBindingImpl: AccountFragmentTabBinding? = null
    /**
     * Set in onStop and cleared only at the end of updateViewVisibility(true). While it is set,
     * the next visible callback forces exposure to true instead of measuring the screen.
     */
    private var mDestroyed = false
    // 首次加载时先展示缓存数据
    private var mReqPending = true
    /**
     * Becomes true only when showMyTabInfo gets non-null data. The network listener loads only
     * while this is still false.
     */
    private var mLoaded = false
    /**
     * Gives the current channel, account and identity fields, and holds the capital account
     * listener registration.
     */
    private val mAccountService = ServiceRouter.instance.accountService() as AccountService

    private val mTag = "AccountFragment"
    /**
     * Section class name to view. Filled on the first updateViewVisibility call while the fragment
     * is added, and refilled when the view is recreated.
     */
    private var mCache: HashMap<String, View?> = hashMapOf()
    /**
     * Sections that were not recorded as VISIBLE when a forced hidden pass ran. The next forced
     * visible pass skips them, and the list is then cleared.
     */
    private var mVisibleHasChanged = arrayListOf<String>()
    /**
     * Channel recorded by the previous loadTabInfo call. It is empty until the first load, so the
     * first call is never treated as an account change.
     */
    private var mCurrentAccount: String = ""

    /**
     * Cleared on the first onResume, so the delayed exposure pass in onResume runs once per
     * fragment instance.
     */
    private var mNeedRefreshView = true //首次需要刷新

    /**
     * Analytics titles keyed by section view class name. mCache and mVisibility use the same keys,
     * and getViewTitle returns an empty title for an unknown key.
     */
    var mTitles: HashMap<String, String> = hashMapOf(
            AccountMineRightsView::class.java.name to "权益区",
            AccountMineFixFeatureView::class.java.name to "产品功能区",
            AccountMineLongTermActivityView::class.java.name to "长期活动区",
            AccountInvitationEventView::class.java.name to "邀请活动区",
            AccountMineShortTermActivityView::class.java.name to "短期活动区",
            AccountMineSettingView::class.java.name to "其他功能区",
            AccountMineServiceView::class.java.name to "专属客户经理区",
            AccountMineTaskCenterView::class.java.name to "我的任务",
            OperationalActivitiesView::class.java.name to "重点活动区"
    )

    /**
     * Last reported exposure state per section. Every section starts INVISIBLE, so its first
     * on-screen measurement sends a show event. Only VISIBLE and INVISIBLE are written, and
     * updateViewVisibility skips any key that is not in this map.
     */
    var mVisibility: HashMap<String, Int> = hashMapOf(
            AccountMineRightsView::class.java.name to View.INVISIBLE,
            AccountMineFixFeatureView::class.java.name to View.INVISIBLE,
            AccountMineLongTermActivityView::class.java.name to View.INVISIBLE,
            AccountInvitationEventView::class.java.name to View.INVISIBLE,
            AccountMineShortTermActivityView::class.java.name to View.INVISIBLE,
            AccountMineSettingView::class.java.name to View.INVISIBLE,
            AccountMineServiceView::class.java.name to View.INVISIBLE,
            AccountMineTaskCenterView::class.java.name to View.INVISIBLE,
            OperationalActivitiesView::class.java.name to View.INVISIBLE
    )

    /**
     * Request code passed to ScanActivity when the scanner is launched.
     */
    private val REQ_SCAN_CODE = 17

    /**
     * Registered in onCreate. It is removed in onDestroyView, or removed by itself just before it
     * starts a load.
     */
    private val mNetStateListener = object : NetStateManager.NetStateListener {
        override fun onNetStateChanged(isConnected: Boolean, type: Int) {
            // Only a connected event whose type is 0 goes on to the load check.
            if (type != 0 || !isConnected) {
                return
            }
            // Removing itself before loading makes this a one-shot retry. If data has already
            // arrived, the listener stays registered and does nothing.
            if (!mLoaded) {
                NetStateManager.getInstance().removeListener(this)
                loadData(false)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.account_fragment_tab
    }

    /**
     * setStayTrackerProperties reuses this page name for stay tracking.
     */
    override fun getSensorPageName(): String {
        return "lb_basic_mine_tab"
    }

    /**
     * Inflates without attaching to the container and keeps the binding for all later view access.
     */
    override fun initContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        mBindingImpl = AccountFragmentTabBinding.inflate(inflater, container, false)
        return mBindingImpl?.root
    }

    override fun initParams(arguments: Bundle?) {
    }

    /**
     * EventBus is unregistered only in onDestroy, so both subscribers check isDetached and isAdded
     * before they touch views.
     */
    override fun initViews() {
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
        // Event observation is tied to the view lifecycle owner, so it follows view recreation
        // rather than the fragment instance.
        mBindingImpl?.titleView?.observeEvent(viewLifecycleOwner)
    }

    /**
     * Runs from onViewCreated, after the capital account listener has been added.
     */
    private fun initView() {
        val switchOn = ConfigManager2.getInstance().isSwitchOn("mine_qrcode_scan")
        // The scan button becomes VISIBLE only when the remote switch, read once above, is on and
        // the asynchronous camera check reports a camera. In every other case it is GONE.
        DeviceFeatureChecker.checkCameraAsync(
            lifecycleScope,
            false,
            object : DeviceFeatureChecker.AvailabilityCallback {
                override fun onResult(hasCamera: Boolean) {
                    mBindingImpl?.titleView?.setScanVisible(if (switchOn && hasCamera) View.VISIBLE else View.GONE)
                }
            }
        )
        mBindingImpl?.titleView?.setScanClickListener {
            openScan()
        }

        // Every scroll step runs a measuring exposure pass (null argument), so sections report
        // show or hide as they cross the screen edge.
        mBindingImpl?.scrollView?.setOnScrollChangeListener { view, i, i2, i3, i4 ->
            onScrollListener(view, i, i2, i3, i4)
        }

    }

    /**
     * Does nothing when the fragment is not added. changeAccount true only updates the account
     * status in the user info view; false runs the user info view's full initData.
     */
    fun loadData(changeAccount: Boolean) {
        if (!isAdded) {
            return
        }
        if (changeAccount) {
            mBindingImpl?.userInfoView?.updateAccountStatus()
        } else {
            mBindingImpl?.userInfoView?.initData()
        }

        loadTabInfo(changeAccount)
    }

    /**
     * 通过接口请求我的TAB数据阶段
     */
    private fun loadTabInfo(changeAccount: Boolean) {
        // Captures the pending flag before the flag is cleared. It becomes the last argument of
        // requestMyTabInfo.
        var isCache = mReqPending

        if (mReqPending) {
            mReqPending = false
            // The cached copy is parsed on IO and shown on Main, apart from the network request
            // below, which does not wait for it.
            GlobalScope.launch(Dispatchers.IO) {
                val result = getMyTabInfoCache()
                withContext(Dispatchers.Main) {
                    showMyTabInfo(result)
                }
            }
        }

        val currentAccount = mAccountService.getCurrentChannel()

        // An account change is either requested by the caller or detected when a recorded channel
        // differs from the current one. Example: mCurrentAccount "A" with current channel "B"
        // resets the sections even when changeAccount is false.
        if (changeAccount || (!TextUtils.isEmpty(mCurrentAccount) && mCurrentAccount != currentAccount)) {
            // Every section is emptied first, so the previous account's data does not stay visible
            // while the new account's cache and network data load.
            mBindingImpl?.rightsView?.loadData(null, null)
            mBindingImpl?.serviceView?.loadData(null)
            mBindingImpl?.fixFeatureView?.loadData(null)
            mBindingImpl?.longTermActivityView?.loadData(null)
            loadInviteInfo(null)
            mBindingImpl?.shortTermActivityView?.loadData(null)
            mBindingImpl?.taskCenterView?.loadData(null)
            mBindingImpl?.settingView?.loadData(null)

            GlobalScope.launch(Dispatchers.IO) {
                val result = getMyTabInfoCache()
                withContext(Dispatchers.Main) {
                    showMyTabInfo(result)
                }
            }
            // After an account change the request never asks for the cached mode.
            isCache = false
        }

        // Saved for the comparison on the next call.
        mCurrentAccount = currentAccount!!
        // Success and failure both go through showMyTabInfo. A failure passes null, which clears
        // the setting, long-term, operational and invite sections.
        AccountManager.getInstance()
            .requestMyTabInfo(object : RequestCallback<MyTabInfo>() {
                override fun onReqSuccess(data: MyTabInfo?) {
                    showMyTabInfo(data)
                }

                override fun onReqFailed(code: Int, error: String) {
                    showMyTabInfo(null)
                }
            }, this, isCache)
    }

    /**
     * Called on the IO dispatcher. It reads the JSON stored under the current account's cache key
     * and parses it through a TypeToken, and returns null when the stored string is empty or
     * missing.
     */
    private fun getMyTabInfoCache(): MyTabInfo? {
        val key = AccountConst.getCacheMyTabInfoKey(mAccountService.getCurrentAccount())
        var info: MyTabInfo? = null
        val result = DataCache.get(key, String::class.java)
        if (!TextUtils.isEmpty(result)) {
            info = JsonUtils.fromJson(result, object : TypeToken<MyTabInfo>() {
            }.type) as MyTabInfo?
        }
        return info
    }


    /**
     * 刷新认证器
     * @param refreshImmediately Boolean
     */
    private fun refreshAuthenticatorView(refreshImmediately: Boolean) {
        // The authenticator entry shows only when all five checks pass: the whitelist key, the
        // remote switch, a current account, an opened account, and this device being the master
        // authenticator device. Any failed check sets it GONE with no click action.
        mBindingImpl?.titleView?.apply {
            val capitalAccountItem = mAccountService.getCurrentAccount()

            val status = ConfigManager.getInstance().isInWhiteList("account_login_lbtoken")
                    && ConfigManager2.getInstance().isSwitchOn("account_login_lb_token")
                    && capitalAccountItem != null
                    && capitalAccountItem.isAccount_open
                    && capitalAccountItem.isMasterAuthenticatorDevice
            if (status) {
                setAuthenticator(View.VISIBLE) {
                    // A tap opens the trade password check page with the fixed argument 8.
                    ServiceRouter.checkTradePasswordPage(8).navigation()
                }
            }else{
                setAuthenticator(View.GONE, null)
            }
        }

        // With true, user info is refreshed and the account status is force-refreshed. The
        // callback calls this method again with false, so it redraws once from the new status
        // without another forced refresh.
        if(refreshImmediately)
        {
            AccountManager.getInstance().refreshUserInfo(context, null)
            mAccountService.forceRefreshAccountStatus { _ ->
                refreshAuthenticatorView(false)
            }
        }
    }


    /**
     * A null value, from a cache miss or a failed request, clears only the setting, long-term,
     * operational and invite sections. The other sections keep their content, and mLoaded does not
     * change.
     */
    private fun showMyTabInfo(myTabInfo: MyTabInfo?) {
        if (myTabInfo == null) {
            mBindingImpl?.settingView?.loadData(null)
            mBindingImpl?.longTermActivityView?.loadData(null)
            mBindingImpl?.operationalActivitiesView?.loadData(null)
            loadInviteInfo(null)
        } else {
            // Any non-null data, cached or fresh, counts as loaded, which stops the network
            // listener from loading again.
            mLoaded = true

            mBindingImpl?.serviceView?.loadData(myTabInfo.support_manger)

            mBindingImpl?.userInfoView?.loadMemberProfile(myTabInfo.profile)

            mBindingImpl?.taskCenterView?.loadData(myTabInfo.tasks)

            //权益
            mBindingImpl?.rightsView?.loadData(myTabInfo.member_right_list, object : AccountMineRightsView.RightsCallback{
                override fun onShowChanged(isVisible: Boolean) {
                    // The placeholder takes the opposite state of what the rights view reports: it
                    // is shown when the rights view is hidden and hidden when the rights view is
                    // shown.
                    mBindingImpl?.rightsPlaceholderView?.visibility = if (isVisible) View.GONE else View.VISIBLE
                }
            })

            // Only the first featured operation is shown. An empty or missing list hides the view
            // instead of calling loadData.
            if(CollectionUtils.isEmpty(myTabInfo.featured_operation))
            {
                mBindingImpl?.operationalActivitiesView?.visibility = View.GONE
            }else{
                mBindingImpl?.operationalActivitiesView?.loadData(myTabInfo.featured_operation[0])
            }

            loadMineMenuInfo(myTabInfo)

            loadInviteInfo(myTabInfo.invite)
        }
    }

    //显示菜单
    private fun loadMineMenuInfo(myTabInfo: MyTabInfo?) {
        // Groups are dispatched by their group number: 1 fixed features, 2 long-term, 3
        // short-term, 4 settings. Other numbers are ignored. If a group number appears twice,
        // loadData is called again with the later group's data.
        if(myTabInfo?.mine_menus != null && !CollectionUtils.isEmpty(myTabInfo.mine_menus.mine_menu_list))
        {
            // Becomes true only when a group 4 entry is found.
            var isRemove5Group = false
            myTabInfo.mine_menus.mine_menu_list.forEach { group->
                when(group.group)
                {
                    1->
                    {
                        mBindingImpl?.fixFeatureView?.loadData(group.datas)
                    }
                    2->
                    {
                        mBindingImpl?.longTermActivityView?.loadData(group.datas)
                    }
                    3->
                    {
                        mBindingImpl?.shortTermActivityView?.loadData(group.datas)
                    }
                    4->
                    {
                        mBindingImpl?.settingView?.loadData(group.datas)
                        isRemove5Group = true
                    }
                }
            }

            // 菜单中没有其他功能区分组时清空该区域
            if(!isRemove5Group){
                mBindingImpl?.settingView?.loadData(null)
            }
        }else{
            // With no menu data, only the setting and long-term sections are cleared. The fixed
            // feature and short-term sections keep their previous content.
            mBindingImpl?.settingView?.loadData(null)
            mBindingImpl?.longTermActivityView?.loadData(null)
        }
    }

    /**
     * The invite section is VISIBLE only for a non-null invite whose enable is true. Otherwise it
     * is set GONE and loadData is skipped, so the hidden view keeps whatever data it had.
     */
    private fun loadInviteInfo(invite: AccountInviteInfo?) {
        val isVisible = invite != null && invite.enable
        mBindingImpl?.invitationEventView?.apply {
            visibility = if (isVisible) View.VISIBLE else View.GONE
            if (isVisible) {
                loadData(invite)
            }
        }
    }

    /**
     * Delivered on the main thread. A refresh request redraws the authenticator and forces an
     * account status refresh.
     */
    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onH5NotifyEvent(event: H5NotifyEvent) {
        if (isDetached || !isAdded) return  // 防止在 Fragment 销毁后访问已销毁的 View

        if (event.needRefresh() == true) {
            refreshAuthenticatorView(true)
        }
    }

    /**
     * A null event is ignored. Any other event opens the scanner the same way as the title bar
     * button.
     */
    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onScanQrCodeEvent(event: ScanQrCodeEvent?) {
        if (isDetached || !isAdded) return  // 防止在 Fragment 销毁后访问已销毁的 View
        event?.let {
            openScan()
        }
    }

    /**
     * A switch reloads with changeAccount true, which empties the sections before they are filled
     * again.
     */
    override fun onCapitalAccountSwitch(capitalAccountItem: CapitalAccountItem?) {
        loadData(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener is added before the view exists. loadData checks isAdded, and all view
        // access uses safe calls.
        NetStateManager.getInstance().addListener(mNetStateListener)
    }

    /**
     * Pairs with the EventBus registration in initViews and the account listener added in
     * onViewCreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        mAccountService.removeCapitalAccountListener(this)
    }

    /**
     * Removes the network listener and the listeners held by the title and notice views when the
     * view is torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        NetStateManager.getInstance().removeListener(mNetStateListener)
        mBindingImpl?.noticeFrameView?.unregisterListener()
        mBindingImpl?.titleView?.unregisterListener()
    }


    /**
     * Null properties are ignored. Otherwise only the page name is set.
     */
    override fun setStayTrackerProperties(stayTrackerProperties: StayTrackerProperties?) {
        if (stayTrackerProperties == null)
            return
        stayTrackerProperties.pageName = sensorPageName
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAccountService.addCapitalAccountListener(this)
        initView()
    }

    override fun onStop() {
        super.onStop()
        // Marks the page as stopped, then forces every known section hidden. The next visibility
        // callback uses the mark to replay show events.
        mDestroyed = true
        updateViewVisibility(false)
        LogUtils.i("VisibleChange", "onStop" + isFragmentVisible)
    }

    override fun onResume() {
        super.onResume()

        LogUtils.i("VisibleChange", "onResume")

        // Only the first resume posts an exposure pass, 300 ms later. Later resumes rely on scroll
        // and visibility callbacks.
        if (mNeedRefreshView) {
            mNeedRefreshView = false
            ThreadUtils.main.postDelayed({
                updateViewVisibility(null)
            }, 300)
        }
        // Every resume refreshes member info, resumes the operational activities view, refreshes
        // the setting red dot, and redraws the authenticator without a forced refresh.
        mBindingImpl?.userInfoView?.refreshMemberInfo()
        mBindingImpl?.operationalActivitiesView?.resume(true)
        mBindingImpl?.settingView?.refreshRedDot()

        refreshAuthenticatorView(false)
    }

    override fun onPause() {
        super.onPause()
        LogUtils.i("VisibleChange", "onPause")
        // Pairs with resume(true) in onResume.
        mBindingImpl?.operationalActivitiesView?.resume(false)
    }

    override fun onFragmentVisibleChange(isVisible: Boolean) {
        val t = System.currentTimeMillis()
        super.onFragmentVisibleChange(isVisible)

        // Every visibility change posts an exposure pass 300 ms later. The pass forces true only
        // if the fragment was stopped and this callback is a visible one. Otherwise it measures
        // the screen. The isVisible used is the value captured when the callback ran.
        ThreadUtils.main.postDelayed({
            if (mDestroyed && isVisible) {
                updateViewVisibility(true)
            } else {
                updateViewVisibility(null)
            }
        }, 300)

        if (isVisible) {

            // A visible callback without userVisibleHint skips loading and the loop start. The
            // delayed exposure pass above has already been posted.
            if (!userVisibleHint) {
                return
            }
            // Each visible callback requests the tab data again.
            loadData(false)
            //开始轮播
            mBindingImpl?.shortTermActivityView?.startLoop()
        } else {
            //停止轮播
            mBindingImpl?.shortTermActivityView?.stopLoop()
        }
    }

    private fun getViewTitle(position: String): String {
        return mTitles[position] ?: ""
    }

    /**
     * A null argument measures each section on screen. True or false forces that state on every
     * known section. An event is sent only when the new state differs from the stored one, and
     * then the new state is saved.
     */
    private fun updateViewVisibility(isVisible: Boolean?) {
        if (!isAdded)
            return

        // The cache is rebuilt when it is empty, or when the cached rights view is not the same
        // instance as the binding's current rights view. This reference check is how a recreated
        // view is detected.
        if(mCache.size <= 0 || mCache[AccountMineRightsView::class.java.name] !== mBindingImpl?.rightsView) {
            mCache.clear()
            var mine_rights = mBindingImpl?.rightsView
            var jp_fixed_feature_area = mBindingImpl?.fixFeatureView
            var jp_long_term_area = mBindingImpl?.longTermActivityView
            var jp_invate_area = mBindingImpl?.invitationEventView
            var jp_short_term_area = mBindingImpl?.shortTermActivityView
            var jp_other_area = mBindingImpl?.settingView
            var jp_mine_service = mBindingImpl?.serviceView
            var jp_mine_task_center = mBindingImpl?.taskCenterView
            var jp_important_area = mBindingImpl?.operationalActivitiesView
            // 重新填充缓存
            mCache[AccountMineRightsView::class.java.name] = mine_rights//权益区
            mCache[AccountMineFixFeatureView::class.java.name] = jp_fixed_feature_area //产品功能区
            mCache[AccountMineLongTermActivityView::class.java.name] = jp_long_term_area//长期活动区
            mCache[AccountInvitationEventView::class.java.name] = jp_invate_area//邀请活动区
            mCache[AccountMineShortTermActivityView::class.java.name] = jp_short_term_area //短期活动区
            mCache[AccountMineSettingView::class.java.name] = jp_other_area //其他功能区
            mCache[AccountMineServiceView::class.java.name] = jp_mine_service//专属客户经理区
            mCache[AccountMineTaskCenterView::class.java.name] = jp_mine_task_center//我的任务
            mCache[OperationalActivitiesView::class.java.name] = jp_important_area//重点活动区
        }

        if (CollectionUtils.isEmpty(mCache)) return

        mCache.forEach {

            val viewName = it.key

            // Keys missing from mVisibility are skipped.
            if (!isKnown(viewName)) return@forEach

            // True when the stored state is VISIBLE.
            val hasSeen = isGone(viewName)

            // When measuring, a null view counts as not visible.
            val visible = isVisible ?: if (it.value == null) false else ViewVisibilityUtils.isVisibleOnScreen(it.value!!)

            // 隐藏时记录尚未曝光的区域，重新可见时跳过这些区域
            if (isVisible != null) {
                // Example: section A is on screen and section B is off screen before onStop. The
                // false pass hides A (hide event, INVISIBLE) and adds B to the list. On return,
                // the true pass skips B and shows A again (show event, VISIBLE).
                if (isVisible) {
                    if (mVisibleHasChanged.contains(viewName)) {
                        return@forEach
                    }
                } else if (!hasSeen) {
                    mVisibleHasChanged.add(viewName)
                }
            }

            val title = getViewTitle(viewName)

            // An unchanged state sends nothing, so repeated scroll passes report only transitions.
            if (hasSeen != visible) {
                if (visible) {
                    AnalyticsTracker.trackShow(title)
                    LogUtils.i("神策埋点-可见", title)
                } else {
                    AnalyticsTracker.trackHide(title)
                    LogUtils.i("神策埋点-隐藏", title)
                }
                putVisibility(viewName, if (visible) View.VISIBLE else View.INVISIBLE)
            }
        }

        //重新变为可见则重置保存下标
        if (isVisible != null && isVisible) {
            mDestroyed = false
            mVisibleHasChanged.clear()
        }
    }

    private fun isKnown(viewName: String): Boolean {
        return mVisibility.containsKey(viewName)
    }

    /**
     * Returns true only for a stored VISIBLE. A missing key gives false.
     */
    private fun isGone(viewName: String): Boolean {
        val value = mVisibility[viewName] ?: return false
        return value == View.VISIBLE
    }

    private fun putVisibility(viewName: String, visibility: Int) {
        mVisibility[viewName] = visibility
    }

    /**
     * The scroll offsets are ignored, and each event runs a full measuring pass.
     */
    private fun onScrollListener(view: View?, l: Int, t: Int, oldl: Int, oldt: Int) {
        updateViewVisibility(null)
    }

    private fun openScan() {
        LbTrackerManager.trackEvent("40000", 11)

        val tip = getString(R.string.account_scan_bottom_tip)

        // ScanActivity uses a static listener, so it is replaced on every openScan call and is set
        // before the camera check. Each branch returns a Boolean to ScanActivity.
        ScanActivity.resultListener = ScanActivity.ScanResultListener scanResult@{ activity: Activity, result: String? ->
            LbTrackerManager.trackEvent(
                "6", "1",
                "result:$result"
            )
            // Null or empty scan text returns false.
            if (result.isNullOrEmpty()) {
                return@scanResult false
            }
            LogUtils.i(mTag, "result=$result")
            // Text that starts with any environment prefix followed by /groups returns true right
            // away, without routing from here.
            for (item in EnvManager.instance.prefixes) {
                if (result.startsWith("$item/groups")) {
                    return@scanResult true
                }
            }
            // Outside debug builds, an HTTP URL that is not an own URL is rejected. In debug
            // builds it goes on to routing.
            if (UrlBuilder.isHttpUrl(result) && !DebugUtils.isDebug() && !WebViewUtils.isOwnUrl(result)) {
                ToastUtils.show(R.string.account_not_support_router_h5_page)
                return@scanResult false
            }

            // The two app host prefixes. A uri that starts with one of them is rewritten to the lb
            // scheme before routing.
            val appPrefixes: List<String> = mutableListOf(AppInfo.HOST_PREFIX_PRIMARY, AppInfo.HOST_PREFIX_SECONDARY)
            val isAppHost = UrlBuilder.startsWithAny(result, appPrefixes)
            if (!UrlBuilder.isHttpUrl(result) && !isAppHost) {
                if (result.startsWith("lb://", true)) {
                    ToastUtils.show(R.string.account_not_support_router_h5_page_lb)
                } else if (result.startsWith("lbsg://", true)) {
                    ToastUtils.show(R.string.account_not_support_router_h5_page_sg)
                } else {
                    ToastUtils.show(R.string.account_not_support_router_h5_page)
                }
                return@scanResult false
            }

            var uri: String = result

            // An own URL containing "download" carries its real target in the lbrouterurl
            // parameter. The target is URL-decoded as UTF-8 and must start with an app prefix.
            if (WebViewUtils.isOwnUrl(result) && result.contains("download")) {
                val params: Map<String, String?> = UrlBuilder.getParam(uri)
                if (CollectionUtils.isEmpty(params) || !params.containsKey("lbrouterurl")) {
                    return@scanResult false
                }
                val lbrouterUrl = params["lbrouterurl"]
                if (lbrouterUrl.isNullOrEmpty()) {
                    return@scanResult false
                }
                uri = URLDecoder.decode(lbrouterUrl, "utf-8")
                val isAppRouterHost = UrlBuilder.startsWithAny(uri, appPrefixes)
                if (!isAppRouterHost) {
                    ToastUtils.show(R.string.account_not_support_router_h5_page)
                    return@scanResult false
                }
                // Each identity check fails only when its parameter is present and differs from
                // the current value, ignoring case. An absent parameter passes. Example: orgid=abc
                // against a current ABC passes.
                if (isAccountChannelDifference(params, mAccountService) || isOrgIdDifference(params, mAccountService) || isMemberIdDifference(params, mAccountService) || isAccountIdDifference(params, mAccountService)) {
                    ToastUtils.showWithDuration(R.string.account_scanning_account_does_not_match, 3000)
                    return@scanResult false
                }
                // Open-account targets skip UrlRouter.open. They route from the account status
                // callback, return true, and close the scanner 500 ms later.
                if (uri.contains("/mine/open_account")) {
                    mAccountService.getAccountStatus { t -> routeToOpenAccount(t) }
                    ThreadUtils.main.postDelayed(
                        { finishScanActivityOnDelay(activity) },
                        500
                    )
                    return@scanResult true
                } else if (uri.contains("/mine/set_trade_pwd") && !mAccountService.isTradePwdFree()) {
                    ToastUtils.show(R.string.account_already_set_trade_password)
                    return@scanResult false
                }
            }

            // Only the first matching prefix is replaced, once, by "lb". Example: prefix P plus
            // "/x" becomes "lb/x".
            if (UrlBuilder.startsWithAny(uri, appPrefixes)) {
                for (item in appPrefixes) {
                    if (uri.startsWith(item)) {
                        uri = uri.replaceFirst(item, "lb")
                        break
                    }
                }
            }
            // The routing outcome is tracked. On failure a toast shows and false is returned, and
            // the scanner stays open.
            val isSuccess: Boolean = UrlRouter.open(activity, uri)
            LbTrackerManager.trackEvent(
                "6", "1",
                "routerSuccess:$isSuccess"
            )
            if (!isSuccess) {
                ToastUtils.show(R.string.account_not_support_router_h5_page)
                return@scanResult isSuccess
            }
            // After a successful route the scanner is closed 500 ms later.
            ThreadUtils.main.postDelayed(
                { finishScanActivityAfterRoute(activity) },
                500
            )
            return@scanResult isSuccess
        }

        // When checkCamera(true) returns false the scanner is not launched, but the listener set
        // above stays in place.
        if (!DeviceFeatureChecker.checkCamera(true)) {
            return
        }
        ScanActivity.startActivityForFragment(this, REQ_SCAN_CODE, true, tip)
    }

    /**
     * 扫码参数中的账户信息与当前账户不一致时返回 true
     */
    private fun isAccountChannelDifference(
        params: Map<String, String?>,
        accountService: AccountService
    ): Boolean {
        val accountChannel = params["accountchannel"]
        // A null or empty channel parameter counts as a match.
        return !accountChannel.isNullOrEmpty() && !accountChannel.equals(accountService.getCurrentChannel(), ignoreCase = true)
    }

    /**
     * Applies the channel rule to the orgid parameter.
     */
    private fun isOrgIdDifference(params: Map<String, String?>, accountService: AccountService): Boolean {
        val orgId = params["orgid"]
        return !orgId.isNullOrEmpty() && !orgId.equals(accountService.getOrgId(), ignoreCase = true)
    }

    /**
     * Applies the channel rule to the memberid parameter.
     */
    private fun isMemberIdDifference(params: Map<String, String?>, accountService: AccountService): Boolean {
        val memberId = params["memberid"]
        return !memberId.isNullOrEmpty() && !memberId.equals(accountService.getMemberId(), ignoreCase = true)
    }

    /**
     * Applies the channel rule to the aaid parameter.
     */
    private fun isAccountIdDifference(params: Map<String, String?>, accountService: AccountService): Boolean {
        val accountId = params["aaid"]
        return !accountId.isNullOrEmpty() && !accountId.equals(accountService.getAccountId(), ignoreCase = true)
    }

    /**
     * Receives the account item from getAccountStatus and passes it to the open-account route.
     */
    private fun routeToOpenAccount(capitalAccountItem: CapitalAccountItem?) {
        UrlRouter.routeOpenAccount(capitalAccountItem)
    }

    /**
     * Posted 500 ms after an open-account scan.
     */
    private fun finishScanActivityOnDelay(activity: Activity) {
        activity.finish()
    }

    /**
     * Posted 500 ms after a successful UrlRouter.open.
     */
    private fun finishScanActivityAfterRoute(activity: Activity) {
        activity.finish()
    }
}
