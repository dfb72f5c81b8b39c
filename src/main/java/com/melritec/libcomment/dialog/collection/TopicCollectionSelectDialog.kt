package com.melritec.libcomment.dialog.collection

import android.app.AlertDialog
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import callback.RequestCallback
import com.airbnb.epoxy.EpoxyRecyclerView
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.CollectionInfo
import com.melritec.android.mdcomment.export.entity.CollectionList
import com.melritec.android.mdcomment.export.entity.CollectionSelectedWrapper
import com.melritec.common.utils.AppUtils
import com.melritec.common.utils.ToastUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.ui.view.TopicCollectionItemViewModel_

/**
 * The signed-in member's collections for the post [topicId], as selection rows (a check mark on those holding it):
 * a tap puts the post in that collection or takes it out, and posts the change as "article_add_to_collection".
 */
class TopicCollectionSelectDialog(private val topicId: String?) {
    private var collections: List<CollectionInfo> = emptyList()

    fun show(context: Context) {
        val list = EpoxyRecyclerView(context)
        // Its own layout manager: EpoxyRecyclerView's default fixes the size of a MATCH_PARENT list, so rows that arrive after the first layout would get no height.
        list.layoutManager = LinearLayoutManager(context)
        list.withModels {
            collections.forEach { info ->
                TopicCollectionItemViewModel_()
                    .id("collection-${info.id}")
                    .info(info)
                    .selectClickListener { id -> toggle(id, list) }
                    .addTo(this)
            }
        }
        AlertDialog.Builder(context)
            .setTitle(R.string.comment_add_to_collection)
            .setView(list)
            .setPositiveButton(R.string.comm_confirm, null)
            .show()
        CommentApi.memberCollections(null, topicId).enqueue(object : RequestCallback<CollectionList>() {
            override fun onReqSuccess(result: CollectionList?) {
                collections = result?.collections.orEmpty()
                list.requestModelBuild()
            }
        })
    }

    private fun toggle(id: String, list: EpoxyRecyclerView) {
        CommentApi.toggleCollectionTopic(id, topicId).enqueue(object : RequestCallback<Any>() {
            override fun onReqSuccess(result: Any?) {
                val info = collections.firstOrNull { it.id == id } ?: return
                val added = (result as? Map<*, *>)?.get("added") as? Boolean ?: (info.added != true) // the server's answer says
                val count = (info.topics_count ?: 0) + if (added) 1 else -1
                collections = collections.map { if (it.id == id) it.copy(added = added, topics_count = maxOf(0, count)) else it }
                list.requestModelBuild()
                if (added) ToastUtils.showToast(R.string.comment_collection_added)
                AppUtils.postEvent("article_add_to_collection", CollectionSelectedWrapper(id, topicId, added))
            }

            override fun onReqFailed(code: Int, message: String?) = ToastUtils.showToast(message)
        })
    }
}
