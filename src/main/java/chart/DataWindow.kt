package chart

/** The slice of a chart's entries on show: [start] inclusive, [end] exclusive. */
class DataWindow(val start: Int, val end: Int)
