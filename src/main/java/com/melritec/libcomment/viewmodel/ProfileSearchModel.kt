package com.melritec.libcomment.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.CollectionInfo
import com.melritec.android.mdcomment.export.entity.CollectionList
import com.melritec.android.mdcomment.export.entity.MemberStocks
import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedWrapper
import com.melritec.android.mdcomment.export.entity.TopicSecurity

/**
 * The search of a member's posts, collections and stocks (ProfileSearchActivity and its tabs). The posts are
 * searched by the server, one list per kind a tab shows; the member's collections and stocks are few, so they
 * are fetched and matched by name here. A result of a keyword that is no longer the current one is dropped.
 */
class ProfileSearchModel : ViewModel() {

    private val focusState = MutableLiveData<Boolean>()
    private val searchKey = MutableLiveData<String>()
    private val articles = LinkedHashMap<String, MutableLiveData<List<Article>?>>()
    val collections = MutableLiveData<List<CollectionInfo>?>()
    val stocks = MutableLiveData<List<TopicSecurity>?>()

    private var memberId = ""
    private var keyword = ""

    fun focusState(): MutableLiveData<Boolean> = focusState

    fun searchKey(): MutableLiveData<String> = searchKey

    /** The posts of [kind] found for the current keyword (null before an answer); a search runs for it when one is current. */
    fun articles(kind: String): MutableLiveData<List<Article>?> = articles[kind] ?: MutableLiveData<List<Article>?>().also {
        articles[kind] = it
        if (keyword.isNotEmpty()) searchArticles(kind)
    }

    fun search(memberId: String, keyword: String) {
        this.memberId = memberId
        this.keyword = keyword
        articles.keys.forEach(::searchArticles)
        CommentApi.memberCollections(memberId).enqueue(object : RequestCallback<CollectionList>() {
            override fun onReqSuccess(result: CollectionList?) {
                if (keyword != this@ProfileSearchModel.keyword) return
                collections.value = result?.collections.orEmpty().filter { it.name.orEmpty().contains(keyword, true) }
            }
        })
        CommentApi.memberStocks(memberId).enqueue(object : RequestCallback<MemberStocks>() {
            override fun onReqSuccess(result: MemberStocks?) {
                if (keyword != this@ProfileSearchModel.keyword) return
                stocks.value = result?.topics.orEmpty().filter {
                    it.stockName.orEmpty().contains(keyword, true) || it.id.orEmpty().contains(keyword, true)
                }
            }
        })
    }

    private fun searchArticles(kind: String) {
        val keyword = keyword
        CommentApi.searchMemberTopics(memberId, keyword, kind).enqueue(object : RequestCallback<TopicActivityFeaturedWrapper>() {
            override fun onReqSuccess(result: TopicActivityFeaturedWrapper?) {
                if (keyword == this@ProfileSearchModel.keyword) articles[kind]?.value = result?.articles.orEmpty()
            }
        })
    }

    /** The input was emptied: no results, and answers still coming are dropped. */
    fun clearSearch() {
        keyword = ""
        articles.values.forEach { it.value = null }
        collections.value = null
        stocks.value = null
    }
}
