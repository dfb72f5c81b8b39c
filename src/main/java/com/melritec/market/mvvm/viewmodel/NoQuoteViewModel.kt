package com.melritec.market.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** A no-quote stock page's shared state, one per activity. */
class NoQuoteViewModel : ViewModel() {
    /** Per counter id, the index of the company label tapped last (its related-stock tab shows that label). */
    val selectedTagIndexMap: HashMap<String, MutableLiveData<Int>> = HashMap()
}
