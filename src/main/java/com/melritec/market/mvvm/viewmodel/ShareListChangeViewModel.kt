package com.melritec.market.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** A watchlist group or share list left its editor: [changed] tells whether its stocks were saved or removed. */
data class ShareListChangeEvent(val changed: Boolean, val id: String)

/** Kept by the application (ModelManager), so a list page learns what its editor changed. */
class ShareListChangeViewModel : ViewModel() {
    val changeLiveData = MutableLiveData<ShareListChangeEvent>()
}
