/*
 * Binds each notification's title, content and creation time. It reports rows to an
 * ExposureListener as their views attach to and detach from the window. rowItem maps a holder back
 * to its notification, and nothing is reported while no listener is set.
 */
package com.melritec.account.mvp.ui.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.account.R;
import com.melritec.android.mdaccount.export.entity.Notifycation;
import com.melritec.core.uitls.DateUtils;

import java.util.List;

/** A message group's notifications: title, text and time; tells the listener when a row comes into or leaves view. */
public class NotifyListAdapter extends BaseQuickAdapter<Notifycation, BaseViewHolder> {

    public interface ExposureListener {
        void onExposed(Notifycation notice);

        void onHidden(Notifycation notice);
    }

    private ExposureListener exposureListener;

    public NotifyListAdapter(List<Notifycation> data, int groupId) {
        super(R.layout.account_item_notify_list, data);
    }

    public void setExposureListener(ExposureListener listener) {
        this.exposureListener = listener;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Notifycation item) {
        holder.setText(R.id.tv_notify_title, item.getTitle());
        holder.setText(R.id.tv_notify_content, item.getContent());
        // createdAt is multiplied by 1000 before formatting, so a stored 1700000000 is passed as
        // 1700000000000.
        holder.setText(R.id.tv_notify_time, DateUtils.formatDateTime(item.getCreatedAt() * 1000));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // A row can attach and detach again and again while the list scrolls, so the listener may
        // hear of the same notification more than once.
        Notifycation item = rowItem(holder);
        if (exposureListener != null && item != null) {
            exposureListener.onExposed(item);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        Notifycation item = rowItem(holder);
        if (exposureListener != null && item != null) {
            exposureListener.onHidden(item);
        }
    }

    private Notifycation rowItem(RecyclerView.ViewHolder holder) {
        // The header count is subtracted to get a data index; rows that resolve to no data item,
        // such as headers and footers, give null and are not reported.
        return getItemOrNull(holder.getBindingAdapterPosition() - getHeaderLayoutCount());
    }
}
