package com.melritec.market.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Page-wide events shared by the views of one activity, each keyed by the stock they show, so every
 * header of one statement page follows the same switches.
 */
class EventViewModel : ViewModel() {
    /** Growth (yoy) shown or not. */
    @JvmField
    val yoyEvents = HashMap<String, MutableLiveData<Boolean>>()

    /** Index of the report period picked. */
    @JvmField
    val periodEvents = HashMap<String, MutableLiveData<Int>>()

    /** Chart (true) or table (false). */
    @JvmField
    val chartEvents = HashMap<String, MutableLiveData<Boolean>>()

    /** Empty rows shown or not. */
    @JvmField
    val emptyEvents = HashMap<String, MutableLiveData<Boolean>>()

    /** The corporate action shown on a stock's banner (CompanyActView), and whether it was tapped. */
    @JvmField
    val companyActEvents = HashMap<String, MutableLiveData<com.melritec.market.mvp.model.entity.CompanyActItem>>()

    /** A stock's events on the page, by stock (the industry card starts a fresh one at each load). */
    @JvmField
    val stockEventMap = HashMap<String, MutableLiveData<Any>>()
}
