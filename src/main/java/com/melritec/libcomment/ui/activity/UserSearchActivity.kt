/*
 * A user picker for mentions: with no keyword it lists the article's mentioned and followed users,
 * and as text is typed it switches to paged keyword search. Typing drives loadUsers or
 * resetSearch, which update shared state (keyword, searchResults, the paging cursor, searchJob)
 * and request a model rebuild. The withModels block reads that state to choose which list to draw.
 * Tapping a row posts a SelectDataEvent on EventBus and closes the screen. loadMentionUsers sends
 * the articleId read in initParams.
 */
package com.melritec.libcomment.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.lifecycleScope
import api.NewsStockApi
import com.melritec.common.base.MBaseActivity
import com.melritec.common.global.entity.SearchUser
import com.melritec.common.global.entity.User
import com.melritec.common.global.entity.re.SelectDataEvent
import com.melritec.common.global.entity.re.SelectMentionEvent
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.ListExtKt2.merge
import com.melritec.common.kotlin.extends_.launchOnUi
import com.melritec.common.utils.KeyboardUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.ActUserSearchBinding
import com.melritec.libcomment.entity.MentionUserWrapper
import com.melritec.libcomment.ui.view.FollowerItemModel_
import com.melritec.libcomment.ui.view.MentionHeaderModel_
import com.melritec.core.network.await
import emptyview.emptyState
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.EventBus

class UserSearchActivity : MBaseActivity<ActUserSearchBinding>() {

