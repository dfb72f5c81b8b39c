package com.melritec.market.mvvm.viewmodel

import androidx.lifecycle.ViewModel

/** The fund page's view model, which its shortcut row (FundShortcutView) is handed. */
class FundMainViewModel : ViewModel()
