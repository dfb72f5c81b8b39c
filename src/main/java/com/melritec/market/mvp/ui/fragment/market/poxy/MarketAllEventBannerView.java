/*
 * An Epoxy model view that shows an auto-looping carousel of banners for the market page. The
 * subBanners prop is stored, and initBanner runs after the props are set: it hides the view for an
 * empty list, and otherwise rebuilds the pages only when the banner ids changed and reports
 * exposure of the first banner. Page changes report exposure for each newly shown banner. Repeats
 * are filtered by the shared exposedIds set and by each banner's showed flag. A page click opens
 * the banner link and sends a click event, and a close tap passes the banner id to the callback.
 * bindFragment ties looping to the fragment's resume and pause.
 */
package com.melritec.market.mvp.ui.fragment.market.poxy;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.epoxy.AfterPropsSet;
import com.airbnb.epoxy.CallbackProp;
import com.airbnb.epoxy.ModelProp;
import com.airbnb.epoxy.ModelView;
import com.melritec.common.base.FBaseFragment;
import com.melritec.common.global.entity.Banner;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.UrlRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.utils.trackdata.PageViewTracker;
import com.melritec.core.image.ImageLoader;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zhpan.bannerview.BannerViewPager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatLinearLayout;

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
public class MarketAllEventBannerView extends SkinCompatLinearLayout {

    /**
     * Page clicks and page changes use their positions as indexes into this list, so it has to
     * match the list the carousel was created from.
     */
    private List<Banner> subBanners;
    @BindView(R.id.banner)
    BannerViewPager<Banner, BannerHolder> banner;
    /**
     * When this is null, a close tap only reaches the Sensors click tracking.
     */
    @CallbackProp
    @Nullable
    public callback.OnBannerCloseListener mCallback;
    private FBaseFragment fragment;
    // ids of banners whose exposure has already been reported
    private HashSet<String> exposedIds = new HashSet<>();

    public MarketAllEventBannerView(Context context) {
        this(context, null);
    }

