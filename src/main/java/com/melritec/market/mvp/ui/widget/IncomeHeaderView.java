/*
 * Shows the column header for a financial-statement table: it inflates its layout, binds the child
 * views and shows up to five period titles, a currency label, the yoy and empty toggles, and a
 * two-tab switch. Its state is shared through an activity-scoped EventViewModel whose LiveData
 * maps are keyed by channelKey. Clicks post new values into those maps, and the observers
 * registered in bindViewModel apply each value back to this view and forward it to the
 * IncomeHeaderCallback. setData must run first, so that the key is set and every LiveData entry
 * exists before anything posts to it. setYears then fills the titles and the arrow visibility from
 * the statement list.
 */
package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.melritec.common.base.FixedIds;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.market.FinancialTimeChoseViewNew;
import com.melritec.market.mvvm.entity.StatementModel;
import com.melritec.market.mvvm.viewmodel.EventViewModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import global.longbridge.libpierui.widget.LBHorizontalScrollView;

import java.util.Arrays;
import java.util.List;

import skin.support.constraint.SkinCompatConstraintLayout;
import skin.support.content.res.SkinCompatResources;
public class IncomeHeaderView extends SkinCompatConstraintLayout {
    @BindView(10004)
    IncomeHeaderInnerView incomeHeaderInnerView;
    @BindView(10397)
    LinearLayout llData;
    @BindView(11707)
    LBHorizontalScrollView horizontalScrollView;
    @BindView(10038)
    public ImageView ivLeft;
    @BindView(10106)
    public ImageView ivRight;
    @BindView(11564)
    public TabLayout switchView;
    @BindView(12382)
    TextView tvCurrency;
    @BindView(13702)
    TextView tvYoy;
    @BindView(12479)
    TextView tvEmptyShow;
    @BindView(13821)
    View switchViewContainer;
    /**
     * Receives all four state changes (yoy, empty, period, chart), not only yoy, and each one only
     * after the value comes back through LiveData.
     */
    private IncomeHeaderCallback yoyListener;
    /**
     * Last list passed to setYears, stored even when it is empty, so that onShowChatChanged can
     * replay it after a tab change; clear() drops it.
     */
    private List<StatementModel> statements;

    private EventViewModel eventViewModel;
    /**
     * Index into periodKeys; initSoft leaves it unchanged when the key is not found, so an unknown
     * key keeps the previous selection (0 at first).
     */
    private int selectedPeriodIndex;
    private Context context;
    private LBHorizontalScrollView.OnMyScrollChangeListener scrollChangeListener;
    private boolean showChat = false;

    @BindView(12926)
    FinancialTimeChoseViewNew ftNew;

    private final int firstIndex = 0;
    private final int secondIndex = 1;
    /**
     * The order matters: ftNew shows the keys in this order, and onPeriodSelected maps a posted
     * index back with get(index), for example 1 -> "qf".
     */
    private final List<String> periodKeys = Arrays.asList("cumul", "qf", "af", "saf", "3q", "q1", "q2", "q3", "q4");

    @BindView(12152)
    TextView tvTitle1;
    @BindView(12159)
    TextView tvTitle2;
    @BindView(12167)
    TextView tvTitle3;
    @BindView(12169)
    TextView tvTitle4;
    @BindView(12170)
    TextView tvTitle5;

    /**
     * Empty until a report type arrives; getPeriodTitle and refreshData branch on it, and an empty
     * value matches none of their special cases.
     */
    public String mReportType = "";
    private String channelKey = "";
    /**
     * Both flags are flipped locally on click and then overwritten by whatever value the LiveData
     * delivers; applySkin redraws their icons from them.
     */
    private boolean yoyChecked = true;
    private boolean emptyChecked = false;

