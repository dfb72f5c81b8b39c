/*
 * Binds the company product card, exposing its title bar and a BannerViewPager whose pages are
 * CompanyImgTxt items. bind wraps an inflated view, and the constructor resolves both views by id.
 */
package com.melritec.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.stockDetail.CommonStockTitleBarView;
import com.melritec.market.mvvm.entity.CompanyImgTxt;
import com.zhpan.bannerview.BannerViewPager;

import banner.BannerHolder;

/**
 * Binding for stock_new_detailview_company_product.xml.
 */
public class StockNewDetailviewCompanyProductBinding extends ViewDataBinding {
    @NonNull
    public final CommonStockTitleBarView titleBar;
    @NonNull
    public final BannerViewPager<CompanyImgTxt, BannerHolder<CompanyImgTxt>> banner;

    /**
     * findViewById is generic, so the cast only fixes the banner's type arguments. These are
     * erased at run time, which is why the warning is suppressed, and a wrong item type would only
     * show up where pages are read.
     */
    @SuppressWarnings("unchecked")
    protected StockNewDetailviewCompanyProductBinding(@NonNull View root) {
        super(root);
        titleBar = root.findViewById(R.id.title_bar);
        banner = (BannerViewPager<CompanyImgTxt, BannerHolder<CompanyImgTxt>>) root.findViewById(R.id.banner);
    }

    @NonNull
    public static StockNewDetailviewCompanyProductBinding bind(@NonNull View root) {
        return new StockNewDetailviewCompanyProductBinding(root);
    }
}