    public MarketAllEventBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MarketAllEventBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void setupBanner() {
        // Each page holder gets an 8 corner radius and the themed banner placeholder drawable.
        banner.setHolderCreator(() -> newHolderCreator());
        // The indicator is 6dp wide and 3dp high with an 8dp bottom margin.
        banner.setIndicatorStyle(2).setIndicatorHeight(DensityUtils.dp2px(3)).setIndicatorWidth(DensityUtils.dp2px(6)).setIndicatorMargin(0, 0, 0, DensityUtils.dp2px(8));
        banner.setOnPageClickListener(position -> onBannerClick(position));
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {

                // Skips positions when the list is null, empty or shorter than the selected index,
                // so no exposure is reported for them.
                if (!CollectionUtils.isEmpty(subBanners) && i < subBanners.size()) {
                    Banner b = subBanners.get(i);
                    trackBannerExposure(i, b);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Compares only ids, position by position, and a null list never matches, so a first bind
     * always rebuilds. Example: [a, b] against [a, b] is the same, and [a, b] against [b, a] is
     * not.
     */
    private boolean isSameBanners(List<Banner> list1, List<Banner> list2) {
        if (list1 == null || list2 == null) {
            return false;
        }
        if (list2.size() != list1.size()) {
            return false;
        }
        for (int i = 0; i < list2.size(); i++) {
            if (!TextUtils.equals(list2.get(i).getId(), list1.get(i).getId())) {
                return false;
            }
        }
        return true;
    }

    private BannerHolder newHolderCreator() {
        return new BannerHolder(8, SkinCompatResources.getDrawable(getContext(), R.mipmap.common_place_holder_banner2));
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.market_layout_market_all_event_banner, this, true);
        ButterKnife.bind(this, this);
        setOrientation(LinearLayout.VERTICAL);
        setVisibility(GONE);
        setupBanner();
    }

    private void onBannerClick(int position) {
        Banner banner = subBanners.get(position);
        // A null entry at that position opens nothing and reports nothing.
        if (banner == null) {
            return;
        }
        AccountService service = ServiceRouter.INSTANCE.accountService();
        // The link is reported to the tracker before it is opened, and the click_banner event
        // follows it with the banner details.
        LbTrackerManager.trackEvent("20117", 2, banner.getLink_url());
        UrlRouter.openUrl(banner.getLink_url(), true);
        HashMap<String, Object> info = new HashMap<>();
        info.put("first_tab_name", "市场");
        info.put("second_tab_name", "市场");
        info.put("banner_id", banner.getId());
        info.put("banner_url", banner.getLink_url());
        info.put("banner_title", banner.getTitle());
        // Rank is one-based: the first page, position 0, is reported as rank 1.
        info.put("banner_rank", position + 1);
        info.put("banner_type", "市场日常运营");
        info.put("account_type", service.getAccountType());
        PageViewTracker.trackEvent("click_banner", info);
    }

    /**
     * A banner's exposure is reported at most once. It is skipped if that object is already
     * flagged as showed or its id is in exposedIds. After reporting, both marks are set, so a
     * fresh Banner object with an already-reported id is skipped too.
     */
    private void trackBannerExposure(int position, Banner b) {
        if (b == null) return;
        if (b.isShowed()) return;
        if (exposedIds.contains(b.getId())) return;
        exposedIds.add(b.getId());
        AccountService service = ServiceRouter.INSTANCE.accountService();
        HashMap<String, Object> info = new HashMap<>();
        info.put("first_tab_name", "市场");
        info.put("second_tab_name", "市场");
        info.put("banner_id", b.getId());
        info.put("banner_url", b.getLink_url());
        info.put("banner_title", b.getTitle());
        info.put("banner_rank", position + 1);
        info.put("banner_type", "市场日常运营");
        info.put("account_type", service.getAccountType());
        PageViewTracker.trackEvent("banner_exposure", info);
        b.setShowed(true);
    }

    /**
     * Makes the carousel loop only while the fragment is resumed. Each call registers one more
     * observer on the fragment's lifecycle.
     */
    public void bindFragment(FBaseFragment fragment) {
        this.fragment = fragment;
        this.fragment.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onCreate(@NonNull LifecycleOwner owner) {
            }

            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                banner.startLoop();
            }

            @Override
            public void onPause(@NonNull LifecycleOwner owner) {
                banner.stopLoop();
            }

            @Override
            public void onStop(@NonNull LifecycleOwner owner) {

            }

            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {

            }
        });
    }

    @AfterPropsSet()
    public void initBanner() {
        // A null or empty list stops the loop and hides the whole view.
        if (CollectionUtils.isEmpty(subBanners)) {
            banner.stopLoop();
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Rebuilds only when no adapter exists yet or the ids differ, so rebinding identical
            // banners keeps the current page and loop running.
            if (banner.getViewPager().getAdapter() == null || !isSameBanners(banner.getList(), subBanners)) {
                banner.create(subBanners);
            }
            // The first page is reported on every bind; the checks in trackBannerExposure keep
            // repeat binds from reporting it twice.
            trackBannerExposure(0, subBanners.get(0));
        }
    }

    @ModelProp(options = ModelProp.Option.IgnoreRequireHashCode)
    public void setSubBanners(@Nullable List<Banner> banners) {
        this.subBanners = banners;
    }

    /**
     * Inner class so that a close tap can reach the outer view's mCallback.
     */
    private class BannerHolder implements banner.BannerHolder<Banner> {

        private final int radius;
        private final Drawable placeholder;
        private final AccountService accountService;

        public BannerHolder(int radius, Drawable placeholder) {
            this.radius = radius;
            this.placeholder = placeholder;
            accountService = ServiceRouter.INSTANCE.accountService();
        }

        @Override
        public int getLayoutId() {
            return R.layout.common_banner_item;
        }

        @Override
        public void onBind(View itemView, Banner data, int position, int size) {
            if (data == null) return;
            ImageView ivBanner = itemView.findViewById(R.id.banner_image);
            FrameLayout flBannerCloseLayout = itemView.findViewById(R.id.fl_banner_close);
            // Night mode picks the dark image URL; if the account service is null, the light URL
            // is used.
            ImageLoader.load(ivBanner, accountService != null && accountService.isNightMode() ? data.getImage_url_dark() : data.getImage_url_light(), placeholder, radius);
            flBannerCloseLayout.setOnClickListener(v -> onCloseClick(data, v));
        }

        @SensorsDataInstrumented
        private void onCloseClick(Banner item, View view) {
            if (mCallback != null) {
                mCallback.onClose(item.getId());
            }

            // Runs after the callback, whether or not a callback is set.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }
}
