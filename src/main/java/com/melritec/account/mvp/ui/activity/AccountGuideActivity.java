package com.melritec.account.mvp.ui.activity;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.R;
import com.melritec.account.mvvm.ui.widget.AccountLikeCommunityView;
import com.melritec.account.mvvm.ui.widget.AccountLikeLabelView;
import com.melritec.account.mvvm.viewmodel.AccountGuideViewModel;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.eventbus.BindEventBus;
import com.melritec.common.router.ServiceRouter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import refresh.RefreshEvent;

/**
 * The novice guide after a new member's first login: pick interest labels, then follow community
 * members picked for them. Each step posts a RefreshEvent when it is done (the labels step goes on
 * to the community step, the community step to the main screen); RefreshEvent(3), the empty
 * view's skip, goes to the main screen at once.
 */
@BindEventBus
@Route(path = "/account/novice_guide")
public class AccountGuideActivity extends FBaseActivity {
    private AccountLikeLabelView labelView;
    private AccountLikeCommunityView communityView;

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_novice_guide;
    }

    @Override
    protected void initViews() {
        AccountGuideViewModel viewModel = new ViewModelProvider(this).get(AccountGuideViewModel.class);
        labelView = findViewById(R.id.account_like_label_view);
        communityView = findViewById(R.id.account_like_community_view);
        labelView.setViewModel(viewModel);
        communityView.setViewModel(viewModel);
        labelView.initData();
        communityView.initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStepDone(RefreshEvent event) {
        if (event.type != RefreshEvent.TYPE_SKIP && labelView.getVisibility() == View.VISIBLE) {
            labelView.setVisibility(View.GONE);
            communityView.setVisibility(View.VISIBLE);
            return;
        }
        ServiceRouter.INSTANCE.accountService().startMainActivity(this);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The guide is passed over, not left for the login page behind it.
        ServiceRouter.INSTANCE.accountService().startMainActivity(this);
        finish();
    }
}
