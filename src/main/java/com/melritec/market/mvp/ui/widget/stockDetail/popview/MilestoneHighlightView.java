/*
 * Shows up to two highlighted corporate-action entries for a stock, plus a total count, taken from
 * an ActivityGroup. updateMilestoneData sorts the group's activities by action into four lists. It
 * then takes the first entry of the first two non-empty lists in a fixed order, fills the two
 * rows, and hides the view when nothing matched. The four lists and mTotalCount are kept as state
 * so that a tap on the root view can open ActivityListDialog with every sorted activity. Colors
 * are read from the skin resources once, at construction.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.popview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.core.uitls.TextViewUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.mvp.model.data.bean.FinancialDataResponse.Activity;
import com.melritec.market.mvp.model.data.bean.FinancialDataResponse.ActivityGroup;
import com.melritec.market.mvp.ui.dialog.ActivityListDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import skin.support.content.res.SkinCompatResources;
/**
 * Description：重大事件View
 */
public class MilestoneHighlightView extends LinearLayout {
    @BindView(R2.id.tv_first_title)
    TextView mTvFirstTitle;
    @BindView(R2.id.tv_first_content)
    TextView mTvFirstContent;
    @BindView(R2.id.tv_second_title)
    TextView mTvSecondTitle;
    @BindView(R2.id.tv_second_content)
    TextView mTvSecondContent;
    @BindView(R2.id.ll_middle)
    LinearLayout mLlMiddle;
    @BindView(R2.id.tv_total_count)
    TextView mTvTotalCount;
    @BindView(R2.id.root_view)
    ConstraintLayout mRootView;

    /**
     * updateMilestoneData refills these lists: mYejiList holds FinancialReport actions,
     * mFenghongList DividendExDate, mChaiguList StockSplit and mHeguList ReverseStockSplit.
     */
    public List<Activity> mYejiList = new ArrayList<>();
    public List<Activity> mFenghongList = new ArrayList<>();
    public List<Activity> mChaiguList = new ArrayList<>();
    public List<Activity> mHeguList = new ArrayList<>();
    ActivityGroup mActivityGroup;
    Activity mFirstDisplayItem = null;
    Activity mSecondDisplayItem = null;
    /**
     * Counts the activities whose action matched one of the four lists; activities with any other
     * action are skipped and not counted.
     */
    int mTotalCount = 0;

    private final Context context;

    public MilestoneHighlightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.market_milestone_highlight_view, this, true);
        // Binding must follow the inflate, because the @BindView fields are looked up among the
        // inflated children; setupColors and the click listener below both use them.
        ButterKnife.bind(this, this);
        setupColors();
        // mTotalCount is read at click time, so the dialog opens only after an update has found at
        // least one matching activity.
        mRootView.setOnClickListener(v -> {
            if (mTotalCount > 0) {
                ((ActivityListDialog) new ActivityListDialog(context)
                        .setActivities(mYejiList, mFenghongList, mChaiguList, mHeguList)
                        .Build()).show();
            }
        });
    }

    private void setupColors() {
        mRootView.setBackgroundColor(SkinCompatResources.getColor(context, R.color.front_bg_color_1));
        mTvFirstTitle.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1));
        mTvFirstContent.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1_supplement));
        TextViewUtils.applyTitleStyle(mTvFirstTitle);
        TextViewUtils.applyContentStyle(mTvFirstContent);
        mTvSecondTitle.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1));
        mTvSecondContent.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1_supplement));
        TextViewUtils.applyTitleStyle(mTvSecondTitle);
        TextViewUtils.applyContentStyle(mTvSecondContent);
        mTvTotalCount.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1_supplement));
        TextViewUtils.applyContentStyle(mTvTotalCount);
    }

    /**
     * Returns true when at least one row is shown, which is the same condition that makes
     * mRootView visible; a null group clears everything and returns false.
     */
    public boolean updateMilestoneData(@Nullable ActivityGroup group) {
        mActivityGroup = group;
        // All state is reset first, so entries from the previous group do not survive a call with
        // fewer activities or none.
        mYejiList.clear();
        mFenghongList.clear();
        mChaiguList.clear();
        mHeguList.clear();
        mTotalCount = 0;
        mFirstDisplayItem = null;
        mSecondDisplayItem = null;
        // The null check sits in the loop condition, so a null group runs zero iterations and the
        // count stays at zero.
        for (int i = 0; mActivityGroup != null && i < mActivityGroup.getActivities().size(); i++) {
            if (mActivityGroup.getActivities().get(i).getAction().equals("DividendExDate")) {
                mFenghongList.add(mActivityGroup.getActivities().get(i));
                mTotalCount++;
            } else if (mActivityGroup.getActivities().get(i).getAction().equals("StockSplit")) {
                mChaiguList.add(mActivityGroup.getActivities().get(i));
                mTotalCount++;
            } else if (mActivityGroup.getActivities().get(i).getAction().equals("ReverseStockSplit")) {
                mHeguList.add(mActivityGroup.getActivities().get(i));
                mTotalCount++;
            } else if (mActivityGroup.getActivities().get(i).getAction().equals("FinancialReport")) {
                mYejiList.add(mActivityGroup.getActivities().get(i));
                mTotalCount++;
            }
        }

        // The list order sets the priority: FinancialReport first, then DividendExDate, StockSplit
        // and ReverseStockSplit. Example: two StockSplit, one DividendExDate and no
        // FinancialReport give the DividendExDate entry as the first row, the first StockSplit as
        // the second row, and a total of 3.
        List<List<Activity>> lists = Arrays.asList(mYejiList, mFenghongList, mChaiguList, mHeguList);
        List<Activity> mFirstAndSecondMilestoneList = new ArrayList<>();
        // At most one entry is taken from each list, so the two rows always come from different
        // action types.
        for (List<Activity> item : lists) {
            if (!item.isEmpty()) {
                mFirstAndSecondMilestoneList.add(item.get(0));
            }
            if (mFirstAndSecondMilestoneList.size() == 2) {
                break;
            }
        }

        //已处理为只显示2条数据
        mFirstDisplayItem = mFirstAndSecondMilestoneList.size() > 0 ? mFirstAndSecondMilestoneList.get(0) : null;
        mSecondDisplayItem = mFirstAndSecondMilestoneList.size() > 1 ? mFirstAndSecondMilestoneList.get(1) : null;
        if (mFirstDisplayItem == null && mSecondDisplayItem == null) {
            mRootView.setVisibility(GONE);
        } else {
            mRootView.setVisibility(VISIBLE);
            // A second item exists only when a first one does, so the middle block is hidden
            // exactly when a single action type matched.
            if (mSecondDisplayItem == null) {
                mLlMiddle.setVisibility(GONE);
            } else {
                mLlMiddle.setVisibility(VISIBLE);
            }
            if (mFirstDisplayItem != null) {
                mTvFirstTitle.setText(mFirstDisplayItem.getAct_type());
                mTvFirstContent.setText(mFirstDisplayItem.getAct_desc());
            }
            if (mSecondDisplayItem != null) {
                mTvSecondTitle.setText(mSecondDisplayItem.getAct_type());
                mTvSecondContent.setText(mSecondDisplayItem.getAct_desc());
            }
        }
        // The count text is set even when the root view is hidden.
        mTvTotalCount.setText(String.valueOf(mTotalCount));
        return mFirstDisplayItem != null || mSecondDisplayItem != null;
    }
}
