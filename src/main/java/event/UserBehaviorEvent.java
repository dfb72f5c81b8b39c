package event;

import prefs.AppPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Posted on EventBus when the user changes a quote display setting; types names what changed
 * ("quote_tab_order": the detail page's default tab, 1 quote, 2 overview).
 */
public class UserBehaviorEvent {

    private final Set<String> types = new HashSet<>();
    private int tabOrder;

    public void setTabOrder(int tabOrder) {
        this.tabOrder = tabOrder;
        types.add("quote_tab_order");
    }

    public int getTabOrder() {
        return tabOrder;
    }

    public Set<String> getTypes() {
        return types;
    }

    private int selectedIndex;
    private int depthBrokerType;

    /** The order book's depth choice (an index into its choices). */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        types.add("depth_grade");
    }

    /** The broker queue's depth choice (an index into its choices). */
    public void setDepthBrokerType(int depthBrokerType) {
        this.depthBrokerType = depthBrokerType;
        types.add("depth_broker_type");
    }

    /** The chart's main indicator choice (the tapped item's value). */
    public void setMainIndicatorType(int mainIndicatorType) {
        types.add("main_ti_type");
    }

    public void addType(String type) {
        types.add(type);
    }

    private int klineType;
    private int restorationType;

    /** The chart's K-line type choice. */
    public void setKlineType(int klineType) {
        this.klineType = klineType;
        types.add("kline_type");
    }

    public int getKlineType() {
        return klineType;
    }

    /** The chart's price adjustment choice (0 none, 1 forward). */
    public void setRestorationType(int restorationType) {
        this.restorationType = restorationType;
        types.add("restoration_type");
    }

    public int getRestorationType() {
        return restorationType;
    }

    /** The intraday chart's volume, MACD, KDJ and RSI panels as the user has them (each shown unless turned off). */
    public boolean isVolumeVisible() {
        return AppPreferences.getBoolean("auxiliary_volume_visible_minute", true);
    }

    public boolean isMacdVisible() {
        return AppPreferences.getBoolean("auxiliary_macd_visible_minute", true);
    }

    public boolean isKdjVisible() {
        return AppPreferences.getBoolean("auxiliary_kdj_visible_minute", true);
    }

    public boolean isRsiVisible() {
        return AppPreferences.getBoolean("auxiliary_rsi_visible_minute", true);
    }

    /** An auxiliary indicator of the landscape selector turned on or off (the choice itself is kept in AppPreferences). */
    public void setVolumeVisible(boolean visible) { types.add("auxiliary_change"); }
    public void setMacdVisible(boolean visible) { types.add("auxiliary_change"); }
    public void setKdjVisible(boolean visible) { types.add("auxiliary_change"); }
    public void setRsiVisible(boolean visible) { types.add("auxiliary_change"); }
    public void setWmsrVisible(boolean visible) { types.add("auxiliary_change"); }
    public void setDmiVisible(boolean visible) { types.add("auxiliary_change"); }
    public void setObvVisible(boolean visible) { types.add("auxiliary_change"); }
    public void setCciVisible(boolean visible) { types.add("auxiliary_change"); }
}
