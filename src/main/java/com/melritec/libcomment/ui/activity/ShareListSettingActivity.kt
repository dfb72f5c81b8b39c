/*
 * Edits a share list's description and cover, or deletes the list. The `StockListInfo` passed
 * through `start` is stored in a field and seeded into the view model, whose LiveData then drives
 * rebinding of the name, cover and description. Saving, deleting and cover changes go through view
 * model calls. Their results come back through observers that show a toast and, on success, post
 * an app-wide event and close the screen. A new cover URL is fetched through a JS-bridge service
 * call, and the description is capped at `DEC_MAX_COUNT` characters as the user types.
 */
package com.melritec.libcomment.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.ViewModelProvider
import com.melritec.android.mdcomment.export.util.BridgeCaller
import com.melritec.common.base.MBaseActivity
import com.melritec.common.global.entity.StockListInfo
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.common.utils.AppUtils
import com.melritec.common.utils.ToastUtils
import com.melritec.core.image.ImageLoader
import com.melritec.core.uitls.JsonUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.CommentActivityShareListSettingBinding
import com.melritec.libcomment.entity.event.ShareListDeleteEvent
import com.melritec.libcomment.entity.event.ShareListInfoUpdateEvent
import com.melritec.libcomment.viewmodel.ShareListSettingViewModel
import org.json.JSONObject
import skin.support.content.res.SkinCompatResources
import wendu.dsbridge.CompletionHandler

class ShareListSettingActivity : MBaseActivity<CommentActivityShareListSettingBinding>() {

    companion object {
        /**
         * Intent extra key for the Parcelable `StockListInfo` that `initParams` reads back.
         */
        const val SHARE_LIST_INFO = "share_list_info"
        /**
         * Upper limit on description length, enforced by the text watcher in `initViews`.
         */
        const val DEC_MAX_COUNT = 300
        fun start(activity: Activity, stockGroupShareList: StockListInfo) {
            val intent = Intent(activity, ShareListSettingActivity::class.java)
            intent.putExtra(SHARE_LIST_INFO, stockGroupShareList)
            activity.startActivity(intent)
        }
    }

    /**
     * Local copy of the edited list. Its id is what the delete event reports.
     */
    private var stockListInfo: StockListInfo? = null

    private fun showDeleteDialog() {
        // Confirming only asks the view model to delete. Closing the screen waits for
        // `getDeleteResult`.
        val dialog = CommonDialog.newInstance(getString(R.string.comment_share_list_setting_delete_title), getString(R.string.comment_share_list_setting_delete_content))
        dialog.setLeftBtn(R.string.comm_cancel) { dialog.dismiss() }
        dialog.setRightBtn(R.string.comm_confirm) {
            viewModel.deleteShareList()
            dialog.dismiss()
        }
        dialog.show(context)
    }

    private val viewModel: ShareListSettingViewModel by lazy {
        ViewModelProvider(this).get(ShareListSettingViewModel::class.java)
    }

    private fun observeViewModel() {
        viewModel.getShareListInfo().observe(this) {
            // Rebinding takes the emitted value and keeps the description being edited.
            val description = mBinding.etDescription.text.toString()
            // A null emission keeps the previous copy, and the screen is rebound from that copy.
            if (it != null) stockListInfo = it
            bindStockInfo()
            mBinding.etDescription.setText(description)
            mBinding.etDescription.setSelection(description.length)
        }

        viewModel.getSaveResult().observe(this) {
            ToastUtils.showToast(if (it) R.string.comment_share_list_setting_save_success else R.string.comment_share_list_setting_save_fail)
            if (it) {
                // The update event uses the view model's current value, so it includes any cover
                // set through `updateCover`.
                viewModel.getShareListInfo().value?.let { itItem ->
                    AppUtils.postEvent("share_list_update", ShareListInfoUpdateEvent(itItem.id, itItem.name, itItem.cover, itItem.description))
                }
                finish()
            }
        }

        viewModel.getDeleteResult().observe(this) {
            ToastUtils.showToast(if (it) R.string.common_opt_success else R.string.common_operation_failed)
            if (it) {
                // The id may be null if no list was passed in.
                AppUtils.postEvent("share_list_delete", ShareListDeleteEvent(stockListInfo?.id))
                finish()
            }
        }

    }

    private fun bindStockInfo() {
        stockListInfo?.let {
            mBinding.tvName.text = it.name
            val cover = it.cover
            if (cover != null) {
                ImageLoader.load(mBinding.ivCover, cover)
            }
            mBinding.etDescription.setText(it.description)
        }
    }

    override fun getLayoutId(): Int = R.layout.comment_activity_share_list_setting

    override fun initDataBinding() {
        mBinding.setLifecycleOwner(this)
    }

    override fun initParams() {
        stockListInfo = intent.getParcelableExtra<StockListInfo>(SHARE_LIST_INFO)
        // Seeding the LiveData means the observer rebinds the screen with this value once it is
        // active.
        viewModel.getShareListInfo().value = stockListInfo
    }

    override fun initViews() {
        observeViewModel()
        mBinding.titleBar.getTitleBarRightBtn().setOnClickListener {
            // Sends the text currently shown, which the watcher below keeps at 300 characters or
            // fewer.
            viewModel.save(mBinding.etDescription.text.toString())
        }

        mBinding.changeCover.setOnClickListener {
            requestShareUrl()
        }

        mBinding.etDescription.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                // Pasting text that brings the description to 305 characters keeps the first 300
                // and puts the cursor at the end. The `setText` call runs this listener again with
                // 300 characters.
                if (length > DEC_MAX_COUNT) {
                    mBinding.tvCount.setTextColor(SkinCompatResources.getColor(context, R.color.color_EF2543))
                    mBinding.tvCount.text = "$DEC_MAX_COUNT"
                    mBinding.etDescription.setText(s?.subSequence(0, DEC_MAX_COUNT))
                    mBinding.etDescription.setSelection(DEC_MAX_COUNT)
                } else {
                    mBinding.tvCount.setTextColor(SkinCompatResources.getColor(context, R.color.color_C2C7CC))
                    // Under the cap the counter shows typed/maximum, for example "120/300".
                    mBinding.tvCount.text = "$length/$DEC_MAX_COUNT"
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        mBinding.deleteBtn.setOnClickListener {
            showDeleteDialog()
        }

        // Binds immediately from the intent data, before any view model emission.
        bindStockInfo()
    }

    private fun requestShareUrl() {
        val bridgeCaller = BridgeCaller(this)
        val params = JSONObject()
        // Asks the bridge for the "social" service. The reply is expected as JSON holding
        // `data.url`.
        params.put("service", "social")
        bridgeCaller.callService(params, object : CompletionHandler<Any?> {
            override fun setProgressData(value: Any?) {

            }

            override fun complete() {
            }

            override fun complete(retValue: Any?) {
                // `String.valueOf` turns a null reply into the text "null" before it is parsed.
                val jsonResult = JsonUtils.parseObject(java.lang.String.valueOf(retValue))
                // Any missing field or parse error is swallowed, so `updateCover` is not called
                // and the cover stays as it was.
                try {
                    val url = jsonResult.getJSONObject("data").getString("url")
                    viewModel.updateCover(url)
                } catch (e: Exception) {
                }
            }
        })
    }
}
