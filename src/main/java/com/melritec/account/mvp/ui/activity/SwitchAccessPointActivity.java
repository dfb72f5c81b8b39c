/*
 * Lists the access points held by ChangeDomainHelper together with an "auto" item, and lets the
 * user pin one of them. The assigned id stored in ChangeDomainHelper is the shared state: an empty
 * id means auto, and any other id marks the row with that id. Both the auto item and each row go
 * through changeAssignAccessPoint. It stores the id, redraws the list and the auto checkbox, and
 * then asks the helper to switch domain.
 */
package com.melritec.account.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.mvp.presenter.AccessPointPresenter;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.global.entity.AccessPoint;
import com.melritec.common.global.entity.AccessPointsData;
import com.melritec.common.manager.ChangeDomainHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class SwitchAccessPointActivity extends SettingBaseActivity<AccessPointPresenter> {

    @BindView(R2.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R2.id.item_auto)
    CommonListItemView itemAuto;
    private AccessPointAdapter accessPointAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, SwitchAccessPointActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_activity_switch_access_point;
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        // The colour is resolved through the skin library, so it follows the skin that is
        // currently applied.
        getTitleBar().getTitleBarRightBtn().setTextColor(SkinCompatResources.getColor(this, R.color.common_color_new_brand));

        setBarTitle(R.string.account_switch_access_point);
        itemAuto.setOnClickListener(v -> {
            // An empty code clears the pinned access point, which updateCheckUi shows as auto.
            changeAssignAccessPoint("");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        AccessPointsData accessPointList = ChangeDomainHelper.INSTANCE.getAccessPointsData();
        // If no access point data exists, the adapter stays null. updateCheckUi then updates
        // only the auto checkbox.
        if (accessPointList != null) {
            accessPointAdapter = new AccessPointAdapter(this, accessPointList.getAccessPointList());
            recyclerView.setAdapter(accessPointAdapter);
        }
        updateCheckUi();
    }

    public void changeAssignAccessPoint(String code) {
        // The id must be stored before updateCheckUi because both the rows and the auto checkbox
        // read it back from the helper.
        ChangeDomainHelper.INSTANCE.setAssignAccessPointId(code);
        updateCheckUi();
        ChangeDomainHelper.INSTANCE.switchDomain(true);
    }

    public void updateCheckUi() {
        if (accessPointAdapter != null) accessPointAdapter.notifyDataSetChanged();
        // TextUtils.isEmpty is true for both null and "", so either value checks the auto item.
        itemAuto.getCheckBox().setChecked(TextUtils.isEmpty(ChangeDomainHelper.INSTANCE.getAssignAccessPointId()));
    }

    /**
     * Binds each AccessPoint to one row. Selection is not kept in the adapter but read from the
     * helper on every bind, so notifyDataSetChanged is enough to move the check mark.
     */
    class AccessPointAdapter extends BaseQuickAdapter<AccessPoint, BaseViewHolder> {

        public AccessPointAdapter(Context context, @Nullable List<AccessPoint> data) {
            super(R.layout.account_item_switch_point, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AccessPoint item) {
            CommonListItemView commonListItemView = helper.getView(R.id.item);
            commonListItemView.setText(item.getTitleByLanguage());
            boolean isChange = false;
            // With an assigned id of "a", only the row whose id is "a" is checked. With an empty
            // id, no row is checked, even one whose own id is empty.
            if (!TextUtils.isEmpty(ChangeDomainHelper.INSTANCE.getAssignAccessPointId())
                    && ChangeDomainHelper.INSTANCE.getAssignAccessPointId().equals(item.getId())) {
                isChange = true;
            }
            commonListItemView.getCheckBox().setChecked(isChange);
            // The checked row is drawn disabled, so the current choice cannot be picked again.
            commonListItemView.setEnabled(!isChange);
            commonListItemView.setOnClickListener(v -> selectAccessPoint(item, v));
        }

        @SensorsDataInstrumented
        private void selectAccessPoint(AccessPoint item, View v) {
            changeAssignAccessPoint(item.getId());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

}
