/*
 * Shows an auto-scrolling image banner for a scene string, taking its banner list from
 * ConfigManager and re-reading it whenever ConfigManager calls back through the registered
 * listener. refreshData is the entry point. It sets the analytics tab names and type for the
 * scene, then loadData registers the listener and reads the banners. showBanners then builds the
 * pager, or hides the view when the list is empty. A click opens the banner's link and sends a
 * click event, and the first view of each banner sends an exposure event. A close button removes a
 * banner locally and sends a close request; while that request is pending, refreshData does not
 * reload.
 */
package com.melritec.android.mdmarket.export.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.android.mdmarket.export.R;
import com.melritec.android.mdmarket.export.R2;
import com.melritec.common.global.entity.Banner;
import com.melritec.common.manager.ConfigManager;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.UrlRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.utils.trackdata.PageViewTracker;
import com.melritec.core.image.ImageLoader;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DensityUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zhpan.bannerview.BannerViewPager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.timing.QuoteApiWrapper;
import callback.RequestCallback;
import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatLinearLayout;

/**
 * 通用版Banner组件
 */
public class CommonBannerView extends SkinCompatLinearLayout {

    /**
     * Resolved once in the constructor and read for the account type attached to every click and
     * exposure event.
     */
    private final AccountService accountService;//账户相关
    @BindView(R2.id.banner_view)
    BannerViewPager<Banner, BannerHolder> subBannerView;

    /**
     * Kept in one field so the same listener object is passed to the has, add and remove calls on
     * ConfigManager.
     */
    private ConfigManager.OnBannerChangeListener refreshCallback;
    private String scene;
    /**
     * The list shown by the pager; onBannerClick, onPageSelected and dismissBanner index into it
     * or remove from it by pager position.
     */
    private List<Banner> banners;
    /**
     * True from the moment a dismiss request is sent until its callback runs; while set,
     * refreshData updates the tracking fields but skips loadData.
     */
    private boolean isRequesting;

    // 默认高度，设置了宽高比时以比例计算的高度为准
    private final int defaultHeight = DensityUtils.dp2px(80);

    //左右margin值 -1代表不设置量值
    private int viewPagerMargin = -1;

    //宽高比  0 代表根据xml文件的配置来的
    private float ratio = 0;

    private String firstTabName;
    private String secondTabName;
    private String bannerType;
    /**
     * Ids already reported as exposed by this view, so a banner is reported once even if a new
     * Banner object with the same id arrives; the per-object isShowed flag is checked as well.
     */
    private HashSet<String> exposedBannerIds;
    private String pageName;

    /**
     * getLocalVisibleRect returns false when no part of the view is visible, so the loop and the
     * first exposure are skipped for a hidden or scrolled-off banner.
     */
    private boolean isViewVisible(View view) {
        // 检查View是否可见
        return view.getLocalVisibleRect(new Rect());
    }

    public CommonBannerView(Context context) {
        this(context, null);
    }

    public CommonBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        accountService = ServiceRouter.INSTANCE.accountService();
        exposedBannerIds = new HashSet<>();

