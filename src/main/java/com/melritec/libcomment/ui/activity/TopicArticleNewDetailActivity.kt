/*
 * Shows a post detail screen by hosting TopicArticleNewDetailFragment. Launch values land in the
 * `@Autowired` fields and are read again from the intent in initParams, which also records a track
 * event for the id. initViews then builds the fragment from id, source, edit, replyTo and
 * cold-start values and puts it in the container. The other overrides supply the page name, page
 * id and stay-tracking properties for analytics. A back event is sent when the screen finishes.
 */
package com.melritec.libcomment.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.mdcomment.export.api.ApiComponentHolder
import com.melritec.android.mdcomment.export.service.CommentService
import com.melritec.android.mdcomment.export.uilib.widget.FloatMoreView
import com.melritec.common.base.MBaseTrackActivity
import com.melritec.common.tracker.StayTrackable
import com.melritec.common.tracker.StayTrackerProperties
import com.melritec.common.utils.track.ArticleTracker
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.ActTopicArticleNewDetailBinding
import com.melritec.libcomment.ui.fragment.TopicArticleNewDetailFragment
import kotlin.jvm.JvmField

/**
 * 功能:帖子详情
 *
 */
@SuppressLint("NotifyDataSetChanged")
@Route(group = "community",path = "/community/topic_detail")
class TopicArticleNewDetailActivity : MBaseTrackActivity<ActTopicArticleNewDetailBinding>(),StayTrackable {
    @JvmField
    @Autowired(name = "id")
    var id: String? = null
    @JvmField
    @Autowired(name = "from")
    var mComeFrom: String? = null
    @JvmField
    @Autowired(name = "edit")
    var edit: String? = null
    @JvmField
    @Autowired(name = "replyTo")
    var replyTo: String? = null
    @JvmField
    @Autowired(name = "is_cold_start")
    var isColdStart: String? = null

    @JvmField
    @Autowired(name = "refer")
    var refererPageName:String? = null
    override fun isCleanSaveStateWhenSizeLarge(): Boolean=true

    override fun getLayoutId(): Int {
        return R.layout.act_topic_article_new_detail
    }

    override fun initDataBinding() {
        mBinding.lifecycleOwner = this
    }

    override fun initParams() {
        super.initParams()
        id = getStringExtra("id")
        mComeFrom = getStringExtra("from")
        edit = getStringExtra("edit")
        replyTo = getStringExtra("replyTo")
        isColdStart = getStringExtra("is_cold_start")
        // Records with whatever id was read, which may be null.
        ApiComponentHolder.commentService().recordTrackEvent(id,"Topic")
    }

    override fun initViews() {
        // Requires an `id` extra; a missing one throws at `!!`.
        var topicFragment= TopicArticleNewDetailFragment.newInstance(id!!,mComeFrom,edit,replyTo,isColdStart)
        //添加到容器
        supportFragmentManager.beginTransaction().replace(R.id.fl_fragment_conatiner, topicFragment, "TopicDetailFragment").commitAllowingStateLoss()
    }


    override fun getSensorPageName(): String {
        return "lb_content_post_detail";
    }

    override fun getPageId(): String {
        return "20032"
    }

    override fun getControlValue(): String {
        return  ""
    }

    /**
     * pageName is set only through a safe call; contentId is set only after the null check returns
     * early for a null properties object.
     */
    override fun setStayTrackerProperties(properties: StayTrackerProperties?) {
        properties?.pageName = getSensorPageName()
        properties?:return
        properties.contentId = id
    }

     /**
      * The label is "cold-start" only when isColdStart equals "true" exactly. A null or any other
      * value gives "hot-start", since TextUtils.equals accepts null.
      */
     override fun finish() {
        super.finish()
        FloatMoreView.trackEvent("top-bar","back",if(TextUtils.equals(isColdStart,"true")) "cold-start" else "hot-start")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after the base onCreate, so the tracker sees the page once base setup is done.
        ArticleTracker.onPageCreate()
    }
}
