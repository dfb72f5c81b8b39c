/*
 * Builds the list section of the mine screen from server-supplied entries, where each row opens
 * its link_url through DeepLinkRouter. When the list is null or empty, it falls back to the two
 * rows from the layout, the function page and the settings screen. loadData rebuilds the container
 * only when the list or the account service's current channel has changed since the last build.
 * applySkin clears the cached list so the rows are recreated. A row whose link contains
 * "/mine/setting" carries a red dot that refreshRedDot can re-evaluate later.
 */
package com.melritec.account.mvvm.ui.widget.mine

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.melritec.account.databinding.LayoutAccountUserSettingBinding
import com.melritec.account.mvp.model.entity.MineAppend
import com.melritec.account.mvp.ui.activity.SettingActivity
import com.melritec.account.mvvm.ui.widget.BaseAccountView
import com.melritec.account.ui.AccountListItemView
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.manager.LogUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.utils.CommonStockViewModel
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.DensityUtils
import analytics.AnalyticsTracker
import unnamed.setOnDebounceClickListener

class AccountMineSettingView(context: Context?, attrs: AttributeSet?) : BaseAccountView(context, attrs) {

    companion object {
        const val SUPPORT_MANAGER = "lb://page/support_manager"
        const val USER_CENTER_HELPER = "lb://user_center_helper"
    }

    private val accountService = ServiceRouter.instance.accountService() as AccountService
    /**
     * This holds the dot of the last built row whose link contains "/mine/setting". If several
     * rows match, only the last one is tracked.
     */
    private var ivDot: ImageView? = null

    /**
     * This is the list that was last rendered, compared by equality in loadData to skip rebuilds
     * that would change nothing.
     */
    private var mineAppends: List<MineAppend>? = ArrayList()

    /**
     * This is the channel at the last build, so a channel change forces a rebuild even when the
     * list is equal.
     */
    private var cachedFlag = accountService.getCurrentChannel()

    private val binding = LayoutAccountUserSettingBinding.inflate(
        LayoutInflater.from(context), this, false
    )

    init {
        addView(binding.root)
        setPadding(0, 0, 0, DensityUtils.dp2px(12f))
        initView()
    }

    /**
     * 更新小红点展示
     * @param ivRed ImageView
     */
    private fun updateDotVisibility(ivRed: ImageView) {
        ivRed.visibility =
            if (CommonStockViewModel.needShowSettingRedDot()) View.VISIBLE else View.GONE
    }

    private fun initView() {

        // itemFunction and itemSetting are placed into llContainer only on the fallback path.
        binding.itemFunction.setOnClickListener {
            LogUtils.Companion.getInstance().show()
            LbTrackerManager.trackClick("40000", 8)
            AnalyticsTracker.trackFunctionClick("\u5176\u4ed6\u529f\u80fd\u533a", CommonConst.CommonUrls.DEFAULT_FUNCTION_PAGE, 1, "")
        }

        binding.itemSetting.setOnClickListener {
            SettingActivity.start(context)
            LbTrackerManager.trackClick("40000", 10)
            AnalyticsTracker.trackFunctionClick("\u5176\u4ed6\u529f\u80fd\u533a", "lb://page/mine/setting", 2, "")
        }
    }

    override fun initData() {}

    override fun applySkin() {
        super.applySkin()
        val list = mineAppends
        // Nulling the cache makes the equality check fail for any non-null list, which forces a
        // full rebuild after the skin changes.
        mineAppends = null
        loadData(list)
    }

    fun loadData(list: List<MineAppend>?) {
        // List equality compares the entries one by one, so a new but equal list with the same
        // channel returns early.
        if (mineAppends == list && cachedFlag == accountService.getCurrentChannel()) {
            return
        }
        cachedFlag = accountService.getCurrentChannel()
        mineAppends = list
        // All rows are removed before they are re-added, so repeated loads do not duplicate rows.
        binding.llContainer.removeAllViews()
        if (CollectionUtils.isEmpty(list)) {
            binding.llContainer.addView(binding.itemFunction)
            binding.llContainer.addView(binding.itemSetting)
            return
        }
        // index + 1 gives a position starting at 1 for analytics, so the first entry reports 1.
        list!!.forEachIndexed { index, mineAppend ->
            val linkUrl = mineAppend.link_url

            val accountListItemView = AccountListItemView(context)
            accountListItemView.setImageViewUrl(mineAppend.icon_url_light, mineAppend.icon_url_dark)
            accountListItemView.getTvTitle().text = mineAppend.title
            accountListItemView.setOnDebounceClickListener {
                AnalyticsTracker.trackFunctionClick("\u5176\u4ed6\u529f\u80fd\u533a", mineAppend.link_url, index + 1, mineAppend.id)
                DeepLinkRouter.open(context, linkUrl)
            }
            if (!TextUtils.isEmpty(linkUrl) && linkUrl!!.contains("/mine/setting")) {
                ivDot = accountListItemView.ivDot
                updateDotVisibility(ivDot!!)
            }
            // Each row is added at the current end, so the rows keep the list's order.
            binding.llContainer.addView(accountListItemView, binding.llContainer.childCount)
            // The params are read after addView, so they are the container's LinearLayout params.
            // The row height is then set to 50dp.
            val params = accountListItemView.layoutParams as LinearLayout.LayoutParams
            params.height = DensityUtils.dip2px(context, 50f)
            accountListItemView.layoutParams = params
            accountListItemView.setLineMarginStart(DensityUtils.dip2px(context, 20f))
        }
    }

    /**
     * 刷新红点
     */
    fun refreshRedDot() {
        // This does nothing when no settings row has been built.
        ivDot?.let {
            updateDotVisibility(it)
        }
    }
}
