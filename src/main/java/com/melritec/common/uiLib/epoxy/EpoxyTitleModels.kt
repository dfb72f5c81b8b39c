package com.melritec.common.uiLib.epoxy

import com.airbnb.epoxy.EpoxyController

/* The badge wall's rows as it names them: titles, group titles and blank space. */

/** A title row (MyTitleView). */
inline fun EpoxyController.myTitleModel(block: MyTitleViewModel_.() -> Unit) = MyTitleViewModel_().apply(block).addTo(this)

/** A group's title row, with an optional icon (MyTitleView). */
inline fun EpoxyController.titleGroupModel(block: MyTitleViewModel_.() -> Unit) = MyTitleViewModel_().apply(block).addTo(this)

/** A blank row of a given size (SpaceModel). */
inline fun EpoxyController.spaceView(block: SpaceModel.() -> Unit) = SpaceModel().apply(block).addTo(this)
