/*
 * Shows a vote with its title, a hint line, a count or deadline line and an option list, and
 * submits the user's choice over the network. It is filled through setData (topic result panel,
 * mode 0) or setDataWithHashtag (collapsible panel, mode 1). Both call bindVote, which computes
 * the texts and percentages and loads the shared options list that the inner adapter draws from.
 * Option taps go through onOptionClick, and submits pass a 1000 ms debounce before submitVote runs
 * on the UI thread. The view's enabled flag blocks taps and repeat submits while a request is in
 * flight.
 */
package com.melritec.libcomment.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.mdcomment.export.entity.TopicVoteDis
import com.melritec.android.mdcomment.export.entity.TopicVoteDisOption
import com.melritec.android.mdcomment.export.entity.TopicVoteDisRunWrapper
import com.melritec.common.kotlin.extends_.debounce
import com.melritec.common.kotlin.extends_.replaceAll
import com.melritec.common.kotlin.extends_.toSafeLong
import com.melritec.common.kotlin.extends_.toSafeDouble
import com.melritec.common.utils.AppUtils
import com.melritec.common.utils.ToastUtils
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.core.network.NetworkRequest
import com.melritec.core.uitls.DensityUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.ItemTopicVoteActionBinding
import com.melritec.libcomment.databinding.ViewTopicVoteActionBinding
import com.melritec.libcomment.util.ArticleCacheHelper

import global.longbridge.libpierui.adapter.BaseBindingAdapter

import kotlinx.coroutines.GlobalScope

import api.NewsStockApi
import callback.RequestCallback
import skin.support.SkinCompatManager
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatRelativeLayout

/**
 * Whole-list refreshes are used because an unselected row's colour depends on whether the
 * selection maximum is reached, so one tap can change other rows.
 */
@SuppressLint("NotifyDataSetChanged")
class TopicVoteActionView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SkinCompatRelativeLayout(context, attrs, defStyleAttr) {

    private val binding: ViewTopicVoteActionBinding
    /**
     * The adapter holds this same list, so it is refilled in place and never reassigned.
     */
    private val options: MutableList<TopicVoteDisOption>
    /**
     * A copy made in bindVote, read by the click handler, the adapter rows and submitVote.
     */
    private var vote: TopicVoteDis? = null
    private val adapter: TopicVoteActionAdapter
    private var topicId: String? = null
    /**
     * Only mode 0 writes the new count to ArticleCacheHelper after a submit. setDataWithHashtag
     * sets 1 and nothing sets it back.
     */
    private var mode = 0  //0:表示话题结果面板，1：表示hashtag下面的投票面板
    /**
     * Gets 1 when the panel expands and 0 when it collapses.
     */
    private var statusCallback: ((Int) -> Unit)? = null
    /**
     * The header line d shows collapsedText when the list is hidden and expandedText when it is
     * shown.
     */
    private var collapsedText: String? = null
    private var expandedText: String? = null


