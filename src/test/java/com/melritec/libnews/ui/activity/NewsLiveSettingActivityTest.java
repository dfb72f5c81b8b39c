package com.melritec.libnews.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonObject;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.libnews.R;
import com.melritec.libnews.viewmodel.LiveEntityModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import testutil.Await;
import testutil.Nav;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;

/** N5: the live small-window switch of the news settings page (from a live's share panel), behind the overlay permission. */
@RunWith(RobolectricTestRunner.class)
public class NewsLiveSettingActivityTest {

    private BackendServer backend;

    @Before
    public void liveSettingSwitchedOn() throws Exception {
        ClickDebounce.reset(); // the share panel's buttons are ButterKnife @OnClick
        backend = BackendServer.start();
        ((JsonObject) backend.state.get("configs")).addProperty("setting_live", true);
        ((JsonObject) backend.state.get("configs")).addProperty("mine_news_live_streams", true);
        ConfigManager2.getInstance().refresh();
        Await.until(() -> ConfigManager2.getInstance().isEnabled("setting_live")
                && ConfigManager2.getInstance().isFeatureEnabled("mine_news_live_streams"));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The live settings button of the share panel of the server's live at index (in the live's room, from its share button). */
    @SuppressWarnings("unchecked")
    private View liveSetButtonOfLive(int index, boolean withRoomSettings) throws Exception {
        JsonObject live = ((List<JsonObject>) backend.state.get("news.lives")).get(index);
        if (withRoomSettings) {
            live.add("setting", new JsonObject());
        }
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceRouter.INSTANCE.liveDetail(live.get("id").getAsString()).navigation(main);
        NewsLiveDetailPlayerActivity room = Robolectric.buildActivity(NewsLiveDetailPlayerActivity.class,
                Nav.nextStarted(main, NewsLiveDetailPlayerActivity.class)).setup().get();
        View share = room.findViewById(R.id.iv_live_share);
        // The player view is there from onResume; the share button acts only once the room has the live
        // from the server (LiveEntityModel), which on a loaded JVM comes after the first looper turn.
        LiveEntityModel model = new ViewModelProvider(room).get(LiveEntityModel.class);
        Await.until(() -> model.getLiveEntity().getValue() != null && room.findViewById(R.id.live_detail_video_view_id) != null);
        assertEquals(live.get("id").getAsString(), model.getLiveEntity().getValue().id);
        if (share.getVisibility() != View.VISIBLE) {
            room.findViewById(R.id.live_detail_video_view_id).performClick(); // a tap on the player shows its controls
        }
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        Await.until(() -> room.getSupportFragmentManager().findFragmentByTag("ThirdShareDialog") != null
                && room.getSupportFragmentManager().findFragmentByTag("ThirdShareDialog").getView() != null);
        return ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("ThirdShareDialog")).getView().findViewById(R.id.ll_set);
    }

    /** A live without room settings: its share panel has no settings button. */
    @Test
    public void aLiveWithoutRoomSettingsOffersNoSettingsButton() throws Exception {
        assertEquals(View.GONE, liveSetButtonOfLive(0, false).getVisibility());
    }

    @Test
    public void switchingOnWithoutThePermissionAsksForIt() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        // The live on air has room settings: its share panel offers the settings button.
        View set = liveSetButtonOfLive(0, true);
        assertEquals(View.VISIBLE, set.getVisibility());
        // the button opens the page without a context: the route's group is "libnews"
        android.app.Application app = Nav.routerApp();
        set.performClick();
        Intent opened = Nav.nextStarted(app);
        assertEquals(NewsLiveSettingActivity.class.getName(), opened.getComponent().getClassName());
        NewsLiveSettingActivity activity = Robolectric.buildActivity(NewsLiveSettingActivity.class, opened).setup().get();
        CommonListItemView item = activity.findViewById(R.id.item_live_setting);

        item.getSwitch().performClick();

        assertTrue(AppPreferences.isLiveWindowEnabled());
        assertFalse(item.getSwitch().isChecked());
        Intent asked = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());

        // granted on the system page: the switch shows the stored choice when the page hears back
        ShadowSettings.setCanDrawOverlays(true);
        Shadows.shadowOf(activity).receiveResult(asked, android.app.Activity.RESULT_OK, null);
        assertTrue(item.getSwitch().isChecked());
    }
}