    public IncomeHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        DensityUtils.init(context);
        // Attaching to this view makes the inflated views its children, which
        // ButterKnife.bind(this, this) then searches, so the bound fields exist before any
        // listener below is set.
        LayoutInflater.from(context)
                .inflate(R.layout.fragment_income_head, this, true);
        FixedIds.apply(this);
        ButterKnife.bind(this, this);
        IncomeHeaderView parent = this;
        // Routes every scroll of the table header to onScrollChanged, which shows or hides the two
        // arrows.
        horizontalScrollView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            parent.onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
        });

        ivLeft.setOnClickListener(v -> parent.scrollToStart(v));
        ivRight.setOnClickListener(v -> parent.scrollToEnd(v));
        setScrollVisible(VISIBLE);
        initTabs();
    }

    /**
     * Observer of emptyEvents for this key: it stores the value, redraws the checkbox icon and
     * notifies the callback.
     */
    private void onEmptyChanged(Boolean aBoolean) {
        emptyChecked = aBoolean;
        updateEmptyIcon(aBoolean);
        if (yoyListener != null) {
            yoyListener.onEmptyStateChanged(aBoolean);
        }
    }

    /**
     * Observer of periodEvents: for example index 1 gives "qf", which switches tvYoy to the
     * growth-rate label; the callback receives the key, not the index.
     */
    private void onPeriodSelected(Integer index) {
        mReportType = periodKeys.get(index);
        refreshData();
        if (yoyListener != null) {
            yoyListener.onPeriodChanged(mReportType);
        }
    }

    /**
     * 102dp does two jobs: it is the scroll offset past which the left arrow appears, and the
     * per-column step used to compute maxScrollX in setYears.
     */
    private int scrollThreshold = DensityUtils.dp(102.0F);
    /**
     * -1 means setYears has not run with data yet; until then scrolling leaves the arrows alone.
     */
    private int maxScrollX = -1;

    /**
     * Example with 5 statements: maxScrollX = 2 × threshold, so scrolling past 1 × threshold shows
     * the left arrow and past 2 × threshold hides the right one. With fewer than 3 statements
     * maxScrollX is 0 or negative, so any positive scroll hides the right arrow.
     */
    private void onScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (maxScrollX != -1) {
            if (scrollX > scrollThreshold) {
                ivLeft.setVisibility(View.VISIBLE);
            } else {
                ivLeft.setVisibility(View.INVISIBLE);
            }
            if (scrollX > maxScrollX) {
                ivRight.setVisibility(View.INVISIBLE);
            } else {
                ivRight.setVisibility(View.VISIBLE);
            }
        }
    }

    @SensorsDataInstrumented
    private void scrollToStart(View view) {
        horizontalScrollView.scrollTo(0, 0);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void scrollToEnd(View view) {
        // Uses the scroll view's own measured width as the target x, to reach the far end of the
        // row.
        horizontalScrollView.scrollTo(horizontalScrollView.getMeasuredWidth(), 0);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onYoyClick(String channelKey, View view) {
        // The flag flips here, but the icon changes only when the posted value comes back through
        // onYoyChanged; postValue delivers it later on the main thread.
        yoyChecked = !yoyChecked;
        if (eventViewModel != null) {
            eventViewModel.yoyEvents.get(channelKey).postValue(yoyChecked);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onEmptyClick(String channelKey, View view) {
        emptyChecked = !emptyChecked;
        if (eventViewModel != null) {
            eventViewModel.emptyEvents.get(channelKey).postValue(emptyChecked);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * A null model leaves the view as it was. The period title is a format string filled with the
     * year, so an empty title gives an empty text.
     */
    private void bindTitle(TextView titleView, StatementModel model) {
        if (model != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(String.format(getPeriodTitle(model.getFf_period()), model.getFf_year()));
        }
    }

    /**
     * Static accessors used by the anonymous tab listener in initTabs.
     */
    static String getKey(IncomeHeaderView incomeHeaderView) {
        return incomeHeaderView.channelKey;
    }

    static EventViewModel getViewModel(IncomeHeaderView incomeHeaderView) {
        return incomeHeaderView.eventViewModel;
    }

    /**
     * The report type wins over ff_period: "af", "saf" and "3q" each give one fixed title whatever
     * the quarter. Otherwise ff_period "1"–"4" picks a quarter title, for example mReportType "qf"
     * with ff_period "3" gives market_three_quarter_report, and any other value gives "".
     */
    private String getPeriodTitle(String ff_period) {
        if ("af".equalsIgnoreCase(mReportType)) {
            return getResources().getString(R.string.market_four_quarter_report);
        } else if ("saf".equalsIgnoreCase(mReportType)) {
            return getResources().getString(R.string.market_second_quarter_report);
        } else if ("3q".equalsIgnoreCase(mReportType)) {
            return getResources().getString(R.string.market_three_quarter_report_9m);
        }
        switch (ff_period) {
            case "1":
                return getResources().getString(R.string.market_first_quarter_report);
            case "2":
                return getResources().getString(R.string.market_signal_quarter_two_report);
            case "3":
                return getResources().getString(R.string.market_three_quarter_report);
            case "4":
                return getResources().getString(R.string.market_signal_quarter_four_report);
            default:
                return "";
        }
    }

    private void updateCurrencyText() {
        // Produces "label：currency" with a full-width colon; the currency is looked up from
        // channelKey, so it is meaningful only after setData.
        tvCurrency.setText(String.format("%s：%s", getResources().getString(R.string.market_currency),QuoteUtils.getCurrencyByCounterId(channelKey)));
    }

    /**
     * Only "qf" gets the growth-rate label; every other report type, including "", gets the
     * percent label.
     */
    private void refreshData() {
        if ("qf".equals(mReportType)) {
            tvYoy.setText(R.string.market_growth_rate);
        } else {
            tvYoy.setText(R.string.market_percent_financial);
        }
    }


    private void updateEmptyIcon(boolean aBoolean) {
        Drawable drawable = SkinCompatResources.getDrawable(getContext(), aBoolean ? R.mipmap.check_bg_checked2 : R.mipmap.check_bg_un_checked2);
        // setCompoundDrawables draws with the drawable's own bounds, so without these the icon
        // would have no size; it is a 16dp square on the right-hand side.
        drawable.setBounds(0, 0, DensityUtils.dp(16.0F), DensityUtils.dp(16.0F));
        tvEmptyShow.setCompoundDrawables(null, null, drawable, null);
    }

    public void setClickYoyListener(IncomeHeaderCallback yoyListener) {
        this.yoyListener = yoyListener;
    }

    //同比（/环比）
    private void updateYoyIcon(boolean aBoolean) {
        Drawable drawable = SkinCompatResources.getDrawable(getContext(), aBoolean ? R.mipmap.check_bg_checked2 : R.mipmap.check_bg_un_checked2);
        drawable.setBounds(0, 0, DensityUtils.dp(16.0F), DensityUtils.dp(16.0F));
        tvYoy.setCompoundDrawables(null, null, drawable, null);
    }

    private void setScrollVisible(int visible) {
        ivLeft.setVisibility(visible);
        ivRight.setVisibility(visible);
        horizontalScrollView.setVisibility(visible);
    }

    private void initTabs() {
        // The selected-tab indicator is a 24dp-high rounded drawable behind the active tab's icon.
        Drawable chooseDrawable = SkinCompatResources.getDrawable(getContext(), R.drawable.sp_rect_front_bg_color1_rall);
        switchView.setSelectedTabIndicator(chooseDrawable);
        switchView.setSelectedTabIndicatorColor(SkinCompatResources.getColor(getContext(), R.color.front_bg_color_1));
        switchView.setSelectedTabIndicatorHeight(DensityUtils.dp(24.0F));
        switchView.invalidate();
        // Builds exactly two image tabs: position 0 uses the left drawable and position 1 the
        // right drawable.
        for (int i = 0; i < 2; i++) {
            int drawableId = i == 0 ? R.drawable.market_income_header_switch_left : R.drawable.market_income_header_switch_right;
            TabLayout.Tab tab = this.switchView.newTab();
            ImageView v = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.market_income_header_switch, switchView, false);
            v.setImageDrawable(SkinCompatResources.getDrawable(getContext(), drawableId));
            tab.setCustomView(v);
            this.switchView.addTab(tab);
        }
        this.switchView.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 1 posts true to chartEvents for the current key, and position 0 posts
                // false. Before setData binds the view model, only the empty toggle's visibility
                // changes.
                boolean s = tab.getPosition() == 1;

                if (getViewModel(IncomeHeaderView.this) != null) {
                    MutableLiveData<Boolean> emptyLiveData = getViewModel(IncomeHeaderView.this).chartEvents.get(getKey(IncomeHeaderView.this));
                    if (emptyLiveData != null) {
                        // The observer answers with onShowChatChanged, which selects this same tab
                        // again. Selecting the tab that is already selected fires onTabReselected,
                        // which is empty, so the round trip stops there.
                        emptyLiveData.postValue(s);
                    }
                }
                tvEmptyShow.setVisibility(s ? INVISIBLE : VISIBLE);
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        switchViewContainer.setOnClickListener(v -> onSwitchClick(v));
    }

    /**
     * An index outside the array returns the same array. Otherwise it returns a copy one element
     * shorter, for example ["a","b","c"] with index 1 gives ["a","c"]; for the last index the
     * second copy is skipped.
     */
    public String[] delElement(String[] array, int index) {
        int element_count = array.length;
        if (index < 0 || index >= element_count) {

            return array;
        } else {
            String[] newArr = new String[array.length - 1];
            System.arraycopy(array, 0, newArr, 0, index);
            if (index < element_count - 1) {
                System.arraycopy(array, index + 1, newArr, index, newArr.length - index);
            }
            return newArr;
        }
    }


    /**
     * Points ftNew at the key's position. Its listener posts the choice rather than applying it,
     * so the period reaches this view, and any other header sharing the key, through
     * onPeriodSelected.
     */
    public void initSoft(String key) {
        for (int i = 0; i < periodKeys.size(); i++) {
            String periodKey = periodKeys.get(i);
            if (periodKey.equals(key)) {
                selectedPeriodIndex = i;
                break;
            }
        }
        ftNew.setData(periodKeys, selectedPeriodIndex);
        ftNew.setFinancialPeriodChooseListener(index -> postPeriod(index));
        refreshData();
    }

    private void postPeriod(int index) {
        if (eventViewModel != null) {
            eventViewModel.periodEvents.get(channelKey).postValue(index);
        }
    }


    /**
     * Re-fetches both checkbox icons through SkinCompatResources so that they follow the newly
     * applied skin.
     */
    @Override
    public void applySkin() {
        super.applySkin();
        updateYoyIcon(yoyChecked);
        updateEmptyIcon(emptyChecked);
    }


    @SensorsDataInstrumented
    private void onSwitchClick(View view) {
        int pos = switchView.getSelectedTabPosition();
        // Toggles the selected tab: 0 becomes 1, anything else becomes 0.
        switchView.selectTab(switchView.getTabAt(pos == 0 ? 1 : 0));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public boolean isShowChat() {
        return showChat;
    }


    /**
     * The tab is selected before setYears runs, because setYears reads the selected position: the
     * chart tab hides the scroll row and tvYoy, and the other tab restores them. With no stored
     * statements, setYears returns without touching views.
     */
    private void onShowChatChanged(Boolean aBoolean) {
        showChat = aBoolean;
        switchView.selectTab(switchView.getTabAt(aBoolean ? 1 : 0));
        setYears(statements, "", mReportType);
        if (yoyListener != null) {
            yoyListener.onChatStateChanged(aBoolean);
        }
    }

    private void onYoyChanged(Boolean aBoolean) {
        yoyChecked = aBoolean;
        updateYoyIcon(aBoolean);
        if (yoyListener != null) {
            yoyListener.onYoyStateChanged(aBoolean);
        }
    }

    /**
     * Implemented by the host; each method runs after the matching LiveData value reaches this
     * view.
     */
    public interface IncomeHeaderCallback {
        void onYoyStateChanged(boolean yoy);

        void onEmptyStateChanged(boolean isEmptyShow);

        void onPeriodChanged(String currentPeriod);


        void onChatStateChanged(boolean showChat);
    }

    /**
     * ViewModelProvider on the activity returns one shared instance, so every header in that
     * activity with the same channelKey shares these LiveData. Missing entries are created first,
     * so the observe calls below always find one. The cast requires the context to be a
     * FragmentActivity.
     */
    private void bindViewModel() {
        if (getContext() == null) {
            return;
        }
        eventViewModel = new ViewModelProvider((FragmentActivity) getContext()).get(EventViewModel.class);

        if (eventViewModel.yoyEvents.get(this.channelKey) == null) {
            eventViewModel.yoyEvents.put(this.channelKey, new MutableLiveData<>());
        }
        if (eventViewModel.periodEvents.get(this.channelKey) == null) {
            eventViewModel.periodEvents.put(this.channelKey, new MutableLiveData<>());
        }

        if (eventViewModel.chartEvents.get(this.channelKey) == null) {
            eventViewModel.chartEvents.put(this.channelKey, new MutableLiveData<>());
        }

        if (eventViewModel.emptyEvents.get(this.channelKey) == null) {
            eventViewModel.emptyEvents.put(this.channelKey, new MutableLiveData<>());
        }
        IncomeHeaderView parent = this;
        // Observers follow the activity's lifecycle. A LiveData that already holds a value
        // delivers it on registration, so a new header picks up state already set for this key.
        eventViewModel.yoyEvents.get(this.channelKey).observe((FragmentActivity) getContext(), aBoolean -> {
            parent.onYoyChanged(aBoolean);
        });

        eventViewModel.emptyEvents.get(this.channelKey).observe((FragmentActivity) getContext(), aBoolean -> {
            parent.onEmptyChanged(aBoolean);
        });

        eventViewModel.periodEvents.get(this.channelKey).observe((FragmentActivity) getContext(), index -> {
            parent.onPeriodSelected(index);
        });

        eventViewModel.chartEvents.get(this.channelKey).observe((FragmentActivity) getContext(), aBoolean -> {
            parent.onShowChatChanged(aBoolean);
        });

    }

    /**
     * channelKey is assigned first because initSoft, bindViewModel and updateCurrencyText all read
     * it. The click listeners capture the key passed in here.
     */
    public void setData(String channelKey, String channelName) {
        this.channelKey = channelKey;
        initSoft(mReportType);
        bindViewModel();
        updateYoyIcon(yoyChecked);
        updateEmptyIcon(emptyChecked);
        updateCurrencyText();
        int horizontalPadding = DensityUtils.dp(14.0F);
        int verticalPadding = DensityUtils.dp(4.0F);
        ftNew.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        tvCurrency.setBackground(null);
        tvYoy.setOnClickListener(v -> onYoyClick(channelKey, v));
        tvEmptyShow.setOnClickListener(v -> onEmptyClick(channelKey, v));
    }

    /**
     * Kept in a field and forwarded to the scroll view when it exists.
     */
    public void setOnMyScrollChangeListener(LBHorizontalScrollView.OnMyScrollChangeListener listener) {
        this.scrollChangeListener = listener;
        if (horizontalScrollView != null) {
            horizontalScrollView.setOnMyScrollChangeListener(listener);
        }
    }

    /**
     * Scrolls the header row to an x offset given from outside; y stays 0.
     */
    public void setOnScroll(int mScrollX) {
        if (horizontalScrollView != null) {
            horizontalScrollView.scrollTo(mScrollX, 0);
        }
    }

    /**
     * An empty or null list is stored and the method returns without changing any view. Example
     * with 4 statements: maxScrollX = 1 × 102dp, the arrows keep their saved visibility, titles
     * 1–4 are filled and title 5 is gone.
     */
    public void setYears(List<StatementModel> models, String market, String mReportType) {
        this.statements = models;
        if (CollectionUtils.isEmpty(models)) {
            return;
        }
        this.mReportType = mReportType;
        initSoft(mReportType);
        maxScrollX = (models.size() - 3) * scrollThreshold;
        updateCurrencyText();
        if (CollectionUtils.isEmpty(models)) {
            return;
        }
        int size = models.size();
        // While the chart tab is selected, only the scroll row and tvYoy are hidden and the titles
        // are not rebound.
        boolean isSc = switchView.getSelectedTabPosition() == 1;
        if (isSc) {
            setScrollVisible(View.INVISIBLE);
            tvYoy.setVisibility(INVISIBLE);
            return;
        }
        tvYoy.setVisibility(VISIBLE);
        if (size < 3) {
            ivLeft.setVisibility(View.GONE);
            ivRight.setVisibility(View.GONE);
        } else {
            // The tag holds the Integer visibility saved by setVisibleGone, so the arrows return
            // to the state they had before they were hidden.
            if (ivLeft.getTag() != null) {
                ivLeft.setVisibility((Integer) ivLeft.getTag());
            }
            if (ivRight.getTag() != null) {
                ivRight.setVisibility((Integer) ivRight.getTag());
            }
        }
        horizontalScrollView.setVisibility(VISIBLE);
        // Shows at most the first five statements; each missing position hides its title.
        StatementModel model1 = models.get(0);
        bindTitle(tvTitle1, model1);
        if (size < 2) {
            tvTitle2.setVisibility(View.GONE);
        } else {
            StatementModel model2 = models.get(1);
            bindTitle(tvTitle2, model2);
        }
        if (size < 3) {
            tvTitle3.setVisibility(View.GONE);
        } else {
            StatementModel model3 = models.get(2);
            bindTitle(tvTitle3, model3);
        }
        if (size < 4) {
            tvTitle4.setVisibility(View.GONE);
        } else {
            StatementModel model4 = models.get(3);
            bindTitle(tvTitle4, model4);
        }
        if (size < 5) {
            tvTitle5.setVisibility(View.GONE);
        } else {
            StatementModel model5 = models.get(4);
            bindTitle(tvTitle5, model5);
        }
    }

    /**
     * Only the stored list is dropped; the shown titles stay until the next setYears.
     */
    public void clear() {
        this.statements = null;
    }

    public void setVisibleGone() {
        horizontalScrollView.setVisibility(GONE);
        // Each arrow's current visibility is saved in its tag before it is hidden, so that
        // setYears can restore it.
        ivLeft.setTag(ivLeft.getVisibility());
        ivLeft.setVisibility(View.GONE);
        ivRight.setTag(ivRight.getVisibility());
        ivRight.setVisibility(View.GONE);
        tvCurrency.setText("");
    }
}
