package com.melritec.libcomment.uilib

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import callback.RequestCallback
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedWrapper
import com.melritec.common.router.ServiceRouter

/**
 * The floating entry of a campaign that the server features on a page. Hidden until the server
 * names one; a tap opens the campaign's page.
 */
class FloatActivityView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    init {
        visibility = GONE
    }

    /** Asks for the campaign featured on pages of [targetType] (here the item [targetId]) while [owner] lives. */
    fun show(targetId: String?, targetType: String, owner: LifecycleOwner) {
        CommentApi.featuredActivity(targetType).bindLifecycle(owner).enqueue(object : RequestCallback<TopicActivityFeaturedWrapper>() {
            override fun onReqSuccess(result: TopicActivityFeaturedWrapper?) {
                val target = result?.topped?.firstOrNull()?.targets?.firstOrNull() ?: return
                val title = target.popup?.title ?: target.title ?: return
                text = title
                visibility = VISIBLE
                setOnClickListener { target.url?.let { url -> ServiceRouter.webPage(url).navigation(context) } }
            }
        })
    }
}
