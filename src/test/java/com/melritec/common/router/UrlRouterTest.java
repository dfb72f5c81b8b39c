package com.melritec.common.router;

import testutil.Nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/** Links from banners, messages and scans (A13): app links open their page, others open nothing. */
@RunWith(RobolectricTestRunner.class)
public class UrlRouterTest {

    @Test
    public void anAppLinkOpensThePageRegisteredForItsPath() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UrlRouter.canHandle("lb://page/panda/ai"));
        // A query string after the path still matches. canHandle is asked about the bare path and
        // open gets the path plus from=scan, and both must return true.
        assertTrue(UrlRouter.open(from, "lb://page/panda/ai?from=scan"));
        Intent opened = Nav.nextStarted(from);
        assertEquals("global.melritec.android.PandaAiActivity", opened.getComponent().getClassName());
    }

    @Test
    public void aLinkWithNoPageOpensNothing() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(from);
        assertFalse(UrlRouter.canHandle("lb://page/no/such/page"));
        assertFalse(UrlRouter.open(from, "lb://page/no/such/page"));
        assertFalse(UrlRouter.open(from, ""));
        assertFalse(UrlRouter.open(from, null));
        // A null next-started activity shows that none of the three failed open calls started
        // anything, not only the last one.
        assertNull(shadow.getNextStartedActivity());
        // A web link is never an app page.
        assertFalse(UrlRouter.canHandle("https://example.org/page"));
    }
}
