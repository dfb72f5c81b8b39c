/* Stand-in for com.lzf.easyfloat.enums.ShowPattern (the EasyFloat library is not served): where a float shows. */
package com.lzf.easyfloat.enums

enum class ShowPattern {
    CURRENT_ACTIVITY, FOREGROUND, BACKGROUND, ALL_TIME
}
