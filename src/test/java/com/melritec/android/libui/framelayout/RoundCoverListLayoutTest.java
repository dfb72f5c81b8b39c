/*
 * Builds the cover row on the application context and counts its children. A second, smaller cover
 * count must leave exactly that many covers: 3 then 2 gives 2, not 5 or 3. An empty approve list
 * on a new row adds none.
 */
package com.melritec.android.libui.framelayout;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The row of round covers: a new cover count replaces the covers shown. */
@RunWith(RobolectricTestRunner.class)
public class RoundCoverListLayoutTest {

    @Test
    public void aNewCoverCountLeavesOnlyTheNewCovers() {
        RoundCoverListLayout covers = new RoundCoverListLayout(RuntimeEnvironment.getApplication());
        covers.setCoverCount(3);
        covers.setCoverCount(2);
        assertEquals(2, covers.getChildCount());
    }

    @Test
    public void anEmptyListWithNoCoversShowsNothing() {
        RoundCoverListLayout covers = new RoundCoverListLayout(RuntimeEnvironment.getApplication());
        // A new row with no cover count set and an empty list.
        covers.updateApproveList(java.util.Collections.emptyList());
        assertEquals(0, covers.getChildCount());
    }
}
