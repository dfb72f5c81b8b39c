/*
 * Hosts a hashtag list screen reached through the router path, showing one of two list fragments
 * chosen by the injected "tab" argument. The injected "actionType" is forwarded unchanged to that
 * fragment and to the create page, and decides the title. The screen closes itself when a boolean
 * "container_select_completed" event arrives on the event bus. The page name set in initParams is
 * what the stay tracker reports.
 */
package com.melritec.libcomment.ui.activity

import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.common.base.MBaseActivity
import com.melritec.common.router.ServiceRouter
import com.melritec.common.tracker.StayTrackable
import com.melritec.common.tracker.StayTrackerProperties
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.ActContainerHashtagListBinding
import com.melritec.libcomment.ui.fragment.ContainerHashTagFindListFragment
import com.melritec.libcomment.ui.fragment.ContainerHashTagMyListFragment
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlin.jvm.JvmField

/**
 * @Description:社区列表
 */
@Route(path = "/hashtag/list")
class ContainerHashTagListActivity : MBaseActivity<ActContainerHashtagListBinding>() , StayTrackable {

    /**
     * Filled by router injection from the "tab" extra; only "my" picks the followed list, and any
     * other value, including the default, shows the find list.
     */
    @JvmField
    @Autowired(name = "tab")
    var tab: String = "find"

    /**
     * "select" switches the title to the add-hashtag text; every other value shows the plaza
     * title.
     */
    @JvmField
    @Autowired(name = "actionType")
    var actionType: String = "open"

    override fun getLayoutId(): Int {
        return R.layout.act_container_hashtag_list
    }

    override fun initObserver() {
        super.initObserver()
        // The observer is tied to this activity's lifecycle, and the boxed payload is cast to a
        // Kotlin Boolean before use.
        LiveEventBus.get("container_select_completed", java.lang.Boolean::class.java).observe(this, Observer {
            onSelectCompleted(it as Boolean)
        })
    }

    /**
     * The flag is ignored: any event, true or false, closes the screen.
     */
    private fun onSelectCompleted(isJoinHead: Boolean) {
        finish()
    }

    /**
     * A null properties object leaves tracking untouched.
     */
    override fun setStayTrackerProperties(properties: StayTrackerProperties?) {
        if (properties == null)
            return
        properties.pageName =  pageName
    }

    override fun initParams() {
        super.initParams()
        pageName = "lb_community_square"
    }

    override fun initDataBinding() {
        mBinding.lifecycleOwner = this
    }

    override fun initViews() {
        mBinding.title.titleBarTitle.text = context.getString( if(actionType == "select") R.string.comment_hashtag_add_title else R.string.comment_hashtag_plaza )
        mBinding.tvSubmit.setOnClickListener {
            ServiceRouter.hashTagCreatePage(null, actionType).navigation(this)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // "my": the hashtags the member follows; any other tab the square.
        val fragment = if (tab == "my") ContainerHashTagMyListFragment.newInstance(actionType)
        else ContainerHashTagFindListFragment.newInstance(actionType)
        // After recreation the fragment manager restores the tagged fragment, so this check stops
        // a second copy from being added; the fragment built just above is then discarded.
        if (supportFragmentManager.findFragmentByTag("topic_list") == null)
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, fragment, "topic_list").commit()
    }
}
