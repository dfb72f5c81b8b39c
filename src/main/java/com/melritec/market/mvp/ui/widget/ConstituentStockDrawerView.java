/*
 * Builds a pull-up drawer that pairs a tab indicator with a ViewPager of per-stock pages, such as
 * ranked constituent lists, a hot stock list, news and comments. One of the two data setters
 * stores the host's fragment manager, drawer layout and stock identifiers, then requests concept
 * ranks. The reply, or a failure, fills the shared tab title and key lists, and setBasicsData then
 * builds the adapter and wires tab, page and drawer listeners. The drawer's state changes drive
 * background recoloring and tracking events. The comment tab's red dot is set from a comment count
 * request and cleared when that tab is touched.
 */
package com.melritec.market.mvp.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melritec.android.libui.drawer.DrawerLayoutScrollView;
import com.melritec.android.libui.drawer.VerticalDrawerLayout;
import com.melritec.android.libui.tab.TabPageIndicator;
import com.melritec.android.mdcomment.export.api.CommentApi;
import com.melritec.common.manager.ConfigManager;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.listener.LazyLoadable;
import com.melritec.core.uitls.JsonUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.api.MarketApi2;
import com.melritec.market.mvp.model.ConceptRanksModel;
import com.melritec.market.mvp.model.ConceptRanksTagModel;
import com.melritec.market.mvp.ui.fragment.ConstituentStockFragment;
import com.melritec.market.mvp.ui.fragment.HotStockFragment;
import com.melritec.market.mvp.ui.fragment.StockEnterpriseDistributionFragment;

import java.util.ArrayList;
import java.util.List;

import callback.RequestCallback;

import org.jetbrains.annotations.NotNull;

import skin.support.content.res.SkinCompatResources;

@SuppressLint("NonConstantResourceId")
public class ConstituentStockDrawerView extends LinearLayout {

    @BindView(R2.id.tab_page_indicator)
    TabPageIndicator tabPageIndicator;
    @BindView(R2.id.viewpager)
    ViewPager viewpager;
    @BindView(R2.id.rl_indicator)
    View rlIndicator;
    private FragmentManager fragmentManager;

    private String symbol;

    private String counterId;

    private String stockName;


    /**
     * Parallel to tabKeys, so index i of both lists describes the same tab. The adapter holds
     * these same list objects, so refilling them changes its page count.
     */
    private final List<String> tabTitles = new ArrayList<>();

    /**
     * Keys pick the fragment built for each tab; the "information" and "comments" keys are always
     * the last two entries after any refill.
     */
    private final List<String> tabKeys = new ArrayList<>();

    private DrawerPagerAdapter pagerAdapter;
    /**
     * Page to open once the adapter is attached; -1 means none, and the pager then stays on page
     * 0.
     */
    private int activatedIndex = -1;

    private VerticalDrawerLayout drawerLayout;
    private final boolean enabled = false;

    /**
     * Holds TYPE_HOT (0) until a data setter runs; it selects the comment type, tracking event ids
     * and fragment routing.
     */
    private int drawerType;
    public static final int TYPE_HOT = 0;
    public static final int TYPE_NONTIONBOARD = 1;
    private DrawerLayoutScrollView scrollView;

    public ConstituentStockDrawerView(Context context) {
        this(context, null);
    }

