package marketmodule;

/**
 * A module of the market page: it binds and unbinds its quote push and loads its own data.
 */
public interface MarketModule {

    void bindWs();

    void unbindWs();

    void loadData();
}
