/*
 * Shows two lives side by side in a horizontal row of LiveIndexItemView items. setData binds the
 * first two list entries to the left and right items, hides the teacher part of each, makes each
 * item open its own live's detail page, and starts tracking for both.
 */
package com.melritec.libnews.ui.newslive.market;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.android.mdnews.export.entity.LiveEntity;
import com.melritec.common.router.ServiceRouter;
import com.melritec.libnews.R;
import com.melritec.libnews.R2;
import com.melritec.libnews.uiLib.LiveIndexItemView;

import java.util.List;

import skin.support.widget.SkinCompatLinearLayout;

public class StockDetailLive2View extends SkinCompatLinearLayout {

    @BindView(R2.id.leftliveIndexItemView)
    LiveIndexItemView leftliveIndexItemView;
    @BindView(R2.id.rightliveIndexItemView)
    LiveIndexItemView rightliveIndexItemView;

    public StockDetailLive2View(Context context) {
        this(context, null);
    }


    public StockDetailLive2View(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public StockDetailLive2View(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_newslive_list_2, this, true);
        ButterKnife.bind(this, this);
        // Orientation is set after inflation, so the two bound items are laid out left to right.
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setData(final List<LiveEntity> liveEntities) {
        // The list must hold at least two entries, or get(1) throws IndexOutOfBoundsException;
        // StockDetailLiveView calls this only when the list is not empty and its size is not 1.
        // Entries after the second are ignored.
        LiveEntity liveEntity1 = liveEntities.get(0);
        LiveEntity liveEntity2 = liveEntities.get(1);

        leftliveIndexItemView.setLiveEntity(liveEntity1);
        leftliveIndexItemView.hidLiveTeacher();
        leftliveIndexItemView.setData();

        rightliveIndexItemView.setLiveEntity(liveEntity2);
        rightliveIndexItemView.setData();
        rightliveIndexItemView.hidLiveTeacher();

        // Each listener captures its own entity, so binding again replaces both navigation
        // targets.
        leftliveIndexItemView.setOnClickListener(view -> {
            ServiceRouter.INSTANCE.toLiveDetail(liveEntity1.id).navigate();
        });
        rightliveIndexItemView.setOnClickListener(view -> {
            ServiceRouter.INSTANCE.toLiveDetail(liveEntity2.id).navigate();
        });

        leftliveIndexItemView.liveTrack(liveEntity1);
        rightliveIndexItemView.liveTrack(liveEntity2);
    }
}
