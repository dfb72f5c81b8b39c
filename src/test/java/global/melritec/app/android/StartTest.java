package global.melritec.app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import global.melritec.android.R;
import prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchOpensMainScreenWithItsTabs() {
        AppPreferences.markSplashGuideShown();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        MainTabLayout tabs = main.getTabLayout();
        assertEquals(4, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        TextView feed = tabs.getTabAt(2).getCustomView().findViewById(R.id.main_tab_title);
        assertEquals("Feed", feed.getText().toString());

        tabs.getTabAt(3).getView().performClick();
        assertEquals(3, tabs.getSelectedTabPosition());
    }
}
