/*
 * Adds builder-style extension functions on o0_2 so list content can be declared inline, with one
 * call per row type. Each function follows the same three steps: it creates a fresh generated
 * model, runs the caller's lambda on it to set its properties, and passes it to the receiver's
 * add. A new model is built on every call, so calling a function twice adds two separate models.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import com.airbnb.epoxy.o0_2

fun o0_2.articleVisibilityListener(modelInitializer: ArticleVisibilityListener.() -> kotlin.Unit) {
    val model = ArticleVisibilityListenerModel_()
    // The lambda runs before add, so the model is fully set up by the time the receiver takes it.
    model.modelInitializer()
    add(model)
}

fun o0_2.headerItem(modelInitializer: HeaderItemModelBuilder.() -> kotlin.Unit) {
    val model = HeaderItemModel_()
    model.modelInitializer()
    add(model)
}

fun o0_2.commonStockView(modelInitializer: CommonStockViewModel.() -> kotlin.Unit) {
    val model = CommonStockViewModel_()
    model.modelInitializer()
    add(model)
}

fun o0_2.titleItem(modelInitializer: TitleItemModelBuilder.() -> kotlin.Unit) {
    val model = TitleItemModel_()
    model.modelInitializer()
    add(model)
}

fun o0_2.textItem(modelInitializer: TextItemModelBuilder.() -> kotlin.Unit) {
    val model = TextItemModel_()
    model.modelInitializer()
    add(model)
}

fun o0_2.imageItem(modelInitializer: ImageItemModelBuilder.() -> kotlin.Unit) {
    val model = ImageItemModel_()
    model.modelInitializer()
    add(model)
}

fun o0_2.dividerItem(modelInitializer: DividerItemModelBuilder.() -> kotlin.Unit) {
    val model = DividerItemModel_()
    model.modelInitializer()
    add(model)
}

fun o0_2.listItem(modelInitializer: ListItemModelBuilder.() -> kotlin.Unit) {
    val model = ListItemModel_()
    model.modelInitializer()
    add(model)
}

fun o0_2.footerItem(modelInitializer: FooterItemModelBuilder.() -> kotlin.Unit) {
    val model = FooterItemModel_()
    model.modelInitializer()
    add(model)
}

fun o0_2.emptyItem(modelInitializer: EmptyItemModelBuilder.() -> kotlin.Unit) {
    val model = EmptyItemModel_()
    model.modelInitializer()
    add(model)
}

fun o0_2.loadingItem(modelInitializer: LoadingItemModelBuilder.() -> kotlin.Unit) {
    val model = LoadingItemModel_()
    model.modelInitializer()
    add(model)
}
