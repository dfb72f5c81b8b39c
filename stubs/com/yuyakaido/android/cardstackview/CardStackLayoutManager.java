/*
 * Stand-in for card-stack-view's CardStackLayoutManager (JCenter only, in no registry): lays out the
 * adapter's cards from the top position on as a stack (visibleCount of them, each behind the one
 * before moved by translationInterval dp to the stack's side), lets the top card be dragged sideways
 * (turned up to maxDegree) and, let go past swipeThreshold of the width, swipes it away; the listener
 * hears of each step.
 */
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yuyakaido.android.cardstackview.internal.DisplayUtil;

public class CardStackLayoutManager extends RecyclerView.LayoutManager {
    private final Context context;
    private final CardStackListener listener;
    private StackFrom stackFrom = StackFrom.None;
    private int visibleCount = 3;
    private float translationInterval = 8f;
    private float maxDegree = 20f;
    private float swipeThreshold = 0.3f;
    private boolean canScrollHorizontal = true;
    private int topPosition;
    private int appearedPosition = -1;
    private float dragX;

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setStackFrom(StackFrom stackFrom) {
        this.stackFrom = stackFrom;
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = Math.max(1, visibleCount);
    }

    public void setTranslationInterval(float translationInterval) {
        this.translationInterval = translationInterval;
    }

    public void setMaxDegree(float maxDegree) {
        this.maxDegree = maxDegree;
    }

    public void setSwipeThreshold(float swipeThreshold) {
        this.swipeThreshold = swipeThreshold;
    }

    public void setCanScrollHorizontal(boolean canScrollHorizontal) {
        this.canScrollHorizontal = canScrollHorizontal;
    }

    public int getTopPosition() {
        return topPosition;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int last = Math.min(state.getItemCount(), topPosition + visibleCount) - 1;
        float step = DisplayUtil.dpToPx(context, translationInterval);
        // The farthest card first, so the top card is drawn over the others.
        for (int position = last; position >= topPosition; position--) {
            View card = recycler.getViewForPosition(position);
            addView(card);
            measureChildWithMargins(card, 0, 0);
            layoutDecoratedWithMargins(card, getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            int behind = position - topPosition;
            card.setTranslationX(behind == 0 ? dragX : stackFrom == StackFrom.Left ? -behind * step : stackFrom == StackFrom.Right ? behind * step : 0f);
            card.setTranslationY(stackFrom == StackFrom.Bottom ? behind * step : stackFrom == StackFrom.Top ? -behind * step : 0f);
            card.setRotation(behind == 0 ? maxDegree * ratio() : 0f);
        }
        if (topPosition <= last && appearedPosition != topPosition) {
            appearedPosition = topPosition;
            listener.onCardAppeared(findViewByPosition(topPosition), topPosition);
        }
    }

    private float ratio() {
        return getWidth() == 0 ? 0f : Math.max(-1f, Math.min(1f, dragX / (getWidth() * swipeThreshold)));
    }

    @Override
    public boolean canScrollHorizontally() {
        return canScrollHorizontal;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (topPosition >= getItemCount()) {
            return 0;
        }
        dragX -= dx;
        View top = findViewByPosition(topPosition);
        if (top != null) {
            top.setTranslationX(dragX);
            top.setRotation(maxDegree * ratio());
        }
        listener.onCardDragging(dragX < 0 ? Direction.Left : Direction.Right, Math.abs(ratio()));
        return dx;
    }

    /** The finger let go of the top card: past the threshold it is swiped away, else it goes back. */
    void onRelease() {
        if (dragX == 0f || topPosition >= getItemCount()) {
            return;
        }
        View top = findViewByPosition(topPosition);
        boolean swiped = Math.abs(ratio()) >= 1f;
        Direction direction = dragX < 0 ? Direction.Left : Direction.Right;
        dragX = 0f;
        if (swiped) {
            listener.onCardSwiped(direction);
            listener.onCardDisappeared(top, topPosition);
            topPosition++;
        } else {
            listener.onCardCanceled();
        }
        requestLayout();
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        // A reload starts the stack over.
        topPosition = 0;
        appearedPosition = -1;
    }
}
