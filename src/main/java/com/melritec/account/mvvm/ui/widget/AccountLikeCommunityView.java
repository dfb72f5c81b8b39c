/*
 * Guide step that lists recommended community members to follow and submits the chosen ones
 * through AccountGuideViewModel. initView builds the list and click handlers in the constructor.
 * setViewModel must be called before initData or any tap, because the LiveData observer, the
 * select-all toggle and the next button all read the view model. Each list change or tap runs
 * refreshSelectionState, which copies the adapter's selected ids into the view model and updates
 * the select-all label; the next button then submits them, and CommunityRequestCallback finishes
 * the step and tracks follows on success. The recommend text reuses label names stored by the
 * label step.
 */
package com.melritec.account.mvvm.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.account.R;
import com.melritec.account.mvvm.ui.adapter.LikeCommunityChildAdapter;
import com.melritec.account.mvvm.viewmodel.AccountCommunityViewModel;
import com.melritec.account.mvvm.viewmodel.AccountGuideViewModel;
import com.melritec.common.uiLib.DataEmptyView3;
import com.melritec.common.utils.FastClickUtils;
import com.melritec.common.utils.SpannableUtils;
import com.melritec.common.utils.track.EventTracker;
import com.melritec.common.utils.track.TrackHelper;
import com.melritec.core.multilingual.LanguageUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.ListUtils;
import com.melritec.core.uitls.LogUtils;
import com.melritec.core.uitls.stutusbar.StatusBarUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import global.longbridge.libpierui.button.RoundButton;

import java.util.ArrayList;
import java.util.List;

import refresh.RefreshEvent;

import org.greenrobot.eventbus.EventBus;

import skin.support.content.res.SkinCompatResources;

@SuppressLint("NonConstantResourceId")
public class AccountLikeCommunityView extends BaseAccountView {
    private AccountGuideViewModel viewModel;
    @BindView(R.id.rv_community)
    RecyclerView rvCommunity;
    @BindView(R.id.rb_next)
    RoundButton rbNext;
    @BindView(R.id.tv_select_label)
    TextView tvSelectLabel;
    @BindView(R.id.tv_select_all_or_cancel)
    TextView tvSelectAllOrCancel;
    @BindView(R.id.data_empty_view)
    DataEmptyView3 dataEmptyView3;
    @BindView(R.id.tv_second)
    TextView tvSecond;
    @BindView(R.id.tv_third)
    TextView tvThird;

    public AccountLikeCommunityView(Context context) {
        this(context, null);
    }

    private LikeCommunityChildAdapter communityAdapter;

