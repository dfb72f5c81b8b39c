/*
 * Starts the container activity with an intent that carries a fragment class name and a counter_id
 * extra. One test checks that a Fragment class is hosted under the tag "container" with the extras
 * as its arguments. The other checks that a class which is not a Fragment leaves nothing under
 * that tag.
 */
package com.melritec.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.melritec.market.mvp.ui.activity.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** L15: the debug container hosts the fragment its intent names and hands it the intent's extras. */
@RunWith(RobolectricTestRunner.class)
public class ContainerActivityTest {

    /**
     * Every test opens the container with the same counter_id extra; only the class name changes
     * between tests.
     */
    private ContainerActivity open(String className) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class)
                .putExtra(ContainerActivity.CONTAINER_CLASS, className)
                .putExtra("counter_id", "ST/US/AAPL");
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
    }

    @Test
    public void theNamedFragmentIsShownWithTheExtras() {
        // A bare Fragment class is enough here, because the test checks only that the fragment is
        // hosted and receives the arguments.
        ContainerActivity activity = open(Fragment.class.getName());
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("container");
        assertNotNull(shown);
        assertEquals("ST/US/AAPL", shown.getArguments().getString("counter_id"));
    }

    @Test
    public void aClassThatIsNoFragmentLeavesTheContainerEmpty() {
        // ArrayList is a loadable class but not a Fragment, so the container must add nothing and
        // the activity still starts.
        ContainerActivity activity = open(java.util.ArrayList.class.getName());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("container"));
    }
}
