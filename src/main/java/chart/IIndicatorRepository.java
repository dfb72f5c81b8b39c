package chart;

import com.alibaba.fastjson.JSONObject;
import com.melritec.lib.lbcharts.configure.IndicatorChartConfig;
import com.melritec.market.config.entity.AllIndicatorInfoNew.IndicatorGroup;
import com.melritec.market.config.entity.AllIndicatorInfoNew.IndicatorInfo;

import java.util.List;

import callback.RequestCallback;

/**
 * Contract for a store of chart indicators. It looks up IndicatorInfo by id, key or name, and
 * returns lists of indicators, names and ids whose contents change with a boolean flag. It also
 * returns indicator groups and chart configs for a main and a sub index, and loads JSON configs by
 * key. Saving and reordering report back through a RequestCallback of String rather than a return
 * value. Read-only, dirty and sync flags, together with reset and clearCache, control the store's
 * state.
 */
public interface IIndicatorRepository {
    List<IndicatorInfo> getAllIndicators();
    List<IndicatorInfo> getHiddenIndicators();
    IndicatorInfo findIndicator(String id);
    List<IndicatorInfo> getVisibleIndicators();
    List<String> getSelectedNames(boolean flag);
    /**
     * Finishes through the callback, not a return value, so callers must not expect the save to be
     * done when this returns.
     */
    void requestSave(String token, Object extra, RequestCallback<String> callback);
    void saveIndicators(List<IndicatorInfo> indicators, boolean flag, RequestCallback<String> callback);
    JSONObject loadConfig(String key);
    JSONObject loadDefaultConfig(String key);
    List<String> getEnabledNames(boolean flag);
    /**
     * Takes both the new order and extra parameters, and reports the result through the callback
     * like the save methods.
     */
    void updateOrder(List<String> order, List<String> params, boolean flag, RequestCallback<String> callback);
    void setReadOnly(boolean flag);
    JSONObject getConfigJson(String key);

    IndicatorInfo getIndicatorByKey(String key);

    List<String> getPinnedNames(boolean flag);

    List<String> getHiddenNames(boolean flag);

    String getCurrentName();

    IndicatorInfo findIndicatorByName(String name);

    List<IndicatorInfo> getFilteredIndicators(boolean flag);

    List<IndicatorGroup> getGroups();

    void saveConfig(String token, JSONObject payload, JSONObject extra, RequestCallback<String> callback);

    List<String> getSelectedIds(boolean flag);

    /**
     * Both indexes choose which chart configs are returned. Their ranges depend on the
     * implementer.
     */
    List<IndicatorChartConfig> getChartConfigs(int mainIndex, int subIndex);

    void setDirtyFlag(boolean flag);

    List<IndicatorGroup> getAllGroups();

    boolean isIndicatorEnabled(String key);

    String getDefaultName();

    List<IndicatorInfo> getDisplayedIndicators(boolean flag);

    void setSyncEnabled(boolean flag);

    boolean isSupportedKey(String key);

    /**
     * reset and clearCache are separate calls. What each one clears depends on the implementer.
     */
    void reset();

    IndicatorInfo getIndicatorDetail(String key);

    void clearCache();
}