    public ConstituentStockDrawerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstituentStockDrawerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    /**
     * Fallback when concept ranks are missing or the request fails: only the news and comments
     * tabs remain. On first load pagerAdapter is still null, so no notify happens.
     */
    private void populateDefaultTabs() {
        tabTitles.clear();
        tabKeys.clear();
        tabTitles.add(getContext().getString(R.string.market_information));
        tabKeys.add("information");
        tabTitles.add(getContext().getString(R.string.common_comments));
        tabKeys.add("comments");
        if (null != pagerAdapter) {
            pagerAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Both outcomes end in setBasicsData, so the pager and its listeners exist only after this
     * request returns. The host must call a data setter before any tab or page is used.
     */
    private void fetchConceptRanks(String consParam) {
        MarketApi2.RelatedStockApi
                .Companion.getConceptRanks(consParam, "", "", "", 0, 5, "", "", ConfigManager.getInstance()
                        .getRankingOption()).enqueue(new RequestCallback<ConceptRanksModel>() {
            @Override
            public void onReqSuccess(ConceptRanksModel data) {
                if (null != data && null != data.getAddition_tabs()) {
                    populateTabs(data.getAddition_tabs());
                    setBasicsData();
                } else {
                    populateDefaultTabs();
                    setBasicsData();
                }
            }

            @Override
            public void onReqFailed(int code, String msg) {
                populateDefaultTabs();
                setBasicsData();
            }
        });
    }

    /**
     * Finds the "comments" key's position and asks for the comment count of this symbol. Example:
     * keys [k1, k2, information, comments] give index 3. The drawer type picks "Hot" or "Concept"
     * as the comment type.
     */
    private void refreshCommentRedDot() {
        int tabIndex = -1;
        for (int i = 0; i < tabKeys.size(); i++) {
            if (tabKeys.get(i).equals("comments")) {
                tabIndex = i;
                break;
            }
        }
        if (tabIndex >= 0) {
            String hotType = drawerType == 0 ? "Hot" : "Concept";
            int finalTabIndex = tabIndex;
            CommentApi.ShareTaskRequests.fetchCommentCount(hotType, symbol).enqueue(new RequestCallback<Object>() {
                @Override
                public void onReqSuccess(Object data) {
                    // The untyped reply is turned into JSON and then a map, and its "count" entry
                    // is read as a String and parsed. The dot is only ever shown here; onTabTouch
                    // clears it.
                    int c = NumberUtils2.parseInt((String) JsonUtils.toMap(JsonUtils.toJson(data))
                            .get("count"));
                    if (c > 0) {
                        tabPageIndicator.setTabRedVisible(finalTabIndex, true);
                    }
                }

                @Override
                public void onReqFailed(int code, String msg) {

                }
            });
        }
    }

    /**
     * Server tabs come first in server order, followed by the fixed news and comments tabs. If
     * several items are activated, the last one wins. If none is, activatedIndex keeps its earlier
     * value.
     */
    private void populateTabs(List<ConceptRanksTagModel> additionTabs) {
        tabTitles.clear();
        tabKeys.clear();
        for (int i = 0; i < additionTabs.size(); i++) {
            ConceptRanksTagModel item = additionTabs.get(i);
            tabTitles.add(item.getTitle());
            tabKeys.add(item.getKey());
            if (item.isActivated()) {
                activatedIndex = i;
            }
        }

        tabTitles.add(getContext().getString(R.string.market_information));
        tabKeys.add("information");
        tabTitles.add(getContext().getString(R.string.common_comments));
        tabKeys.add("comments");
        if (null != pagerAdapter) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * attachToRoot is true, so the layout's views become children of this LinearLayout, and
     * ButterKnife can then bind them from this view.
     */
    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.market_layout_stock_drawer_view, this, true);
        setOrientation(VERTICAL);
        ButterKnife.bind(this, this);
    }

    /**
     * Colors are read through the skin library on each open, so the indicator row and pager use
     * the active skin's background.
     */
    public void onDrawerOpen() {
        rlIndicator.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.front_bg_color_1));
        viewpager.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.front_bg_color_1));
    }

    public void onDrawerClose() {
    }

    /**
     * The second parameter is the indicator's selected tab, not the field of the same name.
     * Touching the selected tab again lets a LazyLoadable page react through onReselected.
     * Switching to the comments tab scrolls the outer scroll view to its middle, when one was set.
     * Any touch clears that tab's red dot.
     */
    private void onTabTouch(int index, int activatedIndex) {
        if (activatedIndex == index) {
            // getItem returns the adapter's cached fragment for this position, creating it if
            // needed.
            Fragment fragment = pagerAdapter.getItem(index);
            if (fragment instanceof LazyLoadable) {
                ((LazyLoadable) fragment).onReselected();
            }
        }
        if (activatedIndex != index && "comments".equals(tabKeys.get(index))) {
            if (scrollView != null) {
                scrollView.scrollToMiddle();
            }
        }
        tabPageIndicator.setTabRedVisible(index, false);

    }

    private void selectPage(int index) {
        viewpager.setCurrentItem(index);
    }

    /**
     * Reads the outer tab lists directly rather than copies, so getCount follows their current
     * size.
     */
    class DrawerPagerAdapter extends FragmentPagerAdapter {

        private final List<String> tabTitles;

        private final List<String> tabKeys;

        private final VerticalDrawerLayout drawerLayout;

        /**
         * Fragments cached by position for the adapter's lifetime, so each tab's fragment is
         * created only once.
         */
        private SparseArray<Fragment> fragments;

        public DrawerPagerAdapter(FragmentManager fm, VerticalDrawerLayout drawerLayout,
                                  List<String> tabTitles, List<String> tabKeys) {
            super(fm);
            this.drawerLayout = drawerLayout;
            this.tabTitles = tabTitles;
            this.tabKeys = tabKeys;
        }

        @Override
        public int getCount() {
            return tabTitles == null ? 0 : tabTitles.size();
        }

        @Override
        public Fragment getItem(int i) {
            return getFragmentEnsureExist(i);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        /**
         * The cache is created lazily, sized to the tab count at first use. A position that is
         * already filled returns its stored fragment even if the key at that position has since
         * changed.
         */
        private Fragment getFragmentEnsureExist(int position) {
            if (fragments == null) {
                fragments = new SparseArray<>(tabTitles.size());
            }
            if (fragments.get(position) == null) {
                Fragment fragment = createFragment(tabKeys.get(position));
                fragments.put(position, fragment);
                return fragment;
            } else {
                return fragments.get(position);
            }
        }

        /**
         * Key routing: "information" becomes the news page and
         * "StockEnterpriseDistributionFragment" the distribution page. Every other key, "comments"
         * included, is decided by drawerType. For the hot type, "0" is the hot stock list and
         * anything else is the comment page. For other types, "comments" is the comment page and
         * anything else is ConstituentStockFragment.
         */
        protected Fragment createFragment(String key) {
            if ("information".equals(key)) {
                // counterId must be non-null here, since its hashCode is taken. The last argument
                // appends that hash, giving a separate identifier per counter.
                return (Fragment) ServiceRouter.INSTANCE.newsListFragment(
                        "Post",
                        "stock_news",
                        null,
                        counterId,
                        "market_hot_news".concat(counterId.hashCode() + "")
                ).navigation();
            } else if ("StockEnterpriseDistributionFragment".equals(key)) {
                return StockEnterpriseDistributionFragment.newInstance(stockName, counterId, symbol);
            }
            if (drawerType == TYPE_HOT) {
                if (key.equals("0")) {
                    return HotStockFragment.newInstance(counterId, drawerType, key);
                } else {
                    return (Fragment) ServiceRouter.INSTANCE.commentFragment("Hot", counterId).navigation();
                }

            } else {
                if ("comments".equals(key)) {
                    return (Fragment) ServiceRouter.INSTANCE.commentFragment("Concept", counterId).navigation();
                }
                return ConstituentStockFragment.newInstance(counterId, drawerType, key);
            }

        }
    }

    /**
     * Tracks before toggling, so the label reflects the state being left: the open branch sends
     * one label and the closed branch the other. Each drawer type has its own event id. Nothing
     * happens before a data setter has supplied the drawer layout.
     */
    @OnClick(R2.id.iv_arrow)
    public void onViewClicked() {
        if (null == drawerLayout) {
            return;
        }
        if (drawerLayout.isOpenDrawer()) {
            if (TYPE_NONTIONBOARD == drawerType) {
                LbTrackerManager.track("20029", 18, "收起");
            } else {
                LbTrackerManager.track("20020", 19, "收起");
            }

        } else {
            if (TYPE_NONTIONBOARD == drawerType) {
                LbTrackerManager.track("20029", 18, "展开");
            } else {
                LbTrackerManager.track("20020", 19, "展开");
            }
        }

        drawerLayout.toggleDrawer();
    }


    /**
     * Creates a new adapter over the shared lists each time it runs, then links the indicator and
     * pager both ways. Tab changes move the pager, and page changes move the indicator and send a
     * tracking event with the tab title.
     */
    public void setBasicsData() {
        pagerAdapter = new DrawerPagerAdapter(fragmentManager,
                drawerLayout,
                tabTitles, tabKeys);

        // Replaced right away by the listener set below
        tabPageIndicator.setOnTabTouchListener(new TabPageIndicator.TabTouchListener() {
            @Override
            public void onTabTouch(int touchedTabIndex, int selectedTabIndex) {
                drawerLayout.openDrawer();
            }
        });

        tabPageIndicator.setOnTabTouchListener((i, i1) -> onTabTouch(i, i1));

        tabPageIndicator.setOnTabChangeListener(i -> selectPage(i));
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                tabPageIndicator.setCurrentItem(position);
                if (TYPE_NONTIONBOARD == drawerType) {
                    LbTrackerManager.track("20029", 17, tabTitles.get(position));
                } else {
                    LbTrackerManager.track("20020", 18, tabTitles.get(position));
                }
            }
        });
        // Keeps up to three pages on each side alive, so switching among nearby tabs keeps their
        // fragments' views.
        viewpager.setOffscreenPageLimit(3);
        tabPageIndicator.setPagerAdapter(pagerAdapter);
        viewpager.setAdapter(pagerAdapter);
        // This runs after setAdapter, because ViewPager ignores setCurrentItem while it has no
        // adapter.
        if (activatedIndex != -1) {
            viewpager.setCurrentItem(activatedIndex);
        }

        drawerLayout.addOnStatusChangeListener(new VerticalDrawerLayout.StatusChangeListener() {
            @Override
            public void onSlideFinished() {
                if (drawerLayout.isFollowingScroll()) {
                    onDrawerOpen();
                }
            }

            @Override
            public void onScrolled(int valueY) {
                // The drawer counts as closed only at the offset equal to its measured height
                // minus its visible height. Example: height 1200 and visible height 200 mean
                // closed at 1000; any other offset repaints as open.
                if (valueY == (drawerLayout.getMeasuredHeight() - drawerLayout.getVisHeight())) {
                    onDrawerClose();
                } else {
                    onDrawerOpen();
                }
            }

            @Override
            public void onOpen() {
                if (TYPE_NONTIONBOARD == drawerType) {
                    LbTrackerManager.track("20029", 19, "展开");
                } else {
                    LbTrackerManager.track("20020", 20, "展开");
                }
                onDrawerOpen();
            }

            @Override
            public void onClose() {
                if (TYPE_NONTIONBOARD == drawerType) {
                    LbTrackerManager.track("20029", 19, "收起");
                } else {
                    LbTrackerManager.track("20020", 20, "收起");
                }
                onDrawerClose();
            }
        });
        // The red dot lookup runs after the tab keys are final, so the comments position it finds
        // matches the adapter's pages.
        refreshCommentRedDot();
        onDrawerClose();
    }


    /**
     * Stores the context that fragments and tracking read later, then starts the tab fetch. The
     * symbol is also sent with the comment count request.
     */
    public void setHotData(FragmentManager supportFragmentManager, VerticalDrawerLayout drawerLayout, String symbolFirst, String counterId, String stockName) {
        this.drawerType = TYPE_HOT;
        this.drawerLayout = drawerLayout;
        this.fragmentManager = supportFragmentManager;
        this.symbol = symbolFirst;
        this.counterId = counterId;
        this.stockName = stockName;
        fetchConceptRanks(symbolFirst);

    }

    /**
     * Matches setHotData except that it sets the drawer type to TYPE_NONTIONBOARD.
     */
    public void setNotionBoardData(FragmentManager supportFragmentManager, VerticalDrawerLayout drawerLayout, String symbolFirst, String counterId, String stockName, boolean isStartFragment) {
        this.drawerType = TYPE_NONTIONBOARD;
        this.drawerLayout = drawerLayout;
        this.fragmentManager = supportFragmentManager;
        this.symbol = symbolFirst;
        this.counterId = counterId;
        this.stockName = stockName;
        fetchConceptRanks(symbolFirst);
    }


    /**
     * Optional; onTabTouch scrolls it only when it is not null.
     */
    public void setScrollView(@NotNull DrawerLayoutScrollView scrollView) {
        this.scrollView = scrollView;
    }
}
