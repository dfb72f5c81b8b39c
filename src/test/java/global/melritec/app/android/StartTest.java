/*
 * Covers how the app starts. LauncherActivity opens SplashGuideActivity on a first launch and
 * MainActivity once the guide preference is set, and each test builds the next activity from the
 * intent the previous one started. Other tests check MainActivity's tab bar, the out_link_jump
 * extra sent by shortcuts, and a PageRouter link. The rest check the three dynamic shortcuts and
 * that MainTabLayout can be emptied and filled again.
 */
package global.melritec.app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.widget.TextView;

import java.util.List;

import android.os.Looper;
import android.view.View;

import com.melritec.account.mvp.ui.activity.SplashGuideActivity;
import com.melritec.common.router.PageRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import global.melritec.android.PandaAiActivity;
import global.melritec.android.R;
import global.melritec.android.ShortcutHelper;
import backend.BackendServer;
import prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchOpensMainScreenWithItsTabs() {
        // Without the guide flag the launcher would open the guide, as the second test shows.
        AppPreferences.markSplashGuideShown();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        MainTabLayout tabs = main.getTabLayout();
        // Four tabs with the first selected; index 2 must be Feed and index 3 is the one clicked
        // below.
        assertEquals(4, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        TextView feed = tabs.getTabAt(2).getCustomView().findViewById(R.id.main_tab_title);
        assertEquals("Feed", feed.getText().toString());

        // Clicking the tab's own view must select it, the same as a user's tap.
        tabs.getTabAt(3).getView().performClick();
        assertEquals(3, tabs.getSelectedTabPosition());
    }

    @Test
    public void firstLaunchOpensTheGuideOnceWhichGoesOnToTheMainScreen() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            // No guide flag is set here, so the launcher goes to the guide; the backend lives only
            // for this test and is stopped in finally.
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            Intent guideIntent = Shadows.shadowOf(launcher).getNextStartedActivity();
            assertEquals(SplashGuideActivity.class.getName(), guideIntent.getComponent().getClassName());

            SplashGuideActivity guide = Robolectric.buildActivity(SplashGuideActivity.class, guideIntent).setup().get();
            View root = guide.getWindow().getDecorView();
            // The guide is laid out at phone size and the looper idled before its title is read.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            TextView title = root.findViewById(R.id.tv_title);
            assertEquals("Invest in global markets", title.getText().toString());
            // The flag is already set while the guide shows, before "Get started" is pressed.
            assertTrue(AppPreferences.isSplashGuideShown());


            // "Get started" leaves the guide for the main screen.
            root.findViewById(R.id.tv_next).performClick();
            Intent main = Shadows.shadowOf(guide).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertTrue(guide.isFinishing());

            // The guide shows once: the next launch opens the main screen.
            launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            assertEquals(MainActivity.class.getName(),
                    Shadows.shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void outLinkJumpOpensItsRouteOverTheMainScreen() {
        // As a launcher shortcut starts it: an app link in the "out_link_jump" extra.
        Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.OUT_LINK_JUMP, "lb://page/panda/ai")
                .setAction(Intent.ACTION_VIEW)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shortcut).setup().get();
        Intent opened = testutil.Nav.nextStarted(main);
        assertNotNull(opened);
        assertEquals(PandaAiActivity.class.getName(), opened.getComponent().getClassName());
        // The extra is removed from the activity's intent after use, so a second read of the
        // intent finds nothing to open.
        assertNull(main.getIntent().getStringExtra(MainActivity.OUT_LINK_JUMP));
    }

    @Test
    public void startRegistersShortcutsThatOpenThroughTheMainScreen() {
        // The shortcuts are read straight from ShortcutManager without starting any activity, so
        // they must already exist once the application has started.
        ShortcutManager manager = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        List<ShortcutInfo> shortcuts = manager.getDynamicShortcuts();
        assertEquals(3, shortcuts.size());
        Intent scan = null;
        for (ShortcutInfo shortcut : shortcuts) {
            assertEquals(MainActivity.class.getName(), shortcut.getIntent().getComponent().getClassName());
            // The shortcut with id "id3" is the scan one; its extra must equal the helper's scan
            // shortcut id.
            if ("id3".equals(shortcut.getId())) {
                scan = shortcut.getIntent();
            }
        }
        assertEquals(ShortcutHelper.INSTANCE.getScanQrShortcutId(), scan.getStringExtra(MainActivity.OUT_LINK_JUMP));

        // The scan shortcut's link is no route: it opens the mine tab, which holds the scan entry.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, scan).setup().get();
        assertEquals(3, main.getTabLayout().getSelectedTabPosition());
        // The scan link starts no activity; it only selects tab 3.
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theNewsListLinkOpensTheMainScreenOnTheFeedTab() {
        AppPreferences.markSplashGuideShown();
        Robolectric.buildActivity(MainActivity.class).setup();
        // openNewsList starts its intent from the application; replaying that intent into a new
        // MainActivity must select the feed tab at index 2.
        PageRouter.openNewsList();
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(2, main.getTabLayout().getSelectedTabPosition());
    }

    @Test
    public void tabsRemovedAllCanBeAddedAgain() {
        // Adding and removing all tabs twice must leave no child views, so a removal does not
        // leave anything behind that blocks the next add.
        MainTabLayout tabs = new MainTabLayout(RuntimeEnvironment.getApplication());
        tabs.addTab(tabs.newTab());
        tabs.removeAllTabs();
        tabs.addTab(tabs.newTab());
        tabs.removeAllTabs();
        assertEquals(0, tabs.getChildCount());
    }
}