    companion object {
        
        @JvmStatic
        @JvmOverloads
        fun start(context: Context?, articleId: String? = null, isPopupStyle: Boolean = false) {
            context?.run {
                val intent = Intent(this, UserSearchActivity::class.java)
                intent.putExtra("articleId", articleId)
                intent.putExtra("isPopupStyle", isPopupStyle)
                startActivity(intent)
                if (isPopupStyle && context is Activity) {
                    context.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_silent_from_bottom)
                }
            }
        }
    }

    private var articleId: String? = null
    private var isPopupStyle: Boolean = false

    /**
     * Stays null until loadMentionUsers succeeds, and is only drawn while the keyword is empty.
     */
    private var mentionUserWrapper: MentionUserWrapper? = null

    private var keyword: String? = null
    private var searchResults: List<SearchUser>? = null

    // Paging cursor taken from the last loaded search result
    private var lastScore: String = ""
    private var lastId: String = ""

    /**
     * The current search request. It is cancelled before each new search or reset, so a slow reply
     * for an older keyword cannot overwrite newer results.
     */
    private var searchJob: Job? = null

    override fun getLayoutId(): Int = R.layout.act_user_search

    override fun initDataBinding() {
        mBinding.run {
            lifecycleOwner = this@UserSearchActivity
        }
    }

    override fun initParams() {
        // A missing extra becomes an empty string rather than null before being sent to
        // mentionUsers.
        articleId = intent?.getStringExtra("articleId") ?: ""
        isPopupStyle = intent?.getBooleanExtra("isPopupStyle", false) ?: false
    }

    override fun initViews() {

        // Swipe-back is turned off in popup style, which instead closes with the slide-down
        // animation in finish.
        setSwipeBackEnable(!isPopupStyle)

        mBinding.run {
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {

                }

                override fun afterTextChanged(p0: Editable) {
                    clearButton.visibility = if (p0.isNotEmpty()) View.VISIBLE else View.GONE
                    val newKeyword = p0.toString()
                    // keyword starts as null, so even the first empty text differs from it and
                    // runs resetSearch. Repeated identical text fires no request.
                    if (keyword != newKeyword) {
                        keyword = newKeyword
                        if (!keyword.isNullOrEmpty()) {
                            loadUsers(false)
                        } else {
                            resetSearch()
                        }
                    }
                }

            })

            clearButton.setOnClickListener {
                editText.setText("")
                KeyboardUtils.hideSoftInput(editText)
            }

            // Pull-to-refresh is never used. Load-more stays off until loadUsers enables it for a
            // non-empty keyword.
            refreshLayout.setEnableRefresh(false)
            refreshLayout.setEnableLoadMore(false)
            refreshLayout.setOnLoadMoreListener {
                loadUsers(true)
            }

            recyclerView.withModels {

                // The id joins the prefix with member_id and name, so a user listed under both
                // mentions and following gets two distinct model ids.
                fun addUser(prefix: String, user: User) {
                    FollowerItemModel_().run {
                        id("$prefix-${user.member_id}-${user.name}")
                        user(user)
                        showDivider(false)
                        keyword(this@UserSearchActivity.keyword)
                        onClick { _ ->
                            selectUser(user)
                        }
                        this@withModels.add(this)
                    }
                }

                // There are three cases: a keyword with no results shows the empty state, a
                // keyword with results shows them, and no keyword shows the mention and following
                // sections.
                if (!keyword.isNullOrEmpty()) {
                    if (searchResults.isNullOrEmpty()) {
                        emptyState(R.string.comment_mention_user_search_no_data_tip)
                    } else {
                        searchResults?.forEach {
                            addUser("search", it)
                        }
                    }
                } else {

                    // hasMentioned also sets the following header's margin: 24dp when it sits
                    // below the mentions section, and 16dp when it is the first section.
                    val hasMentioned = mentionUserWrapper?.mentions?.isNotEmpty() == true
                    if (hasMentioned) {
                        MentionHeaderModel_().run {
                            id("header-mention")
                            titleRes(R.string.comment_mention_user_list_header_mention)
                            topMargin(16.dp.toInt())
                            this@withModels.add(this)
                        }
                        mentionUserWrapper?.mentions?.forEach {
                            addUser("mentions", it)
                        }
                    }

                    if (!mentionUserWrapper?.following.isNullOrEmpty()) {
                        MentionHeaderModel_().run {
                            id("header-following")
                            titleRes(R.string.comment_mention_user_list_header_following)
                            topMargin(if (hasMentioned) 24.dp.toInt() else 16.dp.toInt())
                            this@withModels.add(this)
                        }
                        mentionUserWrapper?.following?.forEach {
                            addUser("following", it)
                        }
                    }
                }

            }

        }

        loadMentionUsers()
    }


    /**
     * A failed request leaves mentionUserWrapper null, so with no keyword the list shows nothing.
     */
    private fun loadMentionUsers() {
        lifecycleScope.launchOnUi {
            val result = NewsStockApi.mentionUsers(articleId).await()
            if (result.isSuccess) {
                mentionUserWrapper = result.data
                mBinding.recyclerView.requestModelBuild()
            }
        }
    }

    /**
     * A SearchUser contributes its nickname, and other users their name; a null value becomes an
     * empty string. The screen closes right after posting the event.
     */
    private fun selectUser(user: User) {

        val selectDataEvent = SelectDataEvent()
        val selectMentionEvent = SelectMentionEvent().apply {
            memberId = user.member_id
            nickName = if (user is SearchUser) {
                user.nickname ?: ""
            } else {
                user.name ?: ""
            }
            avatar = user.avatar
        }
        selectDataEvent.profile = selectMentionEvent
        EventBus.getDefault().post(selectDataEvent)
        finish()

    }

    /**
     * This clears the cursor and results and turns off load-more, so results for an old keyword do
     * not reappear after the field is emptied.
     */
    private fun resetSearch() {
        searchJob?.cancel()
        lastScore = ""
        lastId = ""
        searchResults = null
        mBinding.refreshLayout.setEnableLoadMore(false)
        mBinding.recyclerView.requestModelBuild()
    }

    /**
     * For load-more, the cursor comes from the last loaded item. For example, if the list ends
     * with score "s" and id "i", the next request sends those. A fresh search sends empty cursor
     * values and clears the no-more-data flag.
     */
    private fun loadUsers(isLoadMore: Boolean) {

        if (isLoadMore) {
            lastScore = searchResults?.lastOrNull()?.score ?: ""
            lastId = searchResults?.lastOrNull()?.id ?: ""
        } else {
            lastScore = ""
            lastId = ""
            mBinding.refreshLayout.setNoMoreData(false)
        }

        mBinding.refreshLayout.setEnableLoadMore(!keyword.isNullOrEmpty())

        searchJob?.cancel()
        searchJob = lifecycleScope.launchOnUi {
            val result = NewsStockApi.searchUsers(keyword, lastScore, lastId).await()
            if (result.isSuccess) {
                val newResults = result.data?.list ?: emptyList()
                // A load-more page is combined with the existing list through merge, while a fresh
                // search replaces it. An empty page marks the end of the data.
                searchResults = if (isLoadMore) {
                    merge(searchResults, newResults)
                } else {
                    newResults
                }
                mBinding.recyclerView.requestModelBuild()
                updateLoadMoreState(newResults.isEmpty())
            } else {
                // On failure the footer is closed without the no-more-data mark, so load-more can
                // be triggered again.
                updateLoadMoreState(false)
            }
        }
    }

    /**
     * The current load-more is ended first, then the footer either shows the no-more-data state or
     * is closed.
     */
    private fun updateLoadMoreState(noMoreData: Boolean): Job = lifecycleScope.launchOnUi {
        mBinding.refreshLayout.finishLoadMore()
        if (noMoreData) {
            mBinding.refreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            mBinding.refreshLayout.closeHeaderOrFooter()
        }
    }

    /**
     * The exit animation is set after super.finish, so it applies to this closing transition and
     * mirrors the popup entry.
     */
    override fun finish() {
        super.finish()
        if (isPopupStyle) {
            overridePendingTransition(R.anim.slide_silent_from_bottom, R.anim.slide_out_from_bottom)
        }
    }

}
