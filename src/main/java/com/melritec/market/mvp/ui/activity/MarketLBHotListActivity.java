/*
 * Shows hot-stock rankings grouped into first-level tags, shown in tabPageIndicator, whose
 * second-level tags become pages of stockRankVp, titled in stockRankTb. initViews wires the pager,
 * strips, share button and collapsing header, then calls fetchRankTags. That loads the tags, drops
 * second tags for disabled markets, finds the starting tag from the initTagKey and market extras,
 * and runs applyRankResources and setupTabs. Shared state ties it together: rankTagListNew,
 * secondTagIndex and initTagKey, from which findTabIndex recovers the first-level tab. Tab picks
 * go through selectTab and swipes through reloadSelectedRank.
 */
package com.melritec.market.mvp.ui.activity;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.appbar.AppBarLayout;
import com.melritec.android.libui.tab.TabPageIndicator;
import com.melritec.common.base.FBaseTrackActivity;
import com.melritec.common.global.entity.FPageResult;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.tracker.StayTrackerProperties;
import com.melritec.common.tracker.StayTrackable;
import com.melritec.common.utils.DrawableUtils;
import com.melritec.common.utils.track.ArticleTrackDataFactory;
import com.melritec.core.cache.ApiRequestHelper;
import com.melritec.core.multilingual.LanguageUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.LogUtils;
import com.melritec.core.uitls.systemui.SystemUiUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.api.MarketApi2;
import com.melritec.market.mvp.model.entity.HotRankTagBeanNew;
import com.melritec.market.mvp.model.entity.HotRankTagListBean;
import com.melritec.market.mvp.model.entity.HotRankTagListBeanNew;
import com.melritec.market.mvp.ui.adapter.HotStockListTabAdapter;
import com.melritec.market.mvp.ui.dialog.MarketRankShareDialog;
import com.melritec.market.mvp.ui.dialog.MarketRankTabDialog;
import com.melritec.market.mvp.ui.fragment.HotStockLBListFragment;
import com.melritec.market.mvp.ui.widget.FlingViewPager;
import com.melritec.market.mvp.ui.widget.tab.GroupTabIndicator;

import events.ChartViewIdManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import share.ShareData;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

import callback.RequestCallback2;

/**
 * <p>
 * 股票排行榜
 */
@Route(path = "/market/stock_hot_list")
public class MarketLBHotListActivity extends FBaseTrackActivity implements TabPageIndicator.TabChangeListener, StayTrackable {
    private static final String LOG_TAG = "MarketLBHot";
    /**
     * Canonical first-level keys. normalizeTagKey maps any key containing the matching fragment
     * onto one of these, and the title and resource switches branch on them.
     */
    private static final String WATCHLIST_HEAT_KEY = "ib_watchlist_heat";
    private static final String DISCUSS_HEAT_KEY = "ib_discuss_heat";
    private static final String TRADE_HEAT_KEY = "ib_trade_heat";
    private static final String HOT_ALL_KEY = "ib_hot_all";
    private static final String HOT_UP_KEY = "ib_hot_up";
    /**
     * Name of the selected second tag, set by locateInitialTab and selectTab.
     */
    public String marketName;
    @BindView(R2.id.tab_group)
    GroupTabIndicator tabPageIndicator;
    @BindView(R2.id.tvRefreshTime)
    TextView tvRefreshTime;
    @BindView(R2.id.ivShare)
    ImageView ivShare;
    @BindView(R2.id.stock_rank_tb)
    TabPageIndicator stockRankTb;
    @BindView(R2.id.stock_rank_vp)
    FlingViewPager stockRankVp;
    @BindView(R2.id.group_header_root)
    View groupHeaderRoot;
    @BindView(R2.id.coorRoot)
    CoordinatorLayout coorRoot;
    @BindView(R2.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R2.id.ivBack)
    ImageView ivBack;
    @BindView(R2.id.tvHeadTitle)
    TextView tvHeadTitle;
    @BindView(R2.id.ivTabAction)
    ImageView ivTabAction;
    @BindView(R2.id.bgListHeader)
    ImageView bgListHeader;
    @BindView(R2.id.ivHeadBackground)
    ImageView ivHeadBackground;
    @BindView(R2.id.ivRankIcon)
    ImageView ivRankIcon;
    @BindView(13775)
    ImageView bgView;
    @BindView(R2.id.tvRankTips)
    TextView tvRankTips;
    @BindView(R2.id.tvRankTitle)
    TextView tvRankTitle;
    @BindView(R2.id.group_behavior)
    FrameLayout groupBehavior;
    @BindView(R2.id.group_rank_list)
    LinearLayout groupRankList;
    private final List<HotRankTagListBean> legacyRankTagList = new ArrayList<>();
    /**
     * First-level tags in server order after market filtering; its indexes line up with the
     * tabPageIndicator tabs and with rankTips, rankIcons and rankBgResIds.
     */
    private final List<HotRankTagListBeanNew> rankTagListNew = new ArrayList<>();

