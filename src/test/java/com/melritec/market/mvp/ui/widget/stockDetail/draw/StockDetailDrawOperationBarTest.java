/*
 * Checks that the drawing bar takes its colour and thickness from stored preferences when it is
 * built, and that resetting its draw status leaves the thickness unchanged.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.draw;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prefs.AppPreferences;

/** The drawing bar restores the user's last line colour and thickness. */
@RunWith(RobolectricTestRunner.class)
public class StockDetailDrawOperationBarTest {

    @Test
    public void theBarRestoresTheUsersLastThicknessWhenCreatedAndInCursorMode() {
        AppPreferences.putString("last_draw_color", "RED");
        AppPreferences.putString("last_draw_thick", "Thick_3_PIXEL");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        StockDetailDrawOperationBar bar = new StockDetailDrawOperationBar(activity);
        assertEquals(DrawColor.RED.getColor(), bar.getDrawColor());
        // The stored key "Thick_3_PIXEL" becomes a 3-pixel thickness.
        assertEquals(3f, bar.getDrawThick(), 0f);

        // Resetting to cursor mode must keep the restored thickness instead of falling back to a
        // default.
        bar.resetDrawStatus();
        assertEquals(3f, bar.getDrawThick(), 0f);
    }
}
