/*
 * Lets the user pick one of three US stock display modes, previews each with an image and stores
 * the choice. initParams loads the saved mode, and initViews sizes the preview and checks the
 * matching row. Row clicks change selectedMode and the checks. The mode is saved and announced
 * with an EventBus event on back press, and again when the screen is destroyed outside a
 * configuration change.
 */
package com.melritec.market.mvp.ui.activity.setting

import android.view.LayoutInflater
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.base.MBaseActivity
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.market.R
import com.melritec.market.databinding.MarketUsStockSetShowActivityBinding
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import event.UsStockTypeChangeEvent
import com.melritec.core.uitls.DensityUtils
import org.greenrobot.eventbus.EventBus
import skin.support.content.res.SkinCompatResources

/**
 * @Description: 美股展示模式设置
 */

@Route(path = "/market/us_stock_show")
class MarketUsStockSetShowActivity : MBaseActivity<MarketUsStockSetShowActivityBinding>(),
    View.OnClickListener {
    lateinit var mBinding: MarketUsStockSetShowActivityBinding

    /**
     * Mode codes: "0" page, "1" merge, "2" hide. It stays "0" until initParams loads the stored
     * value.
     */
    private var selectedMode: String = "0"
    override fun initContentView() {
        // Fills the base class's binding, which every view access here uses, and sets its root as
        // the content.
        super.mBinding = MarketUsStockSetShowActivityBinding.inflate(LayoutInflater.from(this))
        setContentView(super.mBinding.root)

    }

    private val accountService: AccountService =
        ServiceRouter.accountService()
    override fun getLayoutId(): Int = R.layout.market_us_stock_set_show_activity

    override fun initDataBinding() = Unit

    override fun initParams() {
        // updateSelection in initViews depends on this value having been loaded first.
        selectedMode = accountService.getUsStockShowModel()
    }

    override fun initViews() {
        super.mBinding.titleBar.getTitleBarLeftBtn().setOnClickListener {
            onBackClick(it)
        }
        super.mBinding.itemShowMerge.setOnClickListener(this)
        super.mBinding.itemShowPage.setOnClickListener(this)
        super.mBinding.itemHide.setOnClickListener(this)
        adjustImageSize()
        updateSelection()
    }

    @SensorsDataInstrumented
    private fun onBackClick(view: View?) {
        onBackPressed()
    }

    override fun onBackPressed() {
        // Back skips default handling: it saves the current choice, posts the event and finishes.
        saveAndFinish(selectedMode)
    }

    private fun saveAndFinish(type: String) {
        // Every caller passes selectedMode, so the stored value and the posted one are the same.
        accountService.setUsStockShowModel(type)
        EventBus.getDefault().post(UsStockTypeChangeEvent(selectedMode))
        finish()
    }

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        // Clicks from other ids are ignored. Each select method sets all three boxes, so only one
        // stays checked.
        when (view?.id) {
            R.id.item_show_merge -> {
                selectMergeMode()
            }

            R.id.item_show_page -> {
                selectPageMode()
            }

            R.id.item_hide -> {
                selectHideMode()
            }
        }
    }


    /**
     * Mode codes and icon types differ: hide is mode "2" with icon 2, merge is "1" with icon 0,
     * and page is "0" with icon 1.
     */
    private fun selectHideMode() {
        super.mBinding.itemShowMerge.checkBox.isChecked = false
        super.mBinding.itemShowPage.checkBox.isChecked = false
        super.mBinding.itemHide.checkBox.isChecked = true
        super.mBinding.ivShow.setImageResource(getIconRes(2))
        selectedMode = "2"
    }

    private fun selectMergeMode() {
        super.mBinding.itemShowMerge.checkBox.isChecked = true
        super.mBinding.itemShowPage.checkBox.isChecked = false
        super.mBinding.itemHide.checkBox.isChecked = false
        super.mBinding.ivShow.setImageResource(getIconRes(0))
        selectedMode = "1"
    }

    private fun selectPageMode() {
        super.mBinding.itemShowMerge.checkBox.isChecked = false
        super.mBinding.itemShowPage.checkBox.isChecked = true
        super.mBinding.itemHide.checkBox.isChecked = false
        super.mBinding.ivShow.setImageResource(getIconRes(1))
        selectedMode = "0"
    }

    /**
     * 动态调整图片大小，宽度为屏幕宽度减去固定间距
     */
    private fun adjustImageSize() {
        val screenWidth = DensityUtils.getScreenWidth(this)
        // Subtracts 64dp of spacing; at 1080px width and density 3, that is 1080 - 192 = 888.
        val imageWidth = screenWidth - DensityUtils.dp2px(16 * 4f)  // 减去固定间距
        // Keeps a fixed ratio; 888 * 0.813 = 721.9, truncated to 721px.
        val imageHeight = (imageWidth * 0.813).toInt()  // 根据实际宽高比调整高度

        // Changes the existing params in place rather than assigning new ones.
        val layoutParams = super.mBinding.ivShow.layoutParams
        layoutParams.width = imageWidth
        layoutParams.height = imageHeight
    }

    /**
     * 更新当前选中项的样式
     */
    private fun updateSelection() {
        // A stored value outside "0"–"2" matches no branch, leaving every box unchecked and the
        // image as laid out.
        when (selectedMode) {
            "0" -> {
                selectPageMode()
            }

            "1" -> {
                selectMergeMode()
            }

            "2" -> {
                selectHideMode()
            }
        }
    }

    /**
     * Also stores the mode when the screen is destroyed another way, but not when it is recreated
     * for a configuration change; after a back press this runs a second time with the same value.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!isChangingConfigurations) saveAndFinish(selectedMode)
    }

    /**
     * Starts from the merge images; type 1 picks page, 2 picks hide, and any other type keeps
     * merge.
     */
    private fun getIconRes(type: Int): Int {
        var cnResourceId = R.mipmap.img_kline_us_show_merge
        var enResourceId = R.mipmap.img_kline_us_show_merge_en
        var hkResourceId = R.mipmap.img_kline_us_show_merge_hk
        when (type) {
            1 -> {
                cnResourceId = R.mipmap.img_kline_us_show_page
                enResourceId = R.mipmap.img_kline_us_show_page_en
                hkResourceId = R.mipmap.img_kline_us_show_page_hk
            }

            2 -> {
                cnResourceId = R.mipmap.img_kline_us_show_hide
                enResourceId = R.mipmap.img_kline_us_show_hide_en
                hkResourceId = R.mipmap.img_kline_us_show_hide_hk
            }

            else -> {
                cnResourceId = R.mipmap.img_kline_us_show_merge
                enResourceId = R.mipmap.img_kline_us_show_merge_en
                hkResourceId = R.mipmap.img_kline_us_show_merge_hk
            }
        }
        // zh-CN and any unlisted language use the cn image, en and zh-HK their own; getTargetResId
        // maps it to the active skin's resource.
        return when (LanguageUtils.getCurrentLanguage()) {
            "zh-CN" -> SkinCompatResources.getTargetResId(context, cnResourceId)
            "en" -> SkinCompatResources.getTargetResId(context, enResourceId)
            "zh-HK" -> SkinCompatResources.getTargetResId(context, hkResourceId)
            else -> SkinCompatResources.getTargetResId(context, cnResourceId)
        }
    }
}
