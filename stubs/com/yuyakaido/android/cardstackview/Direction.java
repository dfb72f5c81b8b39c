/* Stand-in for card-stack-view's Direction (JCenter only, in no registry): where a card is dragged or swiped. */
package com.yuyakaido.android.cardstackview;

public enum Direction {
    Left, Right, Top, Bottom
}
