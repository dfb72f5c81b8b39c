/*
 * Kotlin extension functions on o0_2 that each construct one model, run the caller's initializer
 * lambda on it, and pass the result to add. Because apply runs a lambda typed on the builder
 * interface, each model class must implement the builder it is paired with, even where the two
 * names differ.
 */
package com.melritec.libnews.uiLib

import com.airbnb.epoxy.o0_2

/**
 * Being inline, the initializer lambda is expanded at the call site. apply finishes running it
 * before add receives the model, so add only ever gets a model the lambda has already configured.
 */
public inline fun o0_2.addNewsCardModel(modelInitializer: NewsCardModelBuilder.() -> kotlin.Unit) {
  add(NewsCardModel().apply(modelInitializer))
}

public inline fun o0_2.addNewsBriefModel(modelInitializer: NewsBriefModelBuilder.() -> kotlin.Unit) {
  add(NewsBriefModel().apply(modelInitializer))
}

public inline fun o0_2.addQuoteUtilsModel(modelInitializer: QuoteUtilsBuilder.() -> kotlin.Unit) {
  add(QuoteUtils().apply(modelInitializer))
}

public inline fun o0_2.addLiveIndexItemModel(modelInitializer: LiveIndexItemModelBuilder.() -> kotlin.Unit) {
  add(LiveIndexItemViewModel().apply(modelInitializer))
}

public inline fun o0_2.addLiveItemModel(modelInitializer: LiveListItemViewBuilder.() -> kotlin.Unit) {
  // LiveItemModel is configured through LiveListItemViewBuilder, so changes to that builder
  // interface change what callers of this function can set.
  add(LiveItemModel().apply(modelInitializer))
}

public inline fun o0_2.addNewsDetailContainerModel(modelInitializer: NewsDetailContainerModelBuilder.() -> kotlin.Unit) {
  add(NewsDetailContainerModel().apply(modelInitializer))
}

public inline fun o0_2.addNewsDetailHeaderModel(modelInitializer: NewsDetailHeaderModelBuilder.() -> kotlin.Unit) {
  add(NewsDetailHeaderViewModel().apply(modelInitializer))
}

public inline fun o0_2.addNewsDetailRecommendArticleItemModel(modelInitializer:
    NewsDetailRecommendArticleItemModelBuilder.() -> kotlin.Unit) {
  add(NewsDetailRecommendArticleItemViewModel().apply(modelInitializer))
}

public inline fun o0_2.addNewsDetailRelativeStockItemModel(modelInitializer:
    NewsDetailRelativeStockItemViewModelBuilder.() -> kotlin.Unit) {
  add(NewsDetailRelativeStockItemViewModel().apply(modelInitializer))
}

public inline fun o0_2.addNewsDetailRelativeStockModel(modelInitializer:
    NewsDetailRelativeStockViewModelBuilder.() -> kotlin.Unit) {
  add(NewsDetailRelativeStockViewModel().apply(modelInitializer))
}
