/*
 * Puts a search box over a plain list inside an alert dialog, searches the collection's posts
 * whenever the text changes, and shows each hit by its title, or by its body when the title is
 * empty. found holds the hits in the same order as the adapter rows, so a tapped row's position
 * picks its article. A tap sends the collection toggle for that article and removes it from the
 * list on success. changed records any success, and on dismiss onChanged runs once if there was at
 * least one. The first search runs with an empty keyword right after the dialog shows.
 */
package com.melritec.libcomment.dialog.collection

import android.app.AlertDialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import callback.RequestCallback
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedWrapper
import com.melritec.common.utils.ToastUtils
import com.melritec.libcomment.R

/**
 * Finds the member's own posts that the collection [collectionId] doesn't hold (by a word of their title or
 * text) and adds a tapped one to it; once closed after an addition, [onChanged] runs.
 */
class TopicCollectionArticleSearchDialog(
    private val collectionId: String,
    private val onChanged: () -> Unit
) {
    /**
     * Kept in step with the adapter: showFound rebuilds every row from it after each change, so
     * list positions and indexes here match.
     */
    private val found = ArrayList<Article>()
    /**
     * Set by any successful addition and read only when the dialog is dismissed.
     */
    private var changed = false

    fun show(context: Context) {
        val input = EditText(context)
        input.setHint(R.string.comment_collection_search_hint)
        val adapter = ArrayAdapter<String>(context, android.R.layout.simple_list_item_1)
        val list = ListView(context)
        list.adapter = adapter
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.addView(input)
        content.addView(list)

        fun showFound() {
            adapter.clear()
            // A null or empty title falls back to the body, and a null body shows as an empty row.
            adapter.addAll(found.map { it.title?.takeIf { t -> t.isNotEmpty() } ?: it.body.orEmpty() })
        }

        fun search(keyword: String) {
            CommentApi.searchCollectionTopics(collectionId, keyword).enqueue(object : RequestCallback<TopicActivityFeaturedWrapper>() {
                override fun onReqSuccess(result: TopicActivityFeaturedWrapper?) {
                    // Answers can arrive out of order; one for a keyword no longer in the box is
                    // dropped, so after typing "ab" quickly a late answer for "a" cannot replace
                    // the hits for "ab".
                    if (input.text.toString() != keyword) return
                    found.clear()
                    found.addAll(result?.articles.orEmpty())
                    showFound()
                }
            })
        }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Each edit sends its own request, with no delay between keystrokes.
            override fun afterTextChanged(s: Editable?) = search(s.toString())
        })
        list.setOnItemClickListener { _, _, position, _ ->
            val article = found.getOrNull(position) ?: return@setOnItemClickListener
            CommentApi.toggleCollectionTopic(collectionId, article.id).enqueue(object : RequestCallback<Any>() {
                override fun onReqSuccess(result: Any?) {
                    changed = true
                    // The added post leaves the hits, so it cannot be tapped and sent again from
                    // this list.
                    found.remove(article)
                    showFound()
                    ToastUtils.showToast(R.string.comment_collection_added)
                }

                // A failure leaves the hits and changed as they were and only shows the server's
                // message.
                override fun onReqFailed(code: Int, message: String?) = ToastUtils.showToast(message)
            })
        }
        // The confirm button has no listener of its own, so it just closes the dialog and the
        // dismiss listener decides about onChanged.
        AlertDialog.Builder(context)
            .setView(content)
            .setPositiveButton(R.string.comm_confirm, null)
            .setOnDismissListener { if (changed) onChanged() }
            .show()
        search("")
    }
}
