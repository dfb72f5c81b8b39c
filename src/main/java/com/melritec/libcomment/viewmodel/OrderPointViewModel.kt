package com.melritec.libcomment.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melritec.libcomment.entity.OrderPointPayLoad

/** The order the writer picked to share in the editor (orderPayLoad) and the price points shown with it (orderUpLoad). */
class OrderPointViewModel : ViewModel() {
    val orderPayLoad = MutableLiveData<OrderPointPayLoad?>()
    val orderUpLoad = MutableLiveData<Any?>()
}
