/*
 * Shows a list of voice news items, rebuilt from MediaPlaybackManager's voice list each time it
 * changes. A refresh loads voice news through VoiceNewsLoader, hands the converted list to
 * FollowNewsManager and then rebuilds newsList from the playback manager's list. Load-more asks
 * FollowNewsManager for more, and its result listener rebuilds the same list. Player events redraw
 * the rows and scroll near the playing item, and tapping a row plays the matching playback entry.
 * initViews must run before onDestroy, because onDestroy reads the two lateinit listener fields
 * that initViews assigns.
 */
package com.melritec.libnews.ui.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedWrapper
import com.melritec.android.mdcomment.export.entity.VoiceArticle
import com.melritec.common.base.FBaseTrackActivity
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.core.uitls.CollectionUtils
import com.melritec.libnews.R
import com.melritec.libnews.adapter.NewsVoicePlayListAdapter
import com.melritec.libnews.entity.MediaVoice
import com.melritec.libnews.media.FollowNewsManager
import com.melritec.libnews.media.FollowNewsManager.FollowNewsResultListener
import com.melritec.libnews.media.MediaPlaybackManager
import com.melritec.libnews.media.PlayerEventListener
import com.melritec.libnews.media.VoiceNewsLoader
import com.melritec.libnews.uiLib.NewsPlayLinearLayoutManager
import com.melritec.libnews.uiLib.VoicePlayControllerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import appevent.ActivityClearEvent

@Route(path = "/news_single/voice_list")
class NewsVoicePlayListActivity : FBaseTrackActivity<BasePresenter<*>>() {

    /**
     * These Lazy delegates compute their value on first read, so read the views only from
     * initViews onward, once the layout from getLayoutId is in place.
     */
    private val recycleViewLazy: Lazy<RecyclerView> = bindView(R.id.recycle_view)
    private val refreshLayoutLazy: Lazy<SmartRefreshLayout> = bindView(R.id.refresh_layout)
    private val playControllerViewLazy: Lazy<VoicePlayControllerView> = bindView(R.id.play_controller_view)
    private val recyclerView by recycleViewLazy
    private val refreshLayout by refreshLayoutLazy
    private val playControllerView by playControllerViewLazy

    /**
     * The adapter receives this list at construction, and the code here only changes it in place
     * (clear then addAll) followed by notifyDataSetChanged.
     */
    var newsList: MutableList<VoiceArticle> = mutableListOf()
    var listAdpater: NewsVoicePlayListAdapter = NewsVoicePlayListAdapter(newsList)

    override fun finish() {
        super.finish()
        // The same slide-out animation is used for both the entering and the exiting side of the
        // transition.
        overridePendingTransition(R.anim.slide_out_from_bottom, R.anim.slide_out_from_bottom)
    }

