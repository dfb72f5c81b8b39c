/* Stand-in for card-stack-view's StackFrom (JCenter only, in no registry): the side the cards behind the top one show on. */
package com.yuyakaido.android.cardstackview;

public enum StackFrom {
    None, Top, Bottom, Left, Right
}
