/*
 * Opens the events list from the Mine tab of a signed-in main screen and follows a row to its
 * linked page. The test waits for the Mine tab's settings container to fill to four entries and
 * takes the third one as Events. It then waits for the events RecyclerView to lay out rows from
 * the backend before clicking the first one. The CourseActivity Intent is found by Nav.nextStarted
 * filtered by class, so other activities started in between are passed over.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melritec.account.R;
import com.melritec.account.ui.AccountListItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import testutil.Await;
import testutil.Nav;
import testutil.Settings;

/** A23 events: the Mine tab's server entry opens the events list; a row opens its event. */
@RunWith(RobolectricTestRunner.class)
public class EventActivityTest {

    /**
     * Runs before each test, so the two performClick calls here are not swallowed by an earlier
     * test's click.
     */
    @Before
    public void clickDebounceOn() {
        ClickDebounce.reset();
    }

    @Test
    public void theMineTabsEventsEntryListsTheEventsAndARowOpensItsLink() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            MainActivity main = Settings.signedInMain();
            main.getTabLayout().selectTab(3);
            View tab = main.getSupportFragmentManager().findFragmentByTag("mine").getView();
            // The entries are the children of setting_view's first child. Index 2 of the four is
            // the Events entry, which the title assertion confirms.
            ViewGroup entries = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.setting_view)).getChildAt(0);
            Await.until(() -> entries.getChildCount() == 4);
            AccountListItemView events = (AccountListItemView) entries.getChildAt(2);
            assertEquals("Events", events.getTvTitle().getText().toString());
            events.performClick();
            EventActivity page = Robolectric.buildActivity(EventActivity.class, Nav.nextStarted(main, EventActivity.class)).setup().get();
            RecyclerView list = page.findViewById(R.id.recycler_view);
            Await.until(() -> list.getChildCount() > 0); // the rows are laid out once the page's list is filled
            // The adapter holds three events from the backend, and the first row's title is the
            // first of them.
            assertEquals(3, list.getAdapter().getItemCount());
            assertEquals("Options course week", ((TextView) list.getChildAt(0).findViewById(R.id.tv_event_title)).getText().toString());
            // Clicking through the ViewHolder uses the row bound to adapter position 0, not
            // whichever child view happens to be first.
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            // the sign-in's own opening of the main screen may come late (a busy machine): pass over it
            assertNotNull(Nav.nextStarted(page, com.melritec.libnews.ui.activity.CourseActivity.class));
        } finally {
            backend.stop();
        }
    }
}
