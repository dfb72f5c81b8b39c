package com.melritec.libcomment.ui.view

import com.airbnb.epoxy.EpoxyController
import com.melritec.android.mdcomment.export.entity.CollectionInfo

/** A collection list's row (TopicCollectionItemView) as the list builds it: [collection] shows, [onClick] is its "more" button. */
class CollectionItemModelBuilder internal constructor(private val model: TopicCollectionItemViewModel_) {
    fun id(id: CharSequence) {
        model.id(id)
    }

    fun collection(info: CollectionInfo) {
        model.info(info)
    }

    fun onClick(listener: (CollectionInfo) -> Unit) {
        model.moreClickListener(listener)
    }
}

fun EpoxyController.collectionItemModel(block: CollectionItemModelBuilder.() -> Unit) {
    val model = TopicCollectionItemViewModel_()
    CollectionItemModelBuilder(model).block()
    model.addTo(this)
}
