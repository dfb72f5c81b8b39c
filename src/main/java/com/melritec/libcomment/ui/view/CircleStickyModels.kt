package com.melritec.libcomment.ui.view

import android.view.View
import com.airbnb.epoxy.EpoxyModel

/** The feed's header row that sticks to the top while the list scrolls under it. */
abstract class CircleStickyHeaderModel : EpoxyModel<View>()

/** The feed's tab row that sticks to the top while the list scrolls under it. */
abstract class CircleStickyTabModel : EpoxyModel<View>()
