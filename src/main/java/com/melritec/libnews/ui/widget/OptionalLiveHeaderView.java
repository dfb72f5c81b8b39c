/*
 * Keeps the "more" link as child 0 and rebuilds the live cards after it on each setData call. The
 * setters only store values, so nothing changes on screen until setData runs. Visibility reports
 * fan out from the header to every stored live.
 */
package com.melritec.libnews.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.VisibilityState;
import com.melritec.android.mdnews.export.entity.LiveEntity;
import com.melritec.libnews.R;
import com.melritec.libnews.uiLib.LiveListItemView;

import java.util.List;

import listeners.VisibilityChangeListener;

/**
 * Lives header built in code by OptionalLiveHeaderViewModel: a "more" link over one live card per
 * live; hidden while there is no live.
 */
public class OptionalLiveHeaderView extends LinearLayout {
    private final TextView more;
    @Nullable
    private String pageName;
    @Nullable
    private List<LiveEntity> lives;
    @Nullable
    private VisibilityChangeListener<LiveEntity> visibleListener;

    public OptionalLiveHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        more = new TextView(context);
        more.setText(R.string.common_more);
        addView(more);
    }

    public void setMoreClickListener(@Nullable View.OnClickListener listener) {
        more.setOnClickListener(listener);
    }

    public void setPageName(@Nullable String pageName) {
        this.pageName = pageName;
    }

    public void setLives(@Nullable List<LiveEntity> lives) {
        this.lives = lives;
    }

    public void setVisibleListener(@Nullable VisibilityChangeListener<LiveEntity> visibleListener) {
        this.visibleListener = visibleListener;
    }

    public void setData() {
        // Removes every card but keeps the link at index 0: with three cards there are four
        // children, and removeViews(1, 3) clears the cards.
        removeViews(1, getChildCount() - 1);
        // A null list and an empty list both hide the whole header, the link included.
        setVisibility(lives == null || lives.isEmpty() ? GONE : VISIBLE);
        if (lives == null) return;
        for (LiveEntity live : lives) {
            LiveListItemView item = new LiveListItemView(getContext());
            item.setLiveEntity(live);
            item.setData();
            item.liveTrack(live);
            addView(item);
        }
    }

    /** Each live is reported visible or not with the header. */
    public void onVisibilityStateChanged(int visibilityState) {
        if (lives == null || visibleListener == null) return;
        for (LiveEntity live : lives) {
            // The first argument is always null, and every live gets the same flag, true only for
            // VISIBLE, so any other state reports all lives as not visible.
            visibleListener.onVisibilityChanged(null, live, visibilityState == VisibilityState.VISIBLE);
        }
    }
}
