package com.melritec.market.mvp.ui.widget.stockDetail.base;

/**
 * The load call of a stock detail module (StockDetailBase). Declared in Java: the modules written in
 * Kotlin override it with the counter id both as non-null (loadData(counterId: String)) and as
 * nullable (loadData(counterId: String?)), which only a Java declaration allows.
 */
public interface StockDetailModuleLoader {

    /** Loads the module's data for the counter; a container hands it on to its modules. */
    default void loadData(String counterId) {
    }
}
