package chart;

/** The chart's settings as the indicator setting pages hold them (BaseIndicatorSettingActivity); they read none yet. */
public interface IChartConfigManager {
}
