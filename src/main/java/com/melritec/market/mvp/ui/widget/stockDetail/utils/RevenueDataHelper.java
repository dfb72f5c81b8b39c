package com.melritec.market.mvp.ui.widget.stockDetail.utils;

import com.melritec.market.mvp.model.entity.StockBusiness;
import com.melritec.market.mvp.model.entity.StockMainBusinesses;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The colours of a revenue chart, a slice and its row per business in turn: a set of distinct
 * colours and, last, the given one.
 */
public class RevenueDataHelper {
    private final int[] colors;

    public RevenueDataHelper(int lastColor) {
        colors = new int[]{0xFF2F6BFF, 0xFFFF8A2B, 0xFF22B573, 0xFFE2453C, 0xFF8E5CF7, 0xFF19B5D8, 0xFFF2C12E, lastColor};
    }

    public int[] getColors() {
        return colors;
    }

    /** The same colours, a grey last. */
    public RevenueDataHelper() {
        this(0xFFB0B0B0);
    }

    /**
     * The periods oldest first (nulls dropped), each business or region keyed by its name where it
     * has no id and given one colour in every period, in the order the names first appear.
     */
    public List<StockMainBusinesses> normalize(List<StockMainBusinesses> periods) {
        List<StockMainBusinesses> result = new ArrayList<>();
        if (periods == null) {
            return result;
        }
        for (StockMainBusinesses period : periods) {
            if (period != null) {
                result.add(period);
            }
        }
        Collections.sort(result, (a, b) -> String.valueOf(a.getDate()).compareTo(String.valueOf(b.getDate())));
        Map<String, Integer> businessColors = new LinkedHashMap<>();
        Map<String, Integer> regionColors = new LinkedHashMap<>();
        for (StockMainBusinesses period : result) {
            paint(period.getBusiness(), businessColors);
            paint(period.getRegionals(), regionColors);
        }
        return result;
    }

    private void paint(List<StockBusiness> items, Map<String, Integer> known) {
        if (items == null) {
            return;
        }
        for (StockBusiness item : items) {
            if (item.getId() == null) {
                item.setId(item.getName());
            }
            Integer index = known.get(item.getId());
            if (index == null) {
                index = known.size();
                known.put(item.getId(), index);
            }
            item.setColor(colors[index % colors.length]);
        }
    }

    /**
     * Fills the years the oldest period lacks for a span of [years] with empty copies before it,
     * so the chart shows the span's every year with the newest last.
     */
    public void alignYears(List<StockMainBusinesses> periods, int years) {
        if (periods == null || periods.isEmpty()) {
            return;
        }
        while (periods.size() < years) {
            StockMainBusinesses first = periods.get(0);
            StockMainBusinesses copy = new StockMainBusinesses();
            copy.setCopyData(true);
            copy.setCurrency(first.getCurrency());
            copy.setDate(yearBefore(first.getDate()));
            copy.setBusiness(new ArrayList<>());
            copy.setRegionals(new ArrayList<>());
            periods.add(0, copy);
        }
    }

    /** The date a year before [date] (its leading year less one), or "" when it has none. */
    private static String yearBefore(String date) {
        if (date == null || date.length() < 4) {
            return "";
        }
        try {
            return (Integer.parseInt(date.substring(0, 4)) - 1) + date.substring(4);
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
