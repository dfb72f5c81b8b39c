/*
 * First guide step, where the user picks interest labels from a list loaded by
 * AccountGuideViewModel. initView builds the adapter with a header title, an empty view whose link
 * posts a RefreshEvent, and a next button. initData needs setViewModel to have run first; it
 * observes the label LiveData and starts the load. On next, syncSelectedItems writes the chosen
 * ids and names into the view model, and the labels are submitted; AccountLikeCommunityView later
 * reads selectedLabelNames for its recommend text.
 */
package com.melritec.account.mvvm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.account.R;
import com.melritec.account.mvp.model.entity.StockAndColInfo;
import com.melritec.account.mvvm.ui.adapter.LikeLabelAdapter;
import com.melritec.account.mvvm.viewmodel.AccountGuideViewModel;
import com.melritec.account.mvvm.viewmodel.LikeLabelViewModel;
import com.melritec.common.uiLib.DataEmptyView3;
import com.melritec.common.utils.SpannableUtils;
import com.melritec.common.utils.track.EventTracker;
import com.melritec.core.uitls.ListUtils;
import com.melritec.core.uitls.LogUtils;
import com.melritec.core.uitls.systemui.SystemUiUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import global.longbridge.libpierui.button.RoundButton;

import java.util.ArrayList;
import java.util.List;

import refresh.RefreshEvent;

import org.greenrobot.eventbus.EventBus;

import skin.support.content.res.SkinCompatResources;

import listeners.ThrottledClickListener;

import callback.RequestCallback;

public class AccountLikeLabelView extends BaseAccountView {
    private AccountGuideViewModel viewModel;
    @BindView(R.id.rv_label)
    RecyclerView rvLabel;
    LikeLabelAdapter adapter;
    @BindView(R.id.data_empty_view)
    DataEmptyView3 dataEmptyView3;
    @BindView(R.id.rb_next_label)
    RoundButton rbNext;
    @BindView(R.id.container)
    FrameLayout container;

    public AccountLikeLabelView(Context context) {
        this(context, null);
    }

    public AccountLikeLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountLikeLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        initView();
    }

    private void addHeader() {
        // The header is inflated without a parent and becomes the adapter's header row, so it
        // scrolls with the labels; its spacer is made visible and the title highlights the span
        // string in the brand color.
        View header = inflate(getContext(), R.layout.layout_account_top_header, null);
        TextView title = header.findViewById(R.id.tv_second);
        Space space = header.findViewById(R.id.s_space);
        space.setVisibility(VISIBLE);
        List<String> longStr = new ArrayList<>();
        longStr.add(getContext().getString(R.string.account_new_guide_title_span));
        CharSequence title1 = SpannableUtils.build(getContext()
                .getString(R.string.account_new_guide_title), SkinCompatResources.getColor(getContext(), R.color.common_color_brand), false, longStr.toArray(new String[0]));
        title.setText(title1);
        adapter.setHeaderView(header);
    }

    private void showLabels(List<LikeLabelViewModel> models) {
        // With no labels the empty view shows, and the adapter keeps its previous data.
        if (models == null || models.size() == 0) {
            rvLabel.setVisibility(GONE);
            dataEmptyView3.setVisibility(VISIBLE);
        } else {
            rvLabel.setVisibility(VISIBLE);
            dataEmptyView3.setVisibility(GONE);
            adapter.setNewData(models);
        }
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_account_like_label, this);
        ButterKnife.bind(this, this);
        EventTracker.setClickTrack(rbNext, "", "NewUserGuideA_下一步");
        SystemUiUtils.applyWindowInsets(container, true);
        // -1 shows every label; style 2 is stored on the adapter.
        adapter = new LikeLabelAdapter(new ArrayList<>(), -1, 2);
        rvLabel.setAdapter(adapter);
        // Taps need no immediate work here; selections are read from the adapter when next is
        // pressed.
        adapter.setOnItemSelectedListener(pos -> {

        });
        dataEmptyView3.setTitle(getWebNetErrorStrRes());
        dataEmptyView3.setLinkContent(R.string.account_pass);
        dataEmptyView3.setLinkContentListener(v -> {
            EventBus.getDefault().post(new RefreshEvent(3));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        addHeader();
        addFooterView(adapter);
        rbNext.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                syncSelectedItems();
                LogUtils.debug("SelectIdsInterestIds", ListUtils.join(viewModel.selectedLabelIds));
                rbNext.showProgress();
                // Success and failure both post a plain RefreshEvent and hide the progress, so the
                // same follow-up runs whatever the result.
                viewModel.submitLabels(viewModel.selectedLabelIds, new RequestCallback<StockAndColInfo>() {
                    @Override
                    public void onReqSuccess(StockAndColInfo stockAndColInfo) {
                        EventBus.getDefault().post(new RefreshEvent());
                        rbNext.hideProgress();
                    }

                    @Override
                    public void onReqFailed(int i, String s) {
                        EventBus.getDefault().post(new RefreshEvent());
                        rbNext.hideProgress();
                    }
                });
            }
        });
    }

    private void syncSelectedItems() {
        // Ids are replaced outright, while names are updated in place so that names from earlier
        // submits keep their order.
        viewModel.selectedLabelIds = adapter.getSelectedIds();
        List<String> selectedNames=adapter.getSelectedNames();
        List<LikeLabelViewModel> allIds = adapter.getData();
        for (LikeLabelViewModel model:allIds) {
            String name=model.name.get();
            // Example: stored [A], and now A and B are selected in list order A, B, which gives
            // [A, B]; deselecting A later removes it. Names are compared by value, so two labels
            // sharing a name count as one, and stored names absent from the current data are left
            // alone.
            if (selectedNames.contains(name)){
                if (!viewModel.selectedLabelNames.contains(name)){
                    viewModel.selectedLabelNames.add(model.name.get());
                }
            }else {
                viewModel.selectedLabelNames.remove(name);
            }
        }
    }

    @Override
    public void initData() {
        // Without a view model nothing is observed or loaded, so setViewModel must come first.
        if (viewModel == null) {
            return;
        }
        // The observer is registered before loadLabels so that showLabels receives the loaded
        // list; the context must be a LifecycleOwner.
        viewModel.getLabelList().observe((LifecycleOwner) getContext(), this::showLabels);
        viewModel.loadLabels();
    }

    public void setViewModel(AccountGuideViewModel viewModel) {
        this.viewModel = viewModel;
    }

}
