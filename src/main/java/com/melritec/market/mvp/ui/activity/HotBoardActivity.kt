/*
 * Shows a hot-concept board screen with a cover image, a news list and a drawer of constituent
 * stocks, all fed by HotAttentionViewModel. The concept id arrives as the "concept_id" extra set
 * by Launcher.start and is passed to the view model in initViews, after initDataBinding has
 * created the model and started loadData. LiveData observers then load the cover, show or hide the
 * news section and, once concept detail arrives, configure the drawer and share button. Scroll
 * position and drawer open/close events together drive the title bar's slide and fade.
 */
package com.melritec.market.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.drawer.VerticalDrawerLayout
import com.melritec.common.base.MBaseActivity
import com.melritec.common.dialog.ThirdShareDialog
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.loadImage
import com.melritec.common.kotlin.recycler.RecyclerViewItemDecoration
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.uiLib.listener.ShareDialogListener
import com.melritec.common.utils.ShareUtils
import com.melritec.core.uitls.systemui.SystemUiUtils
import com.melritec.market.R
import com.melritec.market.databinding.AcMarketHotBoardBinding
import com.melritec.market.mvp.ui.adapter.NewsItemAdapter
import com.melritec.market.mvvm.viewmodel.HotAttentionViewModel
import skin.support.content.res.SkinCompatResources
@Route(path = "/market/hotBoard")
class HotBoardActivity : MBaseActivity<AcMarketHotBoardBinding>() {
    /**
     * initViews and share read this, so initDataBinding must assign it before them; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var model: HotAttentionViewModel
    var mAccountService: AccountService? = ServiceRouter.accountService()


    companion object Launcher {

        // The extra key must match the one initViews reads when it calls requestConcept.
        fun start(id: String, context: Context) {
            val intent = Intent(context, HotBoardActivity::class.java)
            intent.putExtra("concept_id", id)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_market_hot_board
    }

    override fun initDataBinding() {
        model = getActivityViewModel(HotAttentionViewModel::class.java)
        mBinding.vm = model
        // Setting the lifecycle owner lets binding expressions on vm follow LiveData updates.
        mBinding.lifecycleOwner = this
        model.loadData()
    }

    override fun initParams() {

    }

    override fun initViews() {
        SystemUiUtils.fitStatusBar(mBinding.root, true)
        mBinding.titleBar.titleBarRightBtn.visibility = View.GONE
        mBinding.ivCoverMask.setImageDrawable(ColorDrawable(SkinCompatResources.getColor(this, R.color.front_bg_color_2)))

        // When coverUrl() returns null, no observer is registered; emitted null values are
        // skipped.
        model.coverUrl()?.observe(this, Observer<String> {
            it?.let { it1 -> mBinding.ivCover.loadImage(it1) }
        })
        // The overlay drawable follows the account service's night-mode flag.
        mBinding.ivCover.foreground =
            SkinCompatResources.getDrawable(this, if (mAccountService!!.isNightMode()) R.mipmap.market_hot_board_cover_bg_night else R.mipmap.market_hot_board_cover_bg)
        mBinding.root.setBackgroundColor(SkinCompatResources.getColor(context, R.color.front_bg_color_2))
        model.requestConcept(intent.getStringExtra("concept_id"))
        // The adapter gets the list value current at this moment; the newsList observer below only
        // calls notifyDataSetChanged on it.
        mBinding.rvNews.adapter =
            NewsItemAdapter(2, model.newsList().value)
        // Fade the title background in and the header out over the first 40dp of scrolling
        mBinding.scrollView.setScrollCallback {
            // With D = 40.dp() and a scroll of D/2, the title background sits D/2 lower at alpha
            // 0.5, the header is at alpha 0.5 and the cover mask at 0.5; from D on, these are 0
            // offset, 1, 0 and 1.
            mBinding.titleBackground.translationY =
                if (it < 40.dp()) 40.dp() - it.toFloat() else 0f
            mBinding.titleBackground.alpha = if (it < 40.dp()) it.toFloat() / 40.dp() else 1.0f
            mBinding.headerLayout.alpha = if (it < 40.dp()) 1.toFloat() - it.toFloat() / 40.dp() else 0.0f
            mBinding.ivCoverMask.alpha = if (it < 40.dp()) it.toFloat() / 40.dp() else 1.0f
        }
        mBinding.drawerLayout.addOnStatusChangeListener(object : VerticalDrawerLayout.StatusChangeListener {
            override fun onOpen() {
                mBinding.titleBackground.apply {
                    animate()
                        .translationY(0.0f)
                        .alpha(1.0f)
                }
                // Tracked under the same event id and value as onClose, differing only in the
                // label.
                LbTrackerManager.trackEvent("20020", 20, "展开")
            }

            override fun onClose() {
                // Below the 40dp threshold the scroll callback would have the title hidden, so it
                // is animated back to that state; past it, the fully shown state is kept.
                if (mBinding.scrollView.scrollTop < 40.dp()) {
                    mBinding.titleBackground.apply {
                        animate()
                            .translationY(40.dp().toFloat())
                            .alpha(0.0f)
                    }
                }
                LbTrackerManager.trackEvent("20020", 20, "收起")
            }
        })
        mBinding.rvNews.addItemDecoration(RecyclerViewItemDecoration.Builder(this)
            .color(SkinCompatResources.getColor(this, R.color.common_color_line_layer))
            .thickness(1)
            .paddingLeft(20.dp())
            .paddingRight(20.dp())
            .build()
        )
        model.newsList().observe(this, Observer { item ->
            mBinding.rvNews.adapter?.notifyDataSetChanged()
            // A null or empty list hides the whole news section, not just the list.
            if (item.isNullOrEmpty()) {
                mBinding.newsLayout.visibility = (View.GONE)
            } else {
                mBinding.newsLayout.visibility = (View.VISIBLE)
            }
        })
        model.conceptDetail()?.observe(this, Observer<String> {
            // The concept id is passed for both id parameters of setHotData.
            mBinding.constituentStockDrawer.setHotData(supportFragmentManager, mBinding.drawerLayout, model.conceptId()?.value, model.conceptId()?.value, model.conceptName()?.value)
            mBinding.titleBar.titleBarRightBtn.visibility = View.VISIBLE
            mBinding.titleBar.titleBarRightBtn.setOnClickListener {
                share()
            }
            // The button is made visible above and then hidden again here when sharing is off,
            // clearing its click listener so share() cannot run.
            if (!ShareUtils.isShareEnabled()) {
                mBinding.titleBar.titleBarRightBtn.visibility = View.GONE
                mBinding.titleBar.titleBarRightBtn.setOnClickListener(null)
            }

        })
        // Gives the drawer the same scroll view whose scrollTop onClose checks.
        mBinding.constituentStockDrawer.setScrollView(mBinding.scrollView)


    }

    override fun setFitsSystemWindows() {

    }

    class ShareListener : ShareDialogListener {
        override fun share(platform: String?) {

        }

        override fun dismiss() {

        }
    }

    fun share() {
        val shareData = ShareUtils.createShareData()
        shareData.title = model.conceptName()?.value
        shareData.text = getString(R.string.market_hot_share_desc)
        // The concept id is formatted into the hot-channels URL template; a null id is formatted
        // as is.
        val h5Url =
            String.format(CommonConst.CommonUrls.market_hot_channels, model.conceptId()?.value)
        shareData.setTargetUrl(h5Url)
        val dialog = ThirdShareDialog.newInstance(shareData)
        dialog.setShareListener(ShareListener())
        dialog.show(supportFragmentManager)
    }


}
