package com.melritec.common.global.entity;

/**
 * A followed stock as a watchlist row shows it (the icon settings page builds its sample rows from these).
 */
public class StockFollowInfo extends BaseStock {
}
