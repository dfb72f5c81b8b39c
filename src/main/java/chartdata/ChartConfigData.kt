package chartdata

/** One line of a chart the engine draws from JSON: its title, colour ("#RRGGBB"), one value per time (text) and its y axis (0 left, 1 right). */
class ChartSeries(val title: String, val color: String, val data: List<String>, val yAxis: Int)

/** The times of a chart's values, with the engine's date [format] ("%Y.%m.%d"). */
class ChartTimeAxis(val title: String, val format: String, val data: List<String>)

/** A chart of lines over time. */
class ChartConfigData(val series: List<ChartSeries>, val timeAxis: ChartTimeAxis)
