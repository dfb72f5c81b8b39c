package com.melritec.account.mvp.ui.adapter;

import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.account.R;
import com.melritec.account.mvp.model.entity.NotifycationChannel;
import com.melritec.android.libui.item.CommonListItemView;

import java.util.List;

/**
 * The channels of one notification group, each with its switch. A toggle changes the channel in
 * the given list, then tells the listener.
 */
public class NotifySettingAdapter extends BaseQuickAdapter<NotifycationChannel, BaseViewHolder> {
    private final int groupId;
    private CompoundButton.OnCheckedChangeListener listener;

    public NotifySettingAdapter(int layoutResId, int groupId, List<NotifycationChannel> channels) {
        super(layoutResId, channels);
        this.groupId = groupId;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, NotifycationChannel channel) {
        CommonListItemView item = holder.getView(R.id.item_channel);
        item.setText(channel.getText());
        // App push can only be on while the system lets the app notify.
        boolean appBlocked = NotifycationChannel.isApp(channel.getCode())
                && !NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
        item.getSwitch().setEnabled(!appBlocked);
        item.getSwitch().setCheckedSilent(channel.isEnabled() && !appBlocked);
        item.getSwitch().setOnCheckedChangeListener((button, isChecked) -> {
            channel.setEnabled(isChecked);
            if (listener != null) {
                listener.onCheckedChanged(button, isChecked);
            }
        });
    }
}
