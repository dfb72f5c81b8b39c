package com.melritec.market.mvvm.entity

/** A cell of the heat map's colour legend: the change in percent (-0.5: -0.5%) whose colour it shows. */
class IndustryColorData {
    var chg: Double = 0.0
}
