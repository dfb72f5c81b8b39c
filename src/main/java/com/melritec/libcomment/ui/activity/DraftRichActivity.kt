/*
 * Shows a paged list of draft topics from DraftViewModel and either returns a chosen draft to the
 * calling screen or deletes selected drafts. initViews builds the adapter over the model's draft
 * list and asks for the first page. The drafts observer advances pageNum and redraws the list. The
 * edit-status LiveData switches between opening and selecting drafts. A selection map keyed by
 * topic id is shared by the item binding, the click listener, hasSelectedItem and deleteDraft.
 * Callers open it through start, and a picked draft comes back with result code PERFORM_DRAFT and
 * the "draft" extra.
 */
package com.melritec.libcomment.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.view.View
import androidx.core.view.isVisible
import api.NewsStockApi
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.mdcomment.export.entity.TopicDetail
import com.melritec.android.mdcomment.export.entity.TopicEntity
import com.melritec.common.base.MBaseActivity
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.recycler.addDivider
import com.melritec.common.utils.ColorUtils
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.utils.ToastUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.ActDraftRichBinding
import com.melritec.libcomment.databinding.ItemDraftRichBinding
import com.melritec.libcomment.viewmodel.DraftViewModel
import global.longbridge.libpierui.adapter.BaseBindingAdapter
import callback.RequestCallback

@Route(path = "/community/comment/draft_list")
class DraftRichActivity : MBaseActivity<ActDraftRichBinding>() {
    /**
     * Being lateinit, this must be assigned in initDataBinding before any other hook reads it, or
     * the read throws UninitializedPropertyAccessException.
     */
    private lateinit var model: DraftViewModel
    /**
     * Holds the next page to request: it starts at 1 and moves up only after a non-empty page
     * arrives.
     */
    private var pageNum = 1
    override fun getLayoutId(): Int {
        return R.layout.act_draft_rich
    }

    override fun initDataBinding() {
        model = getActivityViewModel(DraftViewModel::class.java)
        mBinding.activity = this
    }

    override fun initObserver() {
        model.getDrafts().observe(this) {
            mBinding.b.finishRefresh()
            // An empty page leaves pageNum unchanged, so a further load asks for the same page
            // again. For example, after a refresh page 1 returns 10 items, pageNum becomes 2, and
            // the next loadDraft requests page 2.
            if (it.size > 0) pageNum++
            mBinding.e.isEnabled = it.size > 0
            mBinding.c.adapter?.notifyDataSetChanged()
        }
        model.getEditStatus().observe(this) {
            mBinding.e.visibility = if (it) View.GONE else View.VISIBLE
            mBinding.d.visibility = if (it) View.VISIBLE else View.GONE
            mBinding.c.adapter?.notifyDataSetChanged()
        }
        model.getDeletedIds().observe(this) {
            // Runs after a delete reports ids, so the control stays disabled until a new selection
            // re-enables it in the click listener.
            mBinding.d.isEnabled = false
        }
    }

    override fun initParams() {
    }

    override fun initViews() {

        mBinding.d.setTextColor(
                com.melritec.common.utils.ColorUtils.createStateColors(R.color.line_color,
                        R.color.common_color_new_brand))
        mBinding.e.setTextColor(
                com.melritec.common.utils.ColorUtils.createStateColors(R.color.line_color,
                        R.color.text_color_1))
        mBinding.a.setDividerDrawable(DrawableUtils.createDividerDrawable(R.color.line_color, 1, 0f))

        // Both controls start disabled until the observers or a selection enable them.
        mBinding.d.isEnabled = false
        mBinding.e.isEnabled = false

        val adapter = object : BaseBindingAdapter<ItemDraftRichBinding, TopicEntity>(model.getDrafts().value) {
            override fun getLayoutResId(viewType: Int): Int = R.layout.item_draft_rich

            override fun onCreateBindItem(binding: ItemDraftRichBinding?) {
                binding?.a?.run {
                    // The selected state draws the checked image and the empty state set is the
                    // fallback, so isSelected in onBindItem picks the image.
                    background = StateListDrawable().apply {
                        addState(intArrayOf(android.R.attr.state_selected), context.getDrawable(R.mipmap.check_bg_checked_guide_line))
                        addState(intArrayOf(), context.getDrawable(R.mipmap.check_bg_unchecked_guide_line2))
                    }
                }
            }


            override fun onBindItem(binding: ItemDraftRichBinding?, item: TopicEntity?, position: Int, holder: BaseViewHolder?) {
                // The `!!` throws if the model has not given the edit status a value before the
                // first bind.
                binding?.a?.isVisible = model.getEditStatus().value!!
                // An id missing from the map gives null and shows as unselected.
                binding?.a?.isSelected = item?.let { model.getSelectMap()[it.id] } ?: false
                binding ?: return
                binding.data = item
            }

        }
        // In edit mode a click toggles the selection, otherwise it opens the draft
        adapter.setOnItemClickListener { item, _, _ ->
            item as TopicEntity
            if (model.getEditStatus().value!!) {
                // Comparing with true flips a missing or false entry to true and a true entry to
                // false.
                model.getSelectMap()[item.id] = model.getSelectMap()[item.id] != true
                mBinding.c.adapter?.notifyDataSetChanged()
                // Re-checks the whole map so the control turns off again when the last selection
                // is cleared.
                mBinding.d.isEnabled = hasSelectedItem()
            } else {
                fetchDraft(item.id)
            }
        }
        mBinding.c.adapter = adapter
        addDivider(mBinding.c, 1f, R.color.line_color, 20.dp(), 20.dp())

        loadDraft()
    }