    public AccountLikeCommunityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountLikeCommunityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        initView();
    }

    private void showCommunities(List<AccountCommunityViewModel> models) {
        // In both branches the selection state and the recommend text are refreshed; the empty
        // branch leaves the adapter's data as it was.
        if (models == null || models.size() == 0) {
            rvCommunity.setVisibility(GONE);
            dataEmptyView3.setVisibility(VISIBLE);
        } else {
            rvCommunity.setVisibility(VISIBLE);
            dataEmptyView3.setVisibility(GONE);
            communityAdapter.setNewData(models);
        }
        refreshSelectionState();
        updateRecommendText();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_account_like_community, this, true);
        ButterKnife.bind(this, this);
        // On API 35 and later the next button's bottom margin grows by the navigation bar height;
        // the += relies on initView running only once, from the constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rbNext.getLayoutParams();
            if (params != null) {
                params.bottomMargin += StatusBarUtils.getNavigationBarHeight(getContext());
            }
        }
        EventTracker.setClickTrack(rbNext, "", "NewUserGuideC_下一步");

        communityAdapter = new LikeCommunityChildAdapter(new ArrayList<>(), -1, 0);
        rvCommunity.setAdapter(communityAdapter);
        addFooterView(communityAdapter);
        // Each row toggle resyncs the view model's id lists and the select-all label.
        communityAdapter.setOnItemSelectedListener(this::onItemSelectChanged);
        dataEmptyView3.setTitle(getWebNetErrorStrRes());
        dataEmptyView3.setLinkContent(R.string.account_pass);
        dataEmptyView3.setLinkContentListener(v -> {
            EventBus.getDefault().post(new RefreshEvent(3));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        });
        tvThird.setText(R.string.account_new_guide_sub_title_three);
        initTitle();
        tvSelectAllOrCancel.setOnClickListener(this::onSelectAllClick);
        rbNext.setOnClickListener(this::onNextClick);
    }

    private void onItemSelectChanged(int pos) {
        refreshSelectionState();
    }

    @SensorsDataInstrumented
    private void onSelectAllClick(View v) {
        // Relies on selectedPeopleIds being current from the last refresh; e.g. 5 of 5 selected
        // cancels all, 4 of 5 selects all, and an empty list (0 == 0) takes the cancel branch.
        if (viewModel.selectedPeopleIds.size() == communityAdapter.getData().size()) {
            communityAdapter.cancelAll();
        } else {
            communityAdapter.selectAll();
        }
        refreshSelectionState();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onNextClick(View v) {
        // A fast repeat tap is dropped, but it is still reported to click tracking before
        // returning.
        if (FastClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Resyncs the ids first so the submit uses the latest selection.
        refreshSelectionState();
        LogUtils.debug("SelectIdsMans", ListUtils.join(viewModel.selectedPeopleIds));
        // Disabling the button blocks another submit while the request runs.
        rbNext.setEnabled(false);
        rbNext.showProgress();
        viewModel.submitPeople(new CommunityRequestCallback(this));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void refreshSelectionState() {
        // Each call to getSelectedIds builds a fresh list, so the two view model fields hold
        // separate lists with the same ids.
        viewModel.selectedPeopleIds = communityAdapter.getSelectedIds();
        viewModel.submitPeopleIds = communityAdapter.getSelectedIds();
        // The label reads cancel-all only when every data item is selected, matching the branch in
        // onSelectAllClick.
        tvSelectAllOrCancel.setText(viewModel.selectedPeopleIds.size() == communityAdapter.getData().size() ? R.string.account_new_guide_cancel_select_all : R.string.account_new_guide_select_all);
    }

    private void initTitle() {
        List<String> longStr = new ArrayList<>();
        longStr.add(getContext().getString(R.string.account_new_guide_title_span));
        CharSequence title = SpannableUtils.build(getContext()
                .getString(R.string.account_new_guide_title), SkinCompatResources.getColor(getContext(), R.color.common_color_brand), false, longStr.toArray(new String[0]));
        tvSecond.setText(title);
    }

    private void updateRecommendText() {
        String res;
        // Non-English locales with at least one label chosen in the label step get a personalised
        // line; all others get the generic text.
        if (viewModel.selectedLabelNames.size() > 0 && !LanguageUtils.isEnglish()) {
            StringBuilder labels = new StringBuilder();
            // At most two names are shown, joined with 、; e.g. [A, B, C] gives A、B followed by the
            // soon suffix, while [A] gives A with an empty suffix.
            int recommendNum = Math.min(2, viewModel.selectedLabelNames.size());
            for (int i = 0; i < recommendNum; i++) {
                if (i == 0) {
                    labels.append(viewModel.selectedLabelNames.get(i));
                } else {
                    labels.append("、").append(viewModel.selectedLabelNames.get(i));
                }
            }
            String nameRes = getContext().getString(R.string.account_new_guide_people);
            String labelRes = viewModel.selectedLabelNames.size() > 2 ? getContext().getString(R.string.account_new_guide_soon) : "";
            res = getContext().getString(R.string.account_new_guide_recommend, labels, labelRes, nameRes);
            // Only the joined label names are highlighted in the brand color.
            tvSelectLabel.setText(SpannableUtils.build(res, SkinCompatResources.getColor(getContext(), R.color.common_color_brand), false, labels.toString()));
        } else {
            tvSelectLabel.setText(R.string.account_new_guide_recommend_people);
        }
    }
    /**
     * 埋点
     * 用户选中数据
     */
    void trackSelectedCommunities() {
        // Called from CommunityRequestCallback after a successful submit; the index passed is the
        // item's position in the full adapter data.
        List<AccountCommunityViewModel> models = communityAdapter.getData();
        if (CollectionUtils.isEmpty(models)) {
            return;
        }
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).selected.get()) {
                TrackHelper.trackFollow("newer-guide", models.get(i).userId.get(), models.get(i).userName.get(), false, i);
            }
        }
    }

    @Override
    public void initData() {
        // The context must be a LifecycleOwner or the cast fails; the observer feeds
        // showCommunities with each list emitted.
        viewModel.getCommunityList().observe((LifecycleOwner) getContext(), this::showCommunities);
    }

    public void setViewModel(AccountGuideViewModel viewModel) {
        this.viewModel = viewModel;
    }

}
