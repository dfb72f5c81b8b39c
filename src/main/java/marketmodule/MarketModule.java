package marketmodule;

/**
 * A module of the market page: it binds and unbinds its quote push and loads its own data. A
 * module without a quote push (a list of share lists) leaves bindWs/unbindWs as they are.
 */
public interface MarketModule {

    default void bindWs() {
    }

    default void unbindWs() {
    }

    void loadData();
}
