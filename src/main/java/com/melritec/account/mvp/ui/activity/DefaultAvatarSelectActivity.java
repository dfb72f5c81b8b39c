/*
 * Grid of default avatars, four per row, filled from DefaultAvatarManager. The choice is reported
 * through EventBus from finish(). The event carries the adapter's selected avatar only after the
 * right title button set `confirmed`. The left button, or any other call to finish, posts an
 * AvatarSelectedEvent with null, so listeners get exactly one event per call to finish.
 */
package com.melritec.account.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.DefaultAvatarManager;
import com.melritec.account.R;
import com.melritec.account.mvp.ui.adapter.DefaultAvatarAdapter;
import com.melritec.common.base.FBaseTrackActivity;
import com.melritec.common.global.entity.ChangQiaoAvatar;
import com.melritec.common.uiLib.CustomTitleBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

import avatarevent.AvatarSelectedEvent;

import org.greenrobot.eventbus.EventBus;

import skin.support.content.res.SkinCompatResources;

@Route(group = "account", path = "/account/DefaultAvatarSelect")
public class DefaultAvatarSelectActivity extends FBaseTrackActivity {
    @BindView(8441)
    CustomTitleBar customTitleBar;

    @BindView(9748)
    RecyclerView mRecyclerView;

    private DefaultAvatarAdapter adapter;
    /**
     * Read in finish(). It must be set before finish is called for the selection to be reported.
     */
    private boolean confirmed = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, DefaultAvatarSelectActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        // adapter is assigned in initViews and read only when confirmed is true.
        final ChangQiaoAvatar selectedAvatar = confirmed ? adapter.getSelectedAvatar() : null;
        // Posted before super.finish, so a null avatar here means the user left without
        // confirming.
        EventBus.getDefault().post(new AvatarSelectedEvent(selectedAvatar));
        super.finish();
    }

    @Override
    public String getControlValue() {
        return "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_default_avatar_select;
    }

    @Override
    public String getPageId() {
        return "";
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        customTitleBar.getTitleBarLeftBtn().setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        customTitleBar.getTitleBarRightBtn().setTextColor(SkinCompatResources.getColor(this, R.color.pier_blue));
        customTitleBar.getTitleBarRightBtn().setOnClickListener(v -> {
            // Set before finish() so the overridden finish sees the confirmation and posts the
            // selected avatar.
            confirmed = true;
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        final List<ChangQiaoAvatar> avatars = DefaultAvatarManager.INSTANCE.getAvatars();
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new DefaultAvatarAdapter(avatars, R.layout.account_view_item_default_avatar);
        mRecyclerView.setAdapter(adapter);
    }
}