    private HotStockListTabAdapter tabAdapter;
    /**
     * Maps each first-level key to its count of enabled second tags, refilled on every successful
     * fetch.
     */
    private HashMap<String, Integer> tagSizeMap = new HashMap<>();
    /**
     * Current page of stockRankVp, used as an index into the current first-level tag's
     * second_tags; reset to 0 after a fetch and clamped in selectTab.
     */
    private int secondTagIndex;
    /**
     * Tracks whether the collapsed title has been faded in, so each offset callback starts at most
     * one animation per state change.
     */
    private boolean titleVisible;
    /**
     * Stays 0 until measureAppBarHeight runs after layout; the offset listener does nothing while
     * it is 0.
     */
    private int appBarHeight;

    /**
     * Starts as the route extra, then holds the key of the second tag on screen; it is compared
     * with refresh events and put into the share link.
     */
    @Autowired(name = "initTagKey")
    public String initTagKey;

    @Autowired(name = "counter_id")
    public String counterId;

    /**
     * Route extra; locateInitialTab also accepts a second tag whose market equals this value.
     */
    @Autowired(name = "market")
    public String market;

    /**
     * Parallel arrays built by applyRankResources, with one slot per first-level tag, indexed the
     * same way as rankTagListNew.
     */
    private int[] rankBgResIds;
    private Drawable[] rankIcons;
    private String[] rankTips;
    /**
     * Radius for the four corner values passed to createCornerDrawable for the rank list
     * background.
     */
    private float cornerRadius = DensityUtils.dp2px(20.0F);


