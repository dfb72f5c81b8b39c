package com.melritec.account.mvp.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.account.R;
import com.melritec.account.mvp.model.entity.EventNews;
import com.melritec.account.mvvm.ui.widget.mine.DeepLinkRouter;
import com.melritec.core.image.ImageLoader;

import java.util.List;

/** The events page's rows: picture, title and period; a tap opens the event's link as the Mine tab's entries do. */
public class EventListAdapter extends BaseQuickAdapter<EventNews, BaseViewHolder> {

    public EventListAdapter(Context context, List<EventNews> events) {
        super(R.layout.account_item_event, events);
        setOnItemClickListener((adapter, view, position) -> DeepLinkRouter.Companion.open(context, getData().get(position).link_url));
    }

    /** The page hands back the list it gave the adapter; the library skips that list, so its rows are redrawn here. */
    @Override
    public void setNewInstance(List<EventNews> list) {
        if (list == getData()) {
            notifyDataSetChanged();
        } else {
            super.setNewInstance(list);
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, EventNews item) {
        ImageLoader.load(holder.<ImageView>getView(R.id.iv_event_image), item.image);
        holder.setText(R.id.tv_event_title, item.title);
        holder.setText(R.id.tv_event_period, item.period);
    }
}
