/*
 * Drives the NFC tutorial with an MRZ in its start intent and checks the four pages, the forward
 * wrap from the last page, and that begin hands the same MRZ back with RESULT_OK.
 */
package bg.ixrarel.emrtdreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager2.widget.ViewPager2;

import org.jmrtd.lds.icao.MRZInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job I2: the NFC tutorial pages through its four steps, wraps after the last, and hands back the
 * MRZ it was started with.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    @Test
    public void pagesWrapAndBeginReturnsTheMrz() {
        MRZInfo mrz = PassportReaderFlowTest.MRZ;
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class,
                new Intent().putExtra("MRZ_RESULT", mrz)).setup().get();
        ViewPager2 pager = tutorial.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getItemCount());

        // Previous on the first page is expected to leave the pager on page 0, not wrap backwards.
        tutorial.previous(null);
        assertEquals(0, pager.getCurrentItem());
        for (int i = 0; i < 3; i++) {
            tutorial.next(null);
            // Runs whatever the page change posted to the main looper before the next call, so the
            // three steps end on page 3.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, pager.getCurrentItem());
        tutorial.next(null);
        assertEquals(0, pager.getCurrentItem());

        tutorial.begin(null);
        assertEquals(Activity.RESULT_OK, shadowOf(tutorial).getResultCode());
        // Compared through toString, so the check holds whether the extra comes back as the same
        // object or as a deserialized copy.
        assertEquals(mrz.toString(), ((MRZInfo) shadowOf(tutorial).getResultIntent().getSerializableExtra("MRZ_RESULT")).toString());
    }
}
