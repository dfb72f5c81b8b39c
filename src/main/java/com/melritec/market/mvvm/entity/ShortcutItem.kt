package com.melritec.market.mvvm.entity

/** A shortcut on the manage page with the mark it shows in edit mode. */
class ShortcutItem(var option: Option, val data: FundShortcutModel) {
    companion object {
        enum class Option { NONE, ADDABLE, REMOVEABLE }
    }
}
