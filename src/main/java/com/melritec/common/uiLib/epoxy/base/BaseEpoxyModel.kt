package com.melritec.common.uiLib.epoxy.base

import android.view.View
import com.airbnb.epoxy.EpoxyModel

/** The base of the generated models of @ModelView(baseModelClass = BaseEpoxyModel::class) rows. */
abstract class BaseEpoxyModel<T : View> : EpoxyModel<T>()
