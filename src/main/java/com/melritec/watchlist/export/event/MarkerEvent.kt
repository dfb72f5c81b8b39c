package com.melritec.watchlist.export.event

/** A watchlist row marker setting changed; type names it (e.g. "position_marker"). */
class MarkerEvent(val type: String)
