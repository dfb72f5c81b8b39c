/*
 * Holds one page of a market's new listings for one stage, plus each stage's count as text, and
 * compares by value, so two loads with the same listings and counts are equal.
 */
package com.melritec.market.mvp.model.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/** The new listings of one stage of a market, with the count of each stage. */
public class IpoEntryList implements Serializable {
    public List<IpoEntry> items;
    public String sub_num;
    public String mart_num;
    public String ipo_num;

    public String getSub_num() {
        return sub_num;
    }

    public String getMart_num() {
        return mart_num;
    }

    public String getIpo_num() {
        return ipo_num;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IpoEntryList)) return false;
        IpoEntryList l = (IpoEntryList) o;
        // Lists compare entry by entry in order through IpoEntry.equals, so any change in one
        // listing's six fields or in their order makes the pages unequal.
        return Objects.equals(items, l.items) && Objects.equals(sub_num, l.sub_num) && Objects.equals(mart_num, l.mart_num) && Objects.equals(ipo_num, l.ipo_num);
    }

    @Override
    public int hashCode() {
        return Objects.hash(items, sub_num, mart_num, ipo_num);
    }
}