    fun loadDraft() {
        model.loadDraft(pageNum)
    }

    /**
     * While editing, back only leaves edit mode, and a second press closes the screen.
     */
    override fun onBackPressed() {
        if (model.getEditStatus().value!!) {
            model.getEditStatus().value = false
            return
        }
        super.onBackPressed()
    }

    fun refreshDraft() {
        // Resets paging so the reload starts from the first page again.
        pageNum = 1
        loadDraft()
    }

    fun toggleEditStatus() {
        model.getEditStatus().value = !model.getEditStatus().value!!
    }

    /**
     * Only failures are reported here. On success the getDeletedIds observer disables the control
     * again.
     */
    fun deleteDraft() {
        showProgress()
        // Gathers the ids whose map value is true. A null key becomes an empty string when copied
        // into the array.
        val array = arrayListOf<String?>()
        model.getSelectMap().forEach { item ->
            if (item.value) array.add(item.key)
        }
        model.deleteDraft(Array(array.size) { index ->
            array[index] ?: ""
        }) { isSuccess, msg ->
            dismissProgress()
            if (!isSuccess) {
                // With no server message, a generic error string is shown instead.
                if (TextUtils.isEmpty(msg)) {
                    ToastUtils.showToastRes(R.string.common_meg_live_error)
                } else {
                    ToastUtils.showToast(msg)
                }
            }
        }
    }

    private fun hasSelectedItem(): Boolean {
        model.getSelectMap().forEach { item ->
            if (item.value) return true
        }
        return false
    }

    private fun fetchDraft(topic_id: String?) {
        // A null or empty id stops here, before any progress dialog or request.
        if (TextUtils.isEmpty(topic_id)) {
            ToastUtils.showToast(getString(R.string.common_params_error))
            return
        }
        showProgress()
        NewsStockApi.getTopicDetail(topic_id).enqueue(object : RequestCallback<TopicDetail>() {
            override fun onReqSuccess(result: TopicDetail?) {
                dismissProgress()
                // A response without a topic shows a data error and keeps the screen open.
                result?.topic?.run {
                    val intent = Intent()
                    intent.putExtra("draft", this as android.os.Parcelable) // the editor reads it as a Parcelable
                    // The caller must check for PERFORM_DRAFT to read the "draft" extra.
                    setResult(PERFORM_DRAFT, intent)
                    finish()
                } ?: run {
                    ToastUtils.showToast(getString(R.string.common_data_error))
                }
            }

            override fun onReqFailed(code: Int, message: String?) {
                dismissProgress()
                ToastUtils.showToast(message ?: getString(R.string.common_meg_live_error))
            }
        })
    }

    companion object {
        /**
         * start passes this code, so the caller's onActivityResult is matched by it.
         */
        const val REQUEST_DRAFT_CODE = 999
        const val PERFORM_DRAFT = 1000

        fun start(activity: Activity?) {
            activity?.startActivityForResult(Intent(activity, DraftRichActivity::class.java), REQUEST_DRAFT_CODE)
        }
    }
}
