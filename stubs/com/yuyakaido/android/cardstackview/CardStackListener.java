/*
 * Stand-in for card-stack-view's CardStackListener (JCenter only, in no registry): the top card
 * dragged (its direction and how far, 0 to 1 of the swipe threshold's width), swiped away, brought
 * back, let go short of a swipe, shown on top, and gone from the top.
 */
package com.yuyakaido.android.cardstackview;

import android.view.View;

public interface CardStackListener {
    void onCardDragging(Direction direction, float ratio);

    void onCardSwiped(Direction direction);

    void onCardRewound();

    void onCardCanceled();

    void onCardAppeared(View view, int position);

    void onCardDisappeared(View view, int position);
}
