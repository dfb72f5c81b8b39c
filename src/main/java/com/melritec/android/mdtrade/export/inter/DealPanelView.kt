/*
 * Describes a deal panel that callers open for a counter id or an option strategy leg, prefill
 * with prices, reset, clear and close. Every member has a default: functions do nothing, isClose
 * returns false, and view, currentCounterId and direction return null. An implementation therefore
 * overrides only what it supports, and callers must handle null from the properties.
 */
package com.melritec.android.mdtrade.export.inter

import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.melritec.android.mdtrade.export.entity.DealFillOriginData
import com.melritec.android.mdtrade.export.entity.OptionStrategyLeg

public interface DealPanelView {
  public fun closeDrawLayout(): Unit {
  }

  public fun isClose(): Boolean = false

  public fun initData(lifecycleOwner: LifecycleOwner?, counterId: String?, direction: String?): Unit {
  }

  public fun clickPrice(lastDone: String?): Unit {
  }

  public val view: View?
    get() = null

  public fun resetDealData(): Unit {
  }

  public fun hideSoftKeyboard(): Unit {
  }

  public fun fillMarketPrice(): Unit {
  }

  public fun openDeal(counterId: String, direction: String?): Unit {
  }

  public fun openDeal(optionStrategyLeg: OptionStrategyLeg?, direction: String?): Unit {
  }

  public fun openWhenFinishInitData(direction: String?, price: String?): Unit {
  }

  public val currentCounterId: String?
    get() = null

  public fun openRepeatOrder(
    counterId: String?,
    direction: String?,
    optionStrategyLeg: OptionStrategyLeg?,
    dealFillOriginData: DealFillOriginData?
  ): Unit {
  }

  /**
   * The default body drops the callback, so it runs only if an implementation keeps it.
   */
  public fun setOnPaneCloseListener(function: Function0<kotlin.Unit>): Unit {
  }

  public val direction: String?
    get() = null

  public fun setPageTag(pageTag: String?): Unit {
  }

  public fun clearAllDealData(): Unit {
  }
}
