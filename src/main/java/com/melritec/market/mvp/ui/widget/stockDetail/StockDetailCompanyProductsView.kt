package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import banner.BannerHolder
import com.melritec.common.base.FBaseActivity
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import com.melritec.market.databinding.StockNewDetailviewCompanyProductBinding
import com.melritec.market.mvvm.adapter.ImageBannerHolder
import com.melritec.market.mvvm.entity.CompanyImgTxt
import com.melritec.market.mvvm.utils.MarketUtils
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel
import skin.support.content.res.SkinCompatResources

/**
 * 主营产品
 */
class StockDetailCompanyProductsView constructor(context: Context, attrs: AttributeSet?) : BaseStockDetailView(context, attrs) {
    private val binding: StockNewDetailviewCompanyProductBinding
    /**
     * The same list instance is cleared, refilled and passed to banner.create on every load.
     */
    private var images: MutableList<CompanyImgTxt>? = ArrayList()
    private var loadedCounterId: String? = null
    /**
     * Largest image height reported so far; it only grows and is not reset between loads.
     */
    private var maxHeight = 0
    private var viewModel: StockDetailDataViewModel? = null

    init {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.stock_new_detailview_company_product, this, false)
        addView(binding.root)
        if (context is FBaseActivity<*>) {
            viewModel = ViewModelProvider(context).get(StockDetailDataViewModel::class.java)
        }
        initView()
    }

    /***************view ***************/
    fun initView() {
        // Hidden until loadData's callback finds at least one product.
        visibility = GONE
        //title
        binding.titleBar.init("", false, false, false, null)
        //banner
        binding.banner.setHolderCreator { createBannerHolder(this) }
        binding.banner.setIndicatorStyle(4)
                .setIndicatorHeight(DensityUtils.dp2px(3f))
                .setIndicatorWidth(DensityUtils.dp2px(6f))
                .setIndicatorMargin(0, 0, 0, DensityUtils.dp2px(8f))
        binding.banner.setOnPageClickListener { position -> onPageClick(position) }
        binding.banner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {}
            override fun onPageSelected(i: Int) {
                // Pages are zero-based, so selecting index 2 of 5 images shows "3/5".
                binding.titleBar.setDesc("${i + 1}/${images?.size}")
            }

            override fun onPageScrollStateChanged(i: Int) {}
        })
        // Initial banner height of 240dp, later replaced by ImageHeightUpdater; skipped if the
        // banner has no layout params yet.
        binding.banner.layoutParams?.apply{
            height = DensityUtils.dp2px(240f)}
    }

    override fun applySkin() {
        super.applySkin()
        MarketUtils.updateCardLayoutParams(layoutParams as LinearLayout.LayoutParams, this)
    }

    /***************data***************/
    /**
     * 加载数据
     */
    override fun loadData(counterId: String) {
        MarketUtils.updateCardLayoutParams(layoutParams as LinearLayout.LayoutParams, this)
        // The counterId argument is ignored; an absent interface yields an empty id.
        val currentCounterId = iStockDetailInterface?.counterId ?: ""
        loadedCounterId = currentCounterId
        viewModel?.loadCompanyProducts(currentCounterId) {
            binding.titleBar.setTitle(it.title)
            // An empty product list hides the card without touching the banner's previous images.
            if (it.list.size > 0) {
                images?.clear()
                images?.addAll(it.list)
                binding.banner.create(images)
                visibility = VISIBLE
            } else {
                visibility = GONE
            }
        }
    }

    override fun refreshData() {
    }

    /***************listener***************/
    /**
     * Banner PageClick
     */
    private fun onPageClick(index: Int) {
    }

    private fun createBannerHolder(view: StockDetailCompanyProductsView): BannerHolder<CompanyImgTxt> {
        // The placeholder drawable is resolved through skin resources so it follows the active
        // skin; each holder reports image heights back to this view.
        return ImageBannerHolder(8, SkinCompatResources.getDrawable(view.context, R.mipmap.common_place_holder_banner), ImageHeightUpdater(view))
    }

    /**
     * Used as the (Int) -> Unit height callback; it operates on the view passed in rather than on
     * the enclosing instance.
     */
    private inner class ImageHeightUpdater(private val view: StockDetailCompanyProductsView) : ((Int) -> Unit) {
        override fun invoke(height: Int) {
            // Example: reported heights 100, 80, 150 set the banner to dp2px(174)+100, ignore 80,
            // then set dp2px(174)+150.
            if (view.maxHeight < height) {
                view.maxHeight = height
                view.binding.banner.layoutParams?.apply {
                    this.height = DensityUtils.dp2px(174f) + view.maxHeight
                }
            }
        }
    }
}
