package app.stockdetail;

/**
 * Callback that receives the new tab name when the host activity's tab changes.
 */
public interface PageChangeListener {

    void onActivityTabChanged(String tab);
}