    /**
     * The view stays GONE until setData or setDataWithHashtag gets usable input.
     */
    init {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.view_topic_vote_action,
            this,
            true
        )
        options = mutableListOf()
        adapter = TopicVoteActionAdapter(options)
        adapter.setOnItemClickListener { o, holder, i -> onOptionClick(adapter, o, holder, i) }
        val padding = DensityUtils.dp2px(16f)
        setPadding(padding, padding, padding, padding)
        applySkin()
        binding.c.setAdapter(adapter)
        // Disabled until a multi-choice selection exists. updateSubmitEnabled re-evaluates it.
        binding.b.setEnabled(false)
        binding.b.setOnClickListener {
            debouncedSubmit.invoke(true)
        }
        this.setVisibility(View.GONE)
    }

    /**
     * With no vote the limit counts as 0, so this returns true even with nothing selected.
     * Example: maximum_size 3 with 3 selected gives true.
     */
    private fun isMaxSelected(): Boolean {
        return options.count { it.isSelected } >= (vote?.maximum_size ?: 0)
    }

    /**
     * Needs bindVote to have run first, because vote is dereferenced with !!.
     */
    private fun onOptionClick(
        adapter: TopicVoteActionAdapter, o: Any?, holder: RecyclerView.ViewHolder?, i: Int
    ) {
        if (vote!!.ended || vote!!.submitted || !isEnabled) return
        if (o is TopicVoteDisOption) {
            // For single choice, the tap replaces any prior pick and schedules a submit at once,
            // so no button is needed.
            if (vote!!.maximum_size == 1) {
                options.forEach {
                    it.isSelected = false
                }
                o.isSelected = true
                adapter.notifyDataSetChanged()
                debouncedSubmit.invoke(true)
            } else {
                // At the limit, selecting another option is ignored, but deselecting still works.
                if (!o.isSelected && isMaxSelected()) return

                o.isSelected = !o.isSelected
                adapter.notifyDataSetChanged()
                updateSubmitEnabled()
            }
        }
    }

    /**
     * The Boolean argument is ignored. The hop back to the UI thread is needed because submitVote
     * touches views and the enabled flag.
     */
    private val debouncedSubmit: (Boolean) -> Unit = debounce(1000L, GlobalScope) { _: Boolean ->
        ThreadUtils.runOnUiThread {
            submitVote()
        }
    }

    private fun submitVote() {
        // The selection is read when the debounce fires, so the last state after rapid taps is
        // what gets sent.
        val selectedOptions = options.filter { it.isSelected }.map { it.id }
        if (selectedOptions.isEmpty() || !isEnabled) return
        // This also guards against repeat submits. Both callbacks re-enable the view.
        setEnabled(false)
        val request: NetworkRequest<TopicVoteDisRunWrapper> =
            NewsStockApi.submitTopicVote(vote!!.id, selectedOptions.toTypedArray())
        // Requires the hosting context to implement LifecycleOwner, otherwise this cast throws.
        request.bindLifecycle((context as LifecycleOwner)).enqueue(object :
            RequestCallback<TopicVoteDisRunWrapper?>() {
            override fun onReqSuccess(result: TopicVoteDisRunWrapper?) {
                setEnabled(true)
                // A null result, or one with an empty option list, re-enables the view but posts
                // no event and updates no cache.
                if (result == null) return
                if (result.options?.isEmpty() == true) return
                // This view does not rebind itself from the result here.
                AppUtils.postEvent("topic_vote_changed", result)
                if (mode == 0) {
                    // topicId is set only by setData, so it is present in mode 0.
                    ArticleCacheHelper.updateVoteCount(
                        topicId!!, vote?.id ?: "", result.submitteds_count
                    )
                }
            }

            override fun onReqFailed(code: Int, message: String?) {
                setEnabled(true)
                ToastUtils.showToast(message)
            }
        })
    }


    private fun updateSubmitEnabled() {
        // Example: zero selected options disable the button, and one or more enable it.
        binding.b.setEnabled(options.count { it.isSelected } > 0)
    }

    private fun bindVote(vote: TopicVoteDis, options: List<TopicVoteDisOption>) {
        this.vote = vote.copy()
        binding.f.setText(vote.title)
        // Priority is submitted, then multi-choice with its maximum, then single choice.
        expandedText = if (vote.submitted) context.resources.getString(R.string.topic_vote_submitted)
        else if (vote.maximum_size > 1) {
            context.resources.getString(R.string.topic_vote_option_maximum, vote.maximum_size)
        } else {
            context.resources.getString(R.string.topic_vote_option_single)
        }
        binding.d.text = expandedText
        // Only open, unsubmitted multi-choice votes show the button.
        binding.b.visibility =
            if (!vote.submitted && !vote.ended && vote.maximum_size > 1) View.VISIBLE else View.GONE
        if (vote.ended) {
            collapsedText = context.resources.getString(
                R.string.topic_vote_submitted_count_ended_join, vote.submitteds_count
            )
            binding.e.text = collapsedText
        } else {
            // ended_at is in seconds, matching now. Integer division drops the partial day and the
            // +1 counts it. Example: 90000 s left gives 1 + 1 = 2 days, and 3600 s left gives 0 +
            // 1 = 1.
            val end = vote.ended_at?.toSafeLong() ?: 0L
            val now = System.currentTimeMillis() / 1000
            val day = (end - now) / 86400 + 1
            collapsedText = context.resources.getString(
                R.string.topic_vote_submitted_count_end_join, day, vote.submitteds_count
            )
            binding.e.text = collapsedText
        }

        // Percentages come back in input order and are written by index onto the caller's option
        // objects. Then they are loaded into the shared list.
        val progress = options.map { it.votes_count.toSafeDouble() }.toPercentages()
        progress.forEachIndexed { i, p ->
            options[i].votesPercent = p
        }
        this.options.replaceAll(options)
        adapter.notifyDataSetChanged()
    }


    /**
     * state is a View visibility constant, applied directly to the list c and the count line e.
     */
    private fun setExpandedState(state: Int) {
        binding.c.visibility = state
        binding.e.visibility = state
        if (binding.c.visibility == View.VISIBLE) {
            binding.a.setImageResource(
                R.mipmap.comment_container_arrow_up
            )
            binding.d.text = expandedText
            vote?.let {
                // Expanding recomputes the button with the same rule as bindVote. Collapsing hides
                // it with the list.
                binding.b.visibility =
                    if (!it.submitted && !it.ended && it.maximum_size > 1) View.VISIBLE
                    else View.GONE
            }
        } else {
            binding.a.setImageResource(
                R.mipmap.comment_container_arrow_down
            )
            binding.d.text = collapsedText
            binding.b.visibility = state
        }
    }

    private fun onExpandToggleClick(view: View) {
        // The list's visibility is the only expanded-state record.
        if (binding.c.visibility == View.VISIBLE) {
            setExpandedState(View.GONE)
            statusCallback?.invoke(0)
        } else {
            setExpandedState(View.VISIBLE)
            statusCallback?.invoke(1)
        }
    }

    fun setData(topicId: String?, vote: TopicVoteDis?, options: List<TopicVoteDisOption>?) {
        // Incomplete input is ignored, leaving the previous content and visibility unchanged. This
        // does not reset mode.
        if (TextUtils.isEmpty(topicId) || vote == null || options.isNullOrEmpty()) return
        this.setVisibility(View.VISIBLE)
        this.topicId = topicId
        bindVote(vote, options)
    }

    fun setDataWithHashtag(
        vote: TopicVoteDis?, options: List<TopicVoteDisOption>?, expand: Boolean = false
    ) {
        if (vote == null || options.isNullOrEmpty()) return
        this.setVisibility(View.VISIBLE)
        // Only this entry point makes the arrow a toggle.
        binding.a.setOnClickListener(this::onExpandToggleClick)
        mode = 1
        bindVote(vote, options)
        if (expand) {
            setExpandedState(View.VISIBLE)
            // The expanded report is posted 200 ms later. The collapsed start reports nothing.
            this.postDelayed({
                statusCallback?.invoke(1)
            }, 200)
        } else {
            setExpandedState(View.GONE)
        }
    }

    fun setStatusCallback(callback: ((Int) -> Unit)?) {
        statusCallback = callback
    }

    override fun applySkin() {
        // An empty skin name selects the day colours, and any named skin selects the night
        // colours.
        if (SkinCompatManager.getInstance().getCurSkinName().isNullOrEmpty()) {
            binding.b.setBgColorRes(
                ResourcesCompat.getColor(
                    resources, R.color.front_bg_color_1, context?.theme
                )
            )
            binding.b.setTextColor(
                ResourcesCompat.getColor(
                    resources, R.color.text_color_1, context?.theme
                )
            )
        } else {
            binding.b.setBgColorRes(
                ResourcesCompat.getColor(
                    resources, R.color.front_bg_color_1_night, context?.theme
                )
            )
            binding.b.setTextColor(
                ResourcesCompat.getColor(
                    resources, R.color.text_color_1_night, context?.theme
                )
            )
        }
        // The background is reloaded on every skin change.
        background =
            SkinCompatResources.getDrawable(context, R.drawable.common_front_bg_color_r2)
    }

    /**
     * This is an inner class so rows can read the outer vote and isMaxSelected.
     */
    inner class TopicVoteActionAdapter(data: MutableList<TopicVoteDisOption>) :
        BaseBindingAdapter<ItemTopicVoteActionBinding, TopicVoteDisOption>(
            data
        ) {
        override fun getLayoutResId(viewType: Int): Int = R.layout.item_topic_vote_action

        override fun onBindItem(
            binding: ItemTopicVoteActionBinding,
            item: TopicVoteDisOption,
            position: Int,
            holder: BaseViewHolder?
        ) {
            binding.e.text = item.name
            // An open, unsubmitted vote shows the selection UI. Otherwise the row shows results
            // with a progress bar.
            if (vote != null && !vote!!.submitted && vote != null && !vote!!.ended) {
                binding.d.setVisibility(View.GONE)
                binding.f.setVisibility(View.GONE)
                var drawableId = R.drawable.bg_topic_vote_option
                if (item.isSelected) drawableId = R.drawable.bg_topic_vote_option_selected
                binding.b.setBackground(
                    SkinCompatResources.getDrawable(
                        binding.getRoot().getContext(), drawableId
                    )
                )
                binding.c.setVisibility(if (item.isSelected) View.VISIBLE else View.GONE)
                // Example: with maximum 2 and 2 selected, unselected rows use text_color_3 to show
                // they cannot be picked.
                val colorId = if (item.isSelected) R.color.common_color_new_brand
                else if (isMaxSelected()) R.color.text_color_3
                else R.color.text_color_1
                binding.e.setTextColor(
                    SkinCompatResources.getColor(binding.getRoot().getContext(), colorId)
                )
            } else {
                binding.e.setTextColor(
                    SkinCompatResources.getColor(
                        binding.getRoot().getContext(), if (item.submitted) R.color.common_color_new_brand
                        else R.color.text_color_1
                    )
                )
                binding.f.setTextColor(
                    SkinCompatResources.getColor(
                        binding.getRoot().getContext(), if (item.submitted) R.color.common_color_new_brand
                        else R.color.text_color_1
                    )
                )
                binding.d.progressDrawable = SkinCompatResources.getDrawable(
                    binding.root.context, if (item.submitted) R.drawable.bg_topic_vote_progressbar
                    else R.drawable.bg_topic_vote_progressbar_normal
                )
                binding.c.setVisibility(View.GONE)
                binding.d.setVisibility(View.VISIBLE)
                binding.f.setVisibility(View.VISIBLE)
                val progress: Int = item.votesPercent
                binding.d.progress = progress
                // Example: votesPercent 42 shows "42 %".
                binding.f.setText(String.format("%d %%", progress))
            }
        }
    }
}
