package com.melritec.common.uiLib.epoxy

/** A blank row of a given size in an Epoxy list (the EpoxySpace model, sized with space()). */
open class SpaceModel : EpoxySpaceModel_() {

    fun space(space: ItemSpace): SpaceModel {
        size(space)
        return this
    }
}