        initView();
    }

    private void initView() {
        // Attaches the layout to this view; ButterKnife.bind must follow so subBannerView is set
        // before any listener is attached below.
        LayoutInflater.from(getContext()).inflate(R.layout.common_banner_view_big, this, true);
        ButterKnife.bind(this, this);
        setOrientation(LinearLayout.VERTICAL);
        // Starts hidden; showBanners makes it visible only once a non-empty list is loaded.
        setVisibility(GONE);
        setGravity(Gravity.CENTER_HORIZONTAL);

        //数据变化的回调
        refreshCallback = this::refreshCurrent;
        //设置创建holder的方法
        subBannerView.setHolderCreator(this::createBannerHolder);
        //设置指示器的样式和宽高和间距
        subBannerView.setIndicatorStyle(2)
                .setIndicatorHeight(DensityUtils.dp2px(3))
                .setIndicatorWidth(DensityUtils.dp2px(6))
                .setIndicatorMargin(0, 0, 0, DensityUtils.dp2px(5))
        ;
        subBannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Skips the event when the list is null, empty or shorter than the position, for
                // example after dismissBanner removed an item.
                if (!(CollectionUtils.isEmpty(banners)||position >= banners.size()) ) {

                    Banner banner = banners.get(position);
                    trackBannerExposure(position, banner);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        subBannerView.setOnPageClickListener(this::onBannerClick);
    }

    private void refreshCurrent() {
        refreshData(scene);
    }

    /**
     * 创建Banner Holder
     * @return BannerHolder
     */
    private BannerHolder createBannerHolder() {
        // Each page gets a 2.5dp corner radius and the placeholder image resolved for the current
        // skin.
        return new BannerHolder(DensityUtils.dp2px(2.5f), SkinCompatResources.getTargetResId(getContext(),R.mipmap.common_place_holder_banner2));
    }

    /**
     * banner点击
     *
     * @param position 点击位置
     */
    private void onBannerClick(int position) {
        // position is the pager's page index, which matches the index in banners because the same
        // list was passed to create.
        Banner banner = banners.get(position);
        if (banner == null) return;
        String url = banner.getLink_url();
        UrlRouter.open(url);
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(firstTabName)) {
            map.put("first_tab_name", firstTabName);
        }
        if (!TextUtils.isEmpty(secondTabName)) {
            map.put("second_tab_name", secondTabName);
        }
        map.put("banner_id", banner.getId());
        map.put("banner_url", url);
        map.put("banner_title", banner.getTitle());
        // Rank is one-based: the first page, position 0, is sent as banner_rank 1.
        map.put("banner_rank", position + 1);
        map.put("banner_type", bannerType);
        if (!TextUtils.isEmpty(pageName)) {
            map.put("page_name", pageName);
        }
        map.put("account_type", accountService.getAccountType());
        PageViewTracker.trackEvent("click_banner", map);
    }

    /**
     * 加载本地配置的数据
     */
    private void loadData() {
        // The listener is added only if absent, so repeated refreshData calls do not register it
        // more than once.
        if (!ConfigManager.getInstance().hasBannerListener(refreshCallback)) {
            ConfigManager.getInstance().addBannerListener(refreshCallback);
        }
        // Reading the list again here also picks up changes reported through refreshCallback,
        // which calls back into refreshData with the stored scene.
        banners = ConfigManager.getInstance().getBanners(scene);
        showBanners();
    }

    /**
     * 显示banners
     */
    private void showBanners() {
        // An empty or null list hides the whole view instead of showing an empty pager.
        if (CollectionUtils.isEmpty(banners)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            subBannerView.create(banners);
            //设置viewpager的margin值（根据设置了才设置）
            setViewPagerMargin(viewPagerMargin);
            // The first page is reported here, once the view has been laid out after being made
            // visible. Later pages are reported from onPageSelected.
            post(() -> {
                if(isViewVisible(this)){
                    subBannerView.startLoop();
                    // Checked again because the posted task runs later and reads the current list
                    // field.
                    if (!CollectionUtils.isEmpty(banners)) {
                        trackBannerExposure(0, banners.get(0));
                    }
                }
            });
        }
    }


    /**
     * banner 曝光埋点
     *
     * @param position 当前滚动的位置
     * @param banner   当前的banner实体类
     */
    private void trackBannerExposure(int position, Banner banner) {
        // Returns early for a banner already marked shown or whose id is in exposedBannerIds, so
        // paging back and forth or a repeated first-page post reports each banner only once.
        if (null == banner ||banner.isShowed()||exposedBannerIds.contains(banner.getId())) {
            return;
        }
        String link_url = banner.getLink_url();
        exposedBannerIds.add(banner.getId());
        HashMap<String, Object> exposureMap = new HashMap<>();
        if (!TextUtils.isEmpty(firstTabName)) {
            exposureMap.put("first_tab_name", firstTabName);
        }
        if (!TextUtils.isEmpty(secondTabName)) {
            exposureMap.put("second_tab_name", secondTabName);
        }
        exposureMap.put("banner_id", banner.getId());
        exposureMap.put("banner_url", link_url);
        exposureMap.put("banner_title", banner.getTitle());
        exposureMap.put("banner_rank", position + 1);
        exposureMap.put("banner_type", bannerType);
        if (!TextUtils.isEmpty(pageName)) {
            exposureMap.put("page_name", pageName);
        }
        exposureMap.put("account_type", accountService.getAccountType());
        PageViewTracker.trackEvent("banner_exposure", exposureMap);
        banner.setShowed(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        /*
         * 移除数据的监听
         */
        unregisterListener();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // An EXACTLY height from the parent is kept; only a loose or missing height is replaced by
        // the 80dp default with the same mode.
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
            //高度未精确指定时使用默认高度
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(defaultHeight, mode);
        }

        // A ratio overrides both cases: a 1080px width with setRatio(16, 9) gives a ratio of about
        // 1.778 and an exact height of 607px.
        if (ratio > 0f) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) / ratio), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 刷新数据 调用入口
     *
     * @param scene 场景值
     */
    public void refreshData(String scene) {
        this.scene = scene;
        // Each known scene sets only some tracking fields, and fields a case does not set keep
        // values from an earlier call, so switching to search_banner keeps the previous tab names;
        // an unknown scene clears only bannerType.
        switch (scene) {
            case "bottom_banner":
                firstTabName = "市场";
                secondTabName = "市场";
                bannerType = "市场日常运营";
                break;
            case "funds_home_banner":
                firstTabName = "市场";
                secondTabName = "基金";
                bannerType = "基金日常运营";
                break;
            case "assets_deposited":
                firstTabName = "资产";
                secondTabName = "资产";
                bannerType = "资产日常运营";
                break;
            case "fixed_investment_banner":
                firstTabName = "";
                bannerType = "我的定投运营";
                break;
            case "banner_asset_withdraw":
                firstTabName = "资产";
                bannerType = "出金";
                break;
            case "assets_fund_position_banner":
                firstTabName = "资产";
                bannerType = "基金";
                break;
            case "search_banner":
                bannerType = "搜索banner";
                break;
            default:
                bannerType = "";
        }
        // While a close request is pending the list is not reloaded, so the banner just removed
        // locally is not restored from ConfigManager before the request's callback arrives.
        if (!isRequesting) {
            loadData();
        }

    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * 设置比例，宽/高
     */
    public void setRatio(int w, int h) {
        // Stored as width divided by height, so setRatio(2, 1) gives 2.0 and onMeasure sets the
        // height to half the width; an h of 0 gives an infinite ratio and a measured height of 0.
        this.ratio = w * 1.0f / h;
    }

    /**
     * - 设置BannerViewPager 的margin 值
     *
     * @param viewPagerMarge 左右margin值，-1代表不设置
     */
    public void setViewPagerMargin(int viewPagerMarge) {
        this.viewPagerMargin = viewPagerMarge;
        // -1 is recorded but applies no change, leaving the margins from the layout file.
        if (viewPagerMarge == -1) {
            return;
        }
        // The cast requires the pager's parent to supply margin-capable layout params.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) subBannerView.getViewPager().getLayoutParams();
        //把左右的margin 值设置为一样
        layoutParams.leftMargin = layoutParams.rightMargin = this.viewPagerMargin;
        subBannerView.getViewPager().setLayoutParams(layoutParams);
    }

    /**
     * banner滚动的停止
     */
    public void stopBannerLoop() {
        subBannerView.stopLoop();
    }

    /**
     * 取消数据的监听
     */
    public void unregisterListener() {
        //解除监听
        ConfigManager.getInstance().removeBannerListener(refreshCallback);
    }

    /**
     * Binds one banner page: it loads the night or day image into a rounded ImageView and wires
     * the page's close button to dismissBanner.
     */
    class BannerHolder implements banner.BannerHolder<Banner> {

        private final int cornerRadius;
        private final int placeholder;

        BannerHolder(int cornerRadius, int placeholder) {
            this.cornerRadius = cornerRadius;
            this.placeholder = placeholder;
        }

        @Override
        public int getLayoutId() {
            return R.layout.common_banner_item_big;
        }

        @Override
        public void onBind(View itemView, Banner banner, int position, int size) {
            ImageView bannerIV = itemView.findViewById(R.id.banner_image);
            FrameLayout closeIV = itemView.findViewById(R.id.fl_banner_close);
            AccountService accountService = ServiceRouter.INSTANCE.accountService();
            // 暗色模式使用暗色图片，否则使用亮色图片
            ImageLoader.loadRounded(bannerIV, accountService != null && accountService.isNightMode() ? banner.getImage_url_dark() : banner.getImage_url_light(), placeholder, cornerRadius);
            closeIV.setOnClickListener(v -> dismissBanner(banner, v));
        }

        @SensorsDataInstrumented
        private void dismissBanner(Banner banner, View v) {
            // The banner is removed from banners first, so the click and page handlers see the
            // shorter list once create rebuilds the pages.
            banners.remove(banner);
            // When the last banner is closed the loop stops and the whole view hides; create still
            // runs with the empty list.
            if (CollectionUtils.isEmpty(banners)) {
                subBannerView.stopLoop();
                setVisibility(GONE);
            }
            subBannerView.create(banners);
            // Set before the request is queued so a refreshData call during the request does not
            // reload the list.
            isRequesting = true;
            QuoteApiWrapper.INSTANCE.closeBanner(banner.getId()).enqueue(new DismissRequestCallback(CommonBannerView.this));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Receives the close-banner result; both outcomes clear isRequesting so later refreshData
     * calls reload again.
     */
    class DismissRequestCallback extends RequestCallback<Object> {

        final CommonBannerView owner;

        DismissRequestCallback(CommonBannerView owner) {
            this.owner = owner;
        }

        @Override
        public void onReqSuccess(Object data) {
            owner.isRequesting = false;
            // Only a successful close flags ConfigManager's banners as changed; a failure leaves
            // that flag untouched.
            ConfigManager.getInstance().setBannerChanged(true);
        }

        @Override
        public void onReqFailed(int code, String error) {
            owner.isRequesting = false;
        }
    }
}
