package com.melritec.market.config;

import java.util.ArrayList;
import java.util.List;

/** The charts' indicators as the engine takes them: the ones the user picked (MarketConfig's keys). */
public final class MarketConfigCenter {
    private static final MarketConfigCenter INSTANCE = new MarketConfigCenter();

    private MarketConfigCenter() {
    }

    public static MarketConfigCenter getInstance() {
        return INSTANCE;
    }

    /** The auxiliary indicators picked (the same in landscape). */
    public List<String> getSelected(boolean landscape) {
        return MarketConfig.getInstance().getSubIndicatorKeys();
    }

    /** The main then the auxiliary indicators picked, at most limit of them, for the page's key (one per market). */
    public List<String> buildIndicators(String key, int limit) {
        List<String> indicators = new ArrayList<>(MarketConfig.getInstance().getMainIndicatorKeys());
        indicators.addAll(getSelected(false));
        return indicators.size() > limit ? indicators.subList(0, limit) : indicators;
    }
}
