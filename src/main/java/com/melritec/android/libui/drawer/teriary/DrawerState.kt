/*
 * Lists the drawer's resting positions. Each one works out the content's top offset from the
 * layout's measured height and the hover heights the layout exposes. A null layout gives 0 for
 * every state.
 */
package com.melritec.android.libui.drawer.teriary

/**
 * The states a [TertiaryDrawerLayout] can be in; [getTop] gives the top of the content for each state.
 */
enum class DrawerState() {
    FILL {
        override fun getTop(hoverView: TertiaryDrawerLayout?): Int {
            return 0
        }
    },
    HOVER {
        override fun getTop(hoverView: TertiaryDrawerLayout?): Int {
            // For example, a measured height of 1000 and a topStateHover of 400 give a top of 600,
            // leaving 400 px of content visible above the bottom.
            return if (hoverView == null) 0 else hoverView.measuredHeight - hoverView.topStateHover
        }
    },
    HOVER_2 {
        override fun getTop(hoverView: TertiaryDrawerLayout?): Int {
            return if (hoverView == null) 0 else hoverView.measuredHeight - hoverView.topStateHover2
        }
    },
    CLOSE {
        override fun getTop(hoverView: TertiaryDrawerLayout?): Int {
            return if (hoverView == null) 0 else hoverView.measuredHeight
        }

    };

    fun isHover(): Boolean {
        return this == HOVER || this == HOVER_2
    }

    fun isClose(): Boolean {
        return !isOpen()
    }

    fun isOpen(): Boolean {
        return this != CLOSE
    }

    abstract fun getTop(hoverView: TertiaryDrawerLayout?): Int
}
