/*
 * Event pairing a member's id with the badges they now wear; both values are fixed in the
 * constructor and only read back through the getters.
 */
package com.melritec.android.mdcomment.export.event;

import com.melritec.common.global.entity.BadgeItem;

import java.util.List;

/** A member changed the badges they wear. */
public class BadgeWearChangeEvent {
    private final String memberId;
    private final List<BadgeItem> wearBadges;

    public BadgeWearChangeEvent(String memberId, List<BadgeItem> wearBadges) {
        this.memberId = memberId;
        this.wearBadges = wearBadges;
    }

    public String getMemberId() {
        return memberId;
    }

    public List<BadgeItem> getWearBadges() {
        return wearBadges;
    }
}