    @Override
    protected void initParams() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.market_activity_market_rank;
    }

    @Override
    protected void initViews() {
        SystemUiUtils.fitStatusBar(findViewById(R.id.group_root), true);
        // Registration lets setUpdateTime receive refresh events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // applySkin rebuilds the same drawable, so the colour follows skin changes.
        groupRankList.setBackground(DrawableUtils.createCornerDrawable(R.color.front_bg_color_1, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0));
        ivBack.setOnClickListener((v) -> {
            finish();
        });
        // The adapter gets counterId and the initial key now; its tag list only arrives in the
        // fetch callback.
        tabAdapter = new HotStockListTabAdapter(getSupportFragmentManager());
        tabAdapter.setCounterId(counterId);
        tabAdapter.setInitTagKey(initTagKey);
        stockRankVp.setAdapter(tabAdapter);

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });
        // On a swipe this records the page, redraws the header and loads the rank, then tells
        // FlingViewPager whether it is on the last page. For example, with 3 second tags position
        // 2 equals size-1, so the fling type is 2, while positions 0 and 1 give 1.
        stockRankVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                secondTagIndex = position;
                reloadSelectedRank();
                // reloadSelectedRank has just updated initTagKey, so findTabIndex here returns the
                // first-level tab that owns the selected page.
                int size = rankTagListNew.get(findTabIndex(initTagKey)).getSecond_tags().size();
                stockRankVp.syncIndex(secondTagIndex);
                stockRankVp.setFlingType(secondTagIndex == size - 1 ? 2 : 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // ViewPager keeps up to three pages on each side of the current one alive.
        stockRankVp.setOffscreenPageLimit(3);
        stockRankTb.setPagerAdapter(tabAdapter);
        stockRankTb.setOnTabChangeListener(this);
        // Keeps the stockRankTb highlight in step with swipes; onTabChanged handles the other
        // direction.
        stockRankVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                stockRankTb.setCurrentItem(position);
            }
        });

        fetchRankTags();

        // Posting defers measurement until the app bar has been laid out, when measured heights
        // are known.
        appBarLayout.post(this::measureAppBarHeight);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (appBarHeight == 0) return;
                // The title fades in once the bar is within 10 px of fully collapsed. With
                // appBarHeight 300, offset -295 gives 295 > 290 and shows it; -280 hides it and
                // slides it down by its own height. Exactly 290 changes nothing.
                if (Math.abs(verticalOffset) > (appBarHeight - 10) && !titleVisible) {
                    titleVisible = true;
                    tvHeadTitle.animate().alpha(1.f).translationY(0).start();
                } else if (Math.abs(verticalOffset) < (appBarHeight - 10) && titleVisible) {
                    titleVisible = false;
                    tvHeadTitle.animate().alpha(0.f).translationY(tvHeadTitle.getMeasuredHeight()).start();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Loads into the fragment at secondTagIndex, so callers must set secondTagIndex before calling
     * this.
     */
    private void loadRankFragment(String tabId, String market) {
        HotStockLBListFragment fragment = tabAdapter.getFragment(secondTagIndex);
        fragment.loadRank(tabId, true, market);
    }

    /**
     * Called by stockRankTb: logs the click under page id 20042 with the tab title, then moves the
     * pager, whose page listener does the loading.
     */
    @Override
    public void onTabChanged(int index) {
        String title = tabAdapter.getPageTitle(index).toString();
        LbTrackerManager.trackElementClick("20042", 1, title);
        stockRankVp.setCurrentItem(index);
    }

    /**
     * Switches the first-level tag. If that tag has no enabled second tags, the indicator still
     * moves but nothing is loaded. Otherwise the current page is kept when in range. For example,
     * being on page 3 and picking a tag with 2 second tags resets it to 0.
     */
    private void selectTab(int index) {
        tabPageIndicator.setCurrentItem(index);
        HotRankTagListBeanNew rankTagListBeanNew = rankTagListNew.get(index);
        if (rankTagListBeanNew.getSecond_tags().isEmpty()) {
            return;
        }
        if (rankTagListBeanNew.getSecond_tags().size() <= secondTagIndex) {
            secondTagIndex = 0;
            stockRankVp.setCurrentItem(0);
        }
        HotRankTagBeanNew rankTagNew = rankTagListBeanNew.getSecond_tags().get(secondTagIndex);
        marketName = rankTagListBeanNew.getSecond_tags().get(secondTagIndex).getName();
        tabAdapter.setSelectedTagKey(rankTagNew.getKey());
        // Reassigns the adapter to the strip after the selected key changes, so the strip is
        // rebuilt from the adapter.
        stockRankTb.setPagerAdapter(tabAdapter);

        // From here initTagKey names the shown second tag, which findTabIndex later uses to
        // recover this first-level tab.
        initTagKey = rankTagNew.getKey();
        int size = rankTagListBeanNew.getSecond_tags().size();
        stockRankVp.setFlingType(secondTagIndex == size - 1 ? 2 : 1);
        stockRankVp.syncIndex(secondTagIndex);
        updateHeader(rankTagListBeanNew, rankTagNew);
        loadRankFragment(rankTagNew.getKey(), rankTagNew.getMarket());
    }

    /**
     * Returns the index of a matching second tag inside its first-level tag, not a first-level
     * index, and sets marketName from it. It returns 0 when initTagKey is empty and -1 when
     * nothing matches. First-level tags that are null or have no second tags are skipped.
     */
    private int locateInitialTab() {
        if (TextUtils.isEmpty(initTagKey)) {
            return 0;
        }
        int index = -1;
        for (int i = 0; i < rankTagListNew.size(); i++) {
            if (rankTagListNew.get(i) == null || rankTagListNew.get(i).getSecond_tags() == null || rankTagListNew.get(i).getSecond_tags().size() == 0)
                continue;
            String key = normalizeTagKey(initTagKey);
            if (rankTagListNew.get(i).getKey().contains(key)) {
                List<HotRankTagBeanNew> tags = rankTagListNew.get(i).getSecond_tags();
                for (int k = 0; k < tags.size(); k++) {
                    // Either an exact key match or the same market as the route extra selects the
                    // tag; the first match in list order wins.
                    if (tags.get(k).getKey().equals(initTagKey) || tags.get(k).getMarket().equals(market)) {
                        index = k;
                        marketName = tags.get(index).getName();
                        tabAdapter.setMarketName(marketName);
                        return index;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Maps a canonical key to its localized title; any other value yields an empty string.
     */
    private String getTitleForKey(String v) {
        switch (v) {
            case WATCHLIST_HEAT_KEY:
                return getString(R.string.market_stock_attention_title);
            case TRADE_HEAT_KEY:
                return getString(R.string.market_hot_transaction_title);
            case DISCUSS_HEAT_KEY:
                return getString(R.string.market_circle_hot_comment_title);
            case HOT_ALL_KEY:
                return getString(R.string.market_hot_all_title);
            case HOT_UP_KEY:
                return getString(R.string.market_hot_up_title);
        }
        return "";
    }

    /**
     * Finds the first-level tab for a key. A tab matches when its key contains the normalized key,
     * or when one of its second tags has exactly this key. It returns 0, not -1, on an empty list
     * or no match. Because unknown keys normalize to the watchlist key, "xyz" picks the first tab
     * whose key contains ib_watchlist_heat.
     */
    private int findTabIndex(String tag) {
        if (rankTagListNew.size() == 0) {
            return 0;
        }
        String key = normalizeTagKey(tag);
        for (int i = 0; i < rankTagListNew.size(); i++) {
            if (rankTagListNew.get(i).getKey().contains(key)) {
                return i;
            }
            for (int k = 0; k < rankTagListNew.get(i).getSecond_tags().size(); k++) {
                if (rankTagListNew.get(i).getSecond_tags().get(k).getKey().equals(tag)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Substring tests run in order and the first hit wins, so "us_hot_up" becomes HOT_UP_KEY.
     * Null, empty or unrecognised input falls back to the watchlist key, which means the result is
     * always one of the five constants.
     */
    private String normalizeTagKey(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return WATCHLIST_HEAT_KEY;//额外处理 key 不在列表下的默认显示为热门关注
        } else if (tag.contains("watchlist_heat")) {
            return WATCHLIST_HEAT_KEY;
        } else if (tag.contains("discuss_heat")) {
            return DISCUSS_HEAT_KEY;
        } else if (tag.contains("trade_heat")) {
            return TRADE_HEAT_KEY;
        } else if (tag.contains("hot_all")) {
            return HOT_ALL_KEY;
        } else if (tag.contains("hot_up")) {
            return HOT_UP_KEY;
        }
        return WATCHLIST_HEAT_KEY;
    }

    /**
     * Rebuilds the three arrays sized to the current tag list. It must run before updateHeader
     * indexes them, and since normalizeTagKey always returns a handled key, every slot is filled.
     */
    private void applyRankResources() {
        rankTips = new String[rankTagListNew.size()];
        rankIcons = new Drawable[rankTagListNew.size()];
        rankBgResIds = new int[rankTagListNew.size()];
        for (int i = 0; i < rankTagListNew.size(); i++) {
            String key = normalizeTagKey(rankTagListNew.get(i).getKey());
            switch (key) {
                case WATCHLIST_HEAT_KEY:
                    rankTips[i] = getString(R.string.market_stock_attention_tips);
                    rankIcons[i] = getDrawable(R.mipmap.icon_hot_rank_attention);
                    rankBgResIds[i] = R.mipmap.icon_hot_rank_attention_bg;
                    break;
                case TRADE_HEAT_KEY:
                    rankTips[i] = getString(R.string.market_hot_transaction_tips);
                    rankIcons[i] = getDrawable(R.mipmap.icon_hot_rank_deals);
                    rankBgResIds[i] = R.mipmap.icon_hot_rank_deals_bg;
                    break;
                case DISCUSS_HEAT_KEY:
                    rankTips[i] = getString(R.string.market_circle_hot_comment_tips);
                    rankIcons[i] = getDrawable(R.mipmap.icon_hot_rank_discussion);
                    rankBgResIds[i] = R.mipmap.icon_hot_rank_discussion_bg;
                    break;
                case HOT_ALL_KEY:
                    rankTips[i] = getString(R.string.market_hot_all_tips);
                    rankIcons[i] = getDrawable(R.drawable.icon_hot_all);
                    rankBgResIds[i] = R.drawable.bg_market_rank_hot_all;
                    break;
                case HOT_UP_KEY:
                    rankTips[i] = getString(R.string.market_hot_up_tips);
                    rankIcons[i] = getDrawable(R.drawable.icon_hot_up);
                    rankBgResIds[i] = R.drawable.bg_market_rank_hot_up;
                    break;
            }
        }
    }

    private void setupTabs() {
        String[] tags = new String[rankTagListNew.size()];
        for (int i = 0; i < rankTagListNew.size(); i++) {
            tags[i] = rankTagListNew.get(i).getName();
        }
        // Picks the first-level tab from initTagKey; on the fetch path initTagKey has already been
        // defaulted when it was empty.
        int tabIndex = findTabIndex(initTagKey);
        tabPageIndicator.setCurrentItem(tabIndex);
        tabPageIndicator.setIndicatorTabs(Arrays.asList(tags));
        ivTabAction.setOnClickListener((v) -> {
            showTagDialog(tags, v);
        });
        HotRankTagListBeanNew rankTagListBeanNew = rankTagListNew.get(tabIndex);
        // secondTagIndex is 0 on the fetch path, so this needs the chosen tab to keep at least one
        // enabled second tag.
        HotRankTagBeanNew rankTagNew = rankTagListBeanNew.getSecond_tags().get(secondTagIndex);
        updateHeader(rankTagListBeanNew, rankTagNew);
        loadRankFragment(rankTagNew.getKey(), rankTagNew.getMarket());
        tabPageIndicator.setOnTabChangeListener(this::onTabPicked);
    }

    /**
     * Bridges the dialog's Kotlin callback, which expects a Unit result; it returns null.
     */
    private Unit onTagSelected(Integer i) {
        selectTab(i);
        return null;
    }

    private void showTagDialog(String[] tags, View v) {
        // The dialog opens with the current first-level index highlighted.
        new MarketRankTabDialog(v.getContext(), tabPageIndicator.getCurrentIndex(), Arrays.asList(tags)).setOnTabSelected(this::onTagSelected).Build().show();
    }

    private void onTabPicked(int index) {
        selectTab(index);
    }

    private void measureAppBarHeight() {
        // Measures the first child of the bar's first child, so this relies on that nesting in the
        // layout.
        appBarHeight = ((ViewGroup) appBarLayout.getChildAt(0)).getChildAt(0).getMeasuredHeight();
    }

    private void fetchRankTags() {
        ApiRequestHelper.request(2, MarketApi2.RelatedStockApi.Companion.getHotRankTagList().bindLifecycle(this), new RequestCallback2<FPageResult<HotRankTagListBeanNew>>() {
            @Override
            public void onReqSuccess(boolean fromCache, FPageResult<HotRankTagListBeanNew> hotRankTagListBeanFPageResult) {
                if (hotRankTagListBeanFPageResult != null) {
                    rankTagListNew.clear();
                    //剔除未选中市场的上市公司
                    for (int i = 0; i < hotRankTagListBeanFPageResult.getList().size(); i++) {
                        HotRankTagListBeanNew hotRankTagListBeanNew = hotRankTagListBeanFPageResult.getList().get(i);
                        List<HotRankTagBeanNew> rankTagBeanNewList = hotRankTagListBeanNew.getSecond_tags();
                        List<HotRankTagBeanNew> newSecondTag = new ArrayList<>();
                        for (int j = 0; j < rankTagBeanNewList.size(); j++) {
                            if (ConfigManager2.getInstance().isMarketEnabled(rankTagBeanNewList.get(j).getMarket()))
                                newSecondTag.add(rankTagBeanNewList.get(j));
                        }
                        hotRankTagListBeanNew.getSecond_tags().clear();
                        hotRankTagListBeanNew.getSecond_tags().addAll(newSecondTag);
                    }
                    rankTagListNew.addAll(hotRankTagListBeanFPageResult.getList());
                    // This runs before the empty-key default below, so an empty extra yields 0
                    // here.
                    int initialTab = locateInitialTab();
                    tabAdapter.setTagList(rankTagListNew);
                    // Without a route key, the first second tag of the first tab becomes the
                    // selection.
                    if (TextUtils.isEmpty(initTagKey) && rankTagListNew.size() > 0 && rankTagListNew.get(0).getSecond_tags().size() > 0) {
                        initTagKey = rankTagListNew.get(0).getSecond_tags().get(0).getKey();
                    }
                    tabAdapter.setSelectedTagKey(initTagKey);
                    for (HotRankTagListBeanNew rankTagListBeanNew : rankTagListNew) {
                        tagSizeMap.put(rankTagListBeanNew.getKey(), rankTagListBeanNew.getSecond_tags().size());
                    }

                    // initialTab is a second-tag index from locateInitialTab, or 0 when nothing
                    // matched.
                    if (initialTab != -1) {
                        stockRankTb.setCurrentItem(initialTab);
                    } else {
                        stockRankTb.setCurrentItem(0);
                    }
                    stockRankTb.setPagerAdapter(tabAdapter);
                    // Headers and the first load use second tag 0. Moving the pager afterwards
                    // fires onPageSelected when the page changes, which reloads with the located
                    // tag.
                    secondTagIndex = 0;
                    applyRankResources();
                    setupTabs();
                    if (initialTab != -1) {
                        stockRankVp.setCurrentItem(initialTab);
                    }
                }
            }
        });
    }

    @Override
    protected void setFitsSystemWindows() {
    }

    /**
     * Shares only when the current first-level and second-level indexes are both in range;
     * otherwise the tap does nothing.
     */
    private void showShareDialog() {
        int index = findTabIndex(initTagKey);
        if (index < rankTagListNew.size() && secondTagIndex < rankTagListNew.get(index).getSecond_tags().size()) {
            HotRankTagBeanNew rankTag = rankTagListNew.get(index).getSecond_tags().get(secondTagIndex);
            HotStockLBListFragment fragment = tabAdapter.getFragment(secondTagIndex);
            String title = "市场排行榜";
            ShareData shareData = ArticleTrackDataFactory.create(title, "股票", "");
            // The callbacks read header texts and initTagKey when the dialog asks for them, not
            // when it is created.
            new MarketRankShareDialog(shareData).setShareCallback(new MarketRankShareDialog.ShareCallback() {
                @Override
                public @NonNull
                String getRankTips() {
                    return tvRankTips.getText().toString();
                }

                @Override
                public @NonNull
                String getRankTitle() {
                    return tvRankTitle.getText().toString();
                }

                @Override
                public @NonNull
                View getBehaviorView() {
                    return groupBehavior;
                }

                @Override
                public @NonNull
                String getShareUrl() {
                    return String.format("lb://page/market/stock_hot_list?initTagKey=%s&counter_id=%s", initTagKey, counterId);
                }

                @Override
                public @NonNull
                String getRefreshTime() {
                    return tvRefreshTime.getText().toString();
                }

                @Override
                public @NonNull
                HotRankTagBeanNew getRankTag() {
                    return rankTag;
                }

                @Override
                public void onDialogShown() {
                    // Share mode is toggled only while the fragment is still attached to the
                    // activity.
                    if (!fragment.isAdded() || fragment.isDetached())
                        return;
                    fragment.setShareMode(true);
                }

                @Override
                public void onDialogHidden() {
                    if (!fragment.isAdded() || fragment.isDetached())
                        return;
                    fragment.setShareMode(false);
                }
            }).show(getSupportFragmentManager());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setUpdateTime(ChartViewIdManager event) {
        // Events for any key other than the one on screen are logged and ignored.
        if (!Objects.equals(initTagKey, event.getKey())) {
            LogUtils.i(LOG_TAG, "setUpdateTime initTagKey=" + initTagKey + " event.getKey=" + event.getKey());
            return;
        }
        DateFormat bj = new SimpleDateFormat("MM.dd HH:mm:ss", Locale.getDefault());
        bj.setTimeZone(TimeZone.getDefault());
        // The event time is in seconds; 1000L keeps the multiplication in long, so 90 becomes
        // 90000 ms before formatting in the default time zone.
        String time = bj.format(new Date(event.getTime() * 1000L));
        tvRefreshTime.setText(getString(R.string.market_rank_refresh_time) + "：" + time);
    }

    /**
     * Uses initTagKey, still the previous page's key, to find the first-level tab, then takes the
     * new page from secondTagIndex. updateHeader then replaces initTagKey with that page's key.
     */
    private void reloadSelectedRank() {
        int index = findTabIndex(initTagKey);
        HotRankTagListBeanNew rankTagListBeanNew = rankTagListNew.get(index);
        HotRankTagBeanNew rankTagNew = rankTagListBeanNew.getSecond_tags().get(secondTagIndex);
        updateHeader(rankTagListBeanNew, rankTagNew);
        loadRankFragment(rankTagNew.getKey(), rankTagNew.getMarket());
    }

    /**
     * Rewrites initTagKey and fills the icon, the three backgrounds and the tips from the arrays
     * at the first-level index.
     */
    private void updateHeader(HotRankTagListBeanNew rankTagListBeanNew, HotRankTagBeanNew rankTagNew) {
        initTagKey = rankTagNew.getKey();
        int index = findTabIndex(rankTagNew.getKey());
        if (index != -1) {
            String key = normalizeTagKey(rankTagNew.getKey());
            String rankTip = rankTips[index];
            Drawable drawable = rankIcons[index];
            ivRankIcon.setImageDrawable(drawable);
            ivHeadBackground.setImageResource(rankBgResIds[index]);
            bgView.setImageResource(rankBgResIds[index]);
            bgListHeader.setImageResource(rankBgResIds[index]);
            tvRankTips.setText(rankTip);
            // The title is the first-level name plus a suffix; outside Chinese, "Hot" becomes "Hot
            // Rankings".
            tvRankTitle.setText(String.format("%s%s", rankTagListBeanNew.getName(), LanguageUtils.isChinese() ? getString(R.string.market_find_rank) : " Rankings"));
        }
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // The null check skips the background when the view is not bound.
        if (null != groupRankList) {
            groupRankList.setBackground(DrawableUtils.createCornerDrawable(R.color.front_bg_color_1, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0));
        }
    }

    @Override
    public String getControlValue() {
        return null;
    }

    @Override
    public void setStayTrackerProperties(StayTrackerProperties stayTrackerProperties) {
        stayTrackerProperties.pageName = getSensorPageName();
    }

    @Override
    public String getPageId() {
        // Matches the id used for tab-click tracking in onTabChanged.
        return "20042";
    }

    @Override
    public String getSensorPageName() {
        return "lb_market_stock_hot_list";
    }

}
