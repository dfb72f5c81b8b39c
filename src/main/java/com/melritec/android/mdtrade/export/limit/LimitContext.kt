package com.melritec.android.mdtrade.export.limit

import androidx.fragment.app.FragmentManager

/** What the trade limit rules look at: the counter to trade, and where a rule shows why it can't be. */
class LimitContext(val counterId: String?, val fragmentManager: FragmentManager)