    override fun getControlValue(): String? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.news_activity_news_voice_play_list
    }

    override fun getPageId(): String? {
        // The same page id is passed by hand to the click tracking calls further down, so keep
        // them in step.
        return "20037"
    }

    override fun initParams() {
        // This registration is paired with the unregister in onDestroy and lets onFinishEvent
        // receive events.
        EventBus.getDefault().register(this)
    }

    override fun initViews() {
        setSwipeBackEnable(false)
        recyclerView.layoutManager = NewsPlayLinearLayoutManager(this)
        recyclerView.adapter = listAdpater
        // A pull-down refresh reloads the whole voice list, while load-more appends through
        // FollowNewsManager, whose results arrive in loadFollowNewsResultListener.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData(true)

            }
        })

        // The !! throws if the controller layout lacks either id.
        val refreshView = playControllerView.findViewById<View>(R.id.ll_refresh)!!
        val lottieView = playControllerView.findViewById<LottieAnimationView>(R.id.lottie_refresh_view)!!
        refreshView.setOnClickListener {
            lottieView.playAnimation()
            recyclerView.smoothScrollToPosition(0)
            // autoRefresh leads into the onRefresh callback above, so this tap ends in
            // loadData(true) after scrolling to the top.
            refreshLayout.autoRefresh()
            LbTrackerManager.trackClick("20037", 5)
        }
        // This listener is assigned here, registered just below and removed in onDestroy.
        onPlayerEventListener = object : PlayerEventListener {
            override fun onMediaChanged(media: MediaVoice?) {
                listAdpater.notifyDataSetChanged()
                // Every row is redrawn first, so a null media still clears the old playing state,
                // but a scroll only happens when the new media has a news item.
                media?.let {
                    if (it.news != null) {
                        smoothScrollToPosition()
                    }
                }
            }

            override fun onBufferProgress(percent: Int) {

            }

            override fun onProgressChanged(progress: Int) {
            }

            override fun onStatusChanged(status: Int) {
                listAdpater.notifyDataSetChanged()
            }
        }
        MediaPlaybackManager.getInstance().addOnPlayerEventListener(onPlayerEventListener)
        // The list row is matched to the playback list by news id, because positions in the two
        // lists may differ. For example, if row 2 has id "a" and the voice list holds "a" at index
        // 5, then playAt(5) runs. With no match nothing plays, but the click is still tracked.
        // With duplicate ids the first match wins.
        listAdpater.setOnItemClickListener { adapter, view, position ->
            val voiceMediaList = MediaPlaybackManager.getInstance().getMediaVoiceList()
            val id = newsList[position].id
            var item = if (!CollectionUtils.isEmpty(voiceMediaList)) {
                voiceMediaList.firstOrNull { it.getNewsId() == id }
            } else {
                null
            }

            val index: Int = if (item != null) {
                voiceMediaList.indexOf(item)
            } else {
                -1
            }
            if (index != -1) {
                MediaPlaybackManager.getInstance().playAt(index)

            }
            LbTrackerManager.trackClickWithValue("20037", 9, id)
        }
        // onLoaded ignores its result argument and rebuilds the rows from the playback manager's
        // list, which FollowNewsManager is expected to have updated. A failure stops both the
        // refresh and the load-more spinners.
        loadFollowNewsResultListener = object : FollowNewsResultListener {
            override fun onNoMoreData() {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }

            override fun onReqFailed(code: Int, msg: String?) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }

            override fun onLoaded(result: TopicActivityFeaturedWrapper?) {
                refreshLayout.finishLoadMore()
                newsList.clear()
                newsList.addAll(VoiceNewsLoader.voiceListToNewsList(MediaPlaybackManager.getInstance().getMediaVoiceList()))
                listAdpater.notifyDataSetChanged()
            }
        }
        FollowNewsManager.getInstance().addLoadFollowNewsResultListener(loadFollowNewsResultListener)
        // The first load also scrolls to the item that is already playing.
        loadData(true, true)
    }

    lateinit var loadFollowNewsResultListener: FollowNewsResultListener

    fun loadData(refresh: Boolean, refreshPlayPosition: Boolean = false) {
        if (refresh) {
            VoiceNewsLoader.getInstance().loadVoiceNews(null, object : VoiceNewsLoader.VoiceNewsLoadListener {
                override fun onLoaded(result: TopicActivityFeaturedWrapper?) {
                    // The voice list and the rows change only when articles are present, but
                    // finishRefresh runs in every case.
                    if (result?.articles != null) {
                        FollowNewsManager.getInstance().updateVoiceList(
                            VoiceNewsLoader.newsListToVoiceList(FollowNewsManager.getInstance().toVoiceArticles(result.articles))
                        )
                        refreshUpdateData()
                    }
                    refreshLayout.finishRefresh()
                    if (refreshPlayPosition) {
                        // The scroll is posted 100 ms later on the RecyclerView, after the rows
                        // above were rebuilt, and it is skipped when nothing is playing.
                        recyclerView.postDelayed({
                            if (MediaPlaybackManager.getInstance().getCurrentMediaVoice() != null) {
                                smoothScrollToPosition()
                            }

                        }, 100)

                    }

                }

                override fun onReqFailed(code: Int, msg: String?) {
                    refreshLayout.finishRefresh()
                    // Even on failure, the rows are rebuilt from whatever the playback manager
                    // already holds.
                    refreshUpdateData()
                }
            })
        } else {
            // No callback is passed here, and the result comes back through
            // loadFollowNewsResultListener.
            FollowNewsManager.getInstance().loadMoreFollowNews()
        }
    }

    lateinit var onPlayerEventListener: PlayerEventListener

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        MediaPlaybackManager.getInstance().removeOnPlayerEventListener(onPlayerEventListener)
        FollowNewsManager.getInstance().removeLoadFollowNewsResultListener(loadFollowNewsResultListener)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishEvent(finishActivityEvent: ActivityClearEvent?) {
        // A null event is ignored, and the screen closes only when this class is among the event's
        // targets.
        finishActivityEvent?.apply {
            if (targetClasses.contains(NewsVoicePlayListActivity::class.java)) {
                finish()
            }
        }
    }

    fun refreshUpdateData() {
        newsList.clear()
        newsList.addAll(VoiceNewsLoader.voiceListToNewsList(MediaPlaybackManager.getInstance().getMediaVoiceList()))
        listAdpater.notifyDataSetChanged()
    }

    // Scrolls to the item just before the one being played
    fun smoothScrollToPosition() {
        // For example, if the current item sits at index 4, the list scrolls to 3. At index 0 the
        // result is -1, and a missing item gives -2, so neither scrolls. The upper bound uses the
        // adapter's count, and the adapter's rows come from the same voice list.
        val index = MediaPlaybackManager.getInstance().getMediaVoiceList()
            .indexOf(MediaPlaybackManager.getInstance().getCurrentMediaVoice()) - 1
        if (index >= 0 && index < recyclerView.adapter?.itemCount ?: 0) {
            recyclerView.smoothScrollToPosition(index)
        }
    }
}
