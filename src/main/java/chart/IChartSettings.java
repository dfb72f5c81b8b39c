/*
 * Contract for a chart's settings, covering visibility toggles, sizes, colours, counts, main and
 * sub indicator lists and touch behaviour. It adds these to ArticleClickListener, so any
 * implementer also has to handle the click callbacks that type declares. Some list readers take a
 * Context and a string key, which suggests stored lists.
 */
package chart;

import android.content.Context;

import com.ll.chart.adapter.ArticleClickListener;

import java.util.List;

public interface IChartSettings extends ArticleClickListener {
    /**
     * Default count used where no visible count is given.
     */
    int DEFAULT_VISIBLE_COUNT = 5;
    String ZERO_VALUE = "0";
    /**
     * The text of Integer.MIN_VALUE, "-2147483648", built once when the interface is initialised.
     */
    String MIN_INT_TEXT = String.valueOf(Integer.MIN_VALUE);

    void setMainVisible(boolean visible);
    void setLineWidth(int width);
    /**
     * getStoredList, loadStringList and loadDefaults share the same Context and key signature.
     * Which data each returns depends on the implementer.
     */
    List<String> getStoredList(Context context, String key);
    void setScale(float scale);
    void setIndicators(List<String> indicators);
    void setGridVisible(boolean visible);
    boolean isCrosshairEnabled();
    void setOverlays(List<String> overlays);
    void setAxisVisible(boolean visible);
    void setSubIndicators(List<String> subIndicators);
    void setLabelVisible(boolean visible);
    List<String> loadStringList(Context context, String key);
    void setAnimated(boolean animated);
    boolean isSupported(String key, int type);
    List<String> loadDefaults(Context context, String key);
    int getMainType();
    int getSubType();
    void setMaxCount(int count);
    List<String> getOverlayList();
    void setTouchEnabled(boolean enabled);
    boolean isZoomEnabled();
    void setColumnCount(int count);
    List<String> getSubList();
    /**
     * setValueAt and getRatioAt use an index. Valid ranges depend on the implementer.
     */
    void setValueAt(int index, float value);
    int getDecimals();
    int getTextSize();
    int getColor();
    void setHighlight(boolean highlight);
    void setHeight(int height);
    List<String> getIndicatorNames();
    void setTitle(String title);
    void setRealtime(boolean realtime);
    float getScale();
    void setShadow(boolean shadow);
    void setDashed(boolean dashed);
    void setLineCount(int count);
    int getMode();
    void setSpacing(int spacing);
    void setSmooth(boolean smooth);
    void setSelectable(boolean selectable);
    float getRatioAt(int index);
    void setHeaderVisible(boolean visible);
}
