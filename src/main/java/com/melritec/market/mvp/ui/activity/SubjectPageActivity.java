/*
 * Shows theme lists as tabbed pages: SubjectTabAdapter supplies SubjectBaseFragment pages to a
 * ViewPager, which is kept in step with a TabPageIndicator. The starting page is the "curPos"
 * extra, or 0 by default. currentFragment follows the selected page through page selections and
 * tab changes, so the title bar's right button can refresh it. Page selections are tracked as
 * "stock" for the first page and "ETF" for any other.
 */
package com.melritec.market.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.android.libui.tab.TabPageIndicator;
import com.melritec.common.base.FBaseTrackActivity;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.mvp.ui.adapter.SubjectTabAdapter;
import com.melritec.market.mvp.ui.fragment.SubjectBaseFragment;

/**
 * 主题列表界面
 */
@Route(path = "/discovery/topic_list")
public class SubjectPageActivity extends FBaseTrackActivity implements TabPageIndicator.TabChangeListener {

    @BindView(R2.id.stock_rank_vp)
    ViewPager stockRankVp;
    @BindView(R2.id.custom_title_bar)
    CustomTitleBar customTitleBar;
    @BindView(R2.id.stock_rank_tb)
    TabPageIndicator stockRankTb;

    private SubjectTabAdapter tabAdapter;
    /**
     * Taken from getFragment at the start position, then on each page selection and tab change.
     * The refresh button skips it while it is null.
     */
    private SubjectBaseFragment currentFragment;

    private int currentPos;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SubjectPageActivity.class);
        context.startActivity(intent);
    }

    /**
     * curPos picks the tab the screen opens on.
     */
    public static void startActivity(Context context, int curPos) {
        Intent intent = new Intent(context, SubjectPageActivity.class);
        intent.putExtra("curPos", curPos);
        context.startActivity(intent);
    }

    /**
     * 控件配置值
     */
    @Override
    public String getControlValue() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.market_activity_subject_group;
    }

    /**
     * 获取埋点页面id
     */
    @Override
    public String getPageId() {
        return "20003";
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Defaults to 0 when the extra is missing. A null intent also leaves it at 0.
        currentPos = intent.getIntExtra("curPos", 0);
    }

    @Override
    protected void initViews() {
        customTitleBar.getTitleBarLeftBtn().setOnClickListener((v) -> {
            finish();
            onBackClickTrack();
        });
        customTitleBar.getTitleBarRightBtn().setOnClickListener(v -> {
            if (currentFragment != null) {
                currentFragment.refresh();
            }
            // The click is tracked even when there was no fragment to refresh.
            LbTrackerManager.trackClick("20003", 1);
        });
        tabAdapter = new SubjectTabAdapter(getSupportFragmentManager(), this);
        stockRankVp.setAdapter(tabAdapter);
        // Set here before any page change. When curPos is 0 the pager is already on that page, so
        // onPageSelected may not fire to set it.
        currentFragment = tabAdapter.getFragment(currentPos);
        stockRankVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPos = position;
                currentFragment = tabAdapter.getFragment(currentPos);
                // For example, position 0 tracks "stock", and positions 1 and 2 track "ETF".
                if (position == 0) {
                    LbTrackerManager.trackClickWithValue("20003", 2, "stock");
                } else {
                    LbTrackerManager.trackClickWithValue("20003", 2, "ETF");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Keeps three pages on each side alive, so switching tabs doesn't rebuild fragments.
        stockRankVp.setOffscreenPageLimit(3);
        stockRankTb.setPagerAdapter(tabAdapter);
        stockRankTb.setOnTabChangeListener(this);
        // Moves the indicator when the user swipes; onTabChanged covers the other direction.
        stockRankVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                stockRankTb.setCurrentItem(i);
            }
        });
        // Jumps to the start page without animation.
        stockRankVp.setCurrentItem(currentPos, false);
    }

    @Override
    public void onTabChanged(int currPos) {
        stockRankVp.setCurrentItem(currPos);
        // Sets currentFragment directly, in addition to any onPageSelected call that the page
        // change triggers.
        currentFragment = tabAdapter.getFragment(currPos);
    }
}
