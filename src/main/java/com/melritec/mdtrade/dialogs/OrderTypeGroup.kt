package com.melritec.mdtrade.dialogs

import com.melritec.android.mdmarket.export.entity.PopupListItemBean2

/** One section of the order-type picker: its title, a note under it, and its types. */
class OrderTypeGroup(val title: String, var content: String?, val types: List<PopupListItemBean2?>?)
