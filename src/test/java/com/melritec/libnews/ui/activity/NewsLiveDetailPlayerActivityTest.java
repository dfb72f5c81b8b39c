/*
 * Robolectric tests of the live room page. Each test clears the shared LiveWSManager, starts a
 * local backend whose state holds a "news.lives" list of JSON lives, and builds MainActivity.
 * Rooms are reached through the stock live list or through the liveDetail route, with the live
 * picked from backend state by status: 2 for on air, 4 for a replay. Room socket events are sent
 * with backend.push(type, json), often repeated inside Await.until because the socket may still be
 * connecting. Tests that need playback first accept the mobile-data dialog with its positive
 * button.
 */
package com.melritec.libnews.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.player.IPlayer;
import com.google.gson.JsonObject;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.ws.oldws.LiveWSManager;
import com.melritec.libnews.R;
import com.melritec.libnews.uiLib.LiveInteractiveView;
import com.melritec.libnews.viewmodel.LiveEntityModel;
import com.melritec.libnews.uiLib.LiveListItemView;
import com.melritec.libplayer.widget.AliyunVodPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import format.CountFormatKt;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;

/** N5: a live on air opens from a stock's live list and plays in its room (on mobile data once the reader agrees); its chat takes a message; a replay plays and pauses. */
@RunWith(RobolectricTestRunner.class)
public class NewsLiveDetailPlayerActivityTest {

    private BackendServer backend;
    /**
     * This is the launching activity for every route navigation in these tests. It is built only
     * after the splash marker is set.
     */
    private MainActivity main;

    @Before
    public void start() throws Exception {
        // earlier tests' rooms never closed: their socket (to a stopped server) and callbacks are still in the manager
        LiveWSManager.getInstance().closeConnect();
        LiveWSManager.getInstance().clear();
        backend = BackendServer.start();
        AppPreferences.markSplashGuideShown();
        // The marker is set before this build, so MainActivity starts in the state every test
        // expects.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aLiveOnAirPlaysInItsRoomAndItsChatTakesAMessage() throws Exception {
        ServiceRouter.INSTANCE.build("/news_live/stock/list").withString("counterId", "ST/US/AAPL")
                .withString("stockName", "Apple").navigation(main);
        NewsLiveListActivity list = Robolectric.buildActivity(NewsLiveListActivity.class, Nav.nextStarted(main)).setup().get();
        RecyclerView rows = list.findViewById(R.id.er_list_live);
        Await.until(() -> rows.getAdapter().getItemCount() > 0);
        // A 20000-pixel height lays out every row at once, so all cards are children when the loop
        // scans them. With a screen-sized height, later cards might not be attached.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 20000);
        LiveListItemView onAir = null;
        // The loop stops at the first card with status 2. This relies on the backend listing at
        // least one on-air live for the stock; otherwise onAir stays null and the next line
        // throws.
        for (int i = 0; i < rows.getChildCount() && onAir == null; i++) {
            View card = rows.getChildAt(i);
            // The instanceof check skips children of any other view type before reading a live
            // entity.
            if (card instanceof LiveListItemView && ((LiveListItemView) card).getLiveEntity().status == 2) {
                onAir = (LiveListItemView) card;
            }
        }
        // The id is taken before the click so the stream address can be checked against it later.
        String id = onAir.getLiveEntity().id;
        onAir.performClick();
        Intent intent = Nav.nextStarted(list);
        assertEquals(NewsLiveDetailPlayerActivity.class.getName(), intent.getComponent().getClassName());

        NewsLiveDetailPlayerActivity page = Robolectric.buildActivity(NewsLiveDetailPlayerActivity.class, intent).setup().get();
        AliyunVodPlayerView player = page.findViewById(R.id.live_detail_video_view_id);
        // On mobile data (Robolectric's network) the stream waits for the reader's yes.
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait needs both a source and the started state, because the source alone does not
        // mean playback has begun.
        Await.until(() -> player.getSource() != null && player.getPlayerState() == IPlayer.started);
        assertEquals("rtmp://127.0.0.1/live/" + id, player.getSource().getUri());
        assertEquals(IPlayer.started, player.getPlayerState());
        assertEquals(View.VISIBLE, page.findViewById(R.id.live_status_tip).getVisibility());
        ViewPager tabs = page.findViewById(R.id.vp_live_tabs);
        // The room has two tabs, and it opens on the chat tab.
        assertEquals(2, tabs.getAdapter().getCount());
        assertEquals(page.getString(R.string.news_live_detail_chat), tabs.getAdapter().getPageTitle(tabs.getCurrentItem()));

        EditText input = page.findViewById(R.id.live_message_input);
        ViewGroup messages = page.findViewById(R.id.live_message_rows);
        input.setText("Is the market open?");
        page.findViewById(R.id.live_message_send).performClick();
        // The input being cleared is the sign that the send went through.
        Await.until(() -> input.length() == 0);
        // the room's history (with this member's join notice) may land before or after the sent row
        java.util.function.BooleanSupplier shown = () -> {
            for (int i = 0; i < messages.getChildCount(); i++) {
                // Every row in the message container is cast to LiveInteractiveView, so the
                // container must hold only such rows.
                if ("Is the market open?".equals(((LiveInteractiveView) messages.getChildAt(i)).getMessage().getBody())) {
                    return true;
                }
            }
            return false;
        };
        Await.until(shown);
        assertTrue(shown.getAsBoolean());
    }

    /** The backend's first live on air (status 2). */
    @SuppressWarnings("unchecked")
    private JsonObject onAirLive() {
        // This returns the very object held in backend state, not a copy. Changes a test makes to
        // it are changes to that stored live. If no live has status 2, get() throws
        // NoSuchElementException.
        return ((java.util.List<JsonObject>) backend.state.get("news.lives")).stream()
                .filter(live -> live.get("status").getAsInt() == 2).findFirst().get();
    }

    /** Opens the live's room by its route, as the app's links do. */
    private NewsLiveDetailPlayerActivity openRoom(JsonObject live) {
        ServiceRouter.INSTANCE.liveDetail(live.get("id").getAsString()).navigation(main);
        // This overload of Nav.nextStarted also takes the room's class, so it picks the room's
        // intent specifically.
        return Robolectric.buildActivity(NewsLiveDetailPlayerActivity.class,
                Nav.nextStarted(main, NewsLiveDetailPlayerActivity.class)).setup().get();
    }

    @Test
    public void aLiveThatEndsWhileWatchedStopsPlayingAndSaysSo() throws Exception {
        JsonObject onAir = onAirLive();
        NewsLiveDetailPlayerActivity page = openRoom(onAir);
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AliyunVodPlayerView player = page.findViewById(R.id.live_detail_video_view_id);
        Await.until(() -> player.getPlayerState() == IPlayer.started);
        assertEquals(IPlayer.started, player.getPlayerState());

        // the room's socket hears that the live ended (type "1"); pushed until the socket, connecting meanwhile, hears it
        JsonObject end = new JsonObject();
        // The event carries the same live_id as the room, so the page takes it as its own live.
        end.add("live_id", onAir.get("id"));
        TextView tip = page.findViewById(R.id.tv_live_tip);
        String ended = page.getString(R.string.news_live_detail_end_tip);
        // Each poll pushes the end event again and then checks the tip, so the event may be sent
        // several times before the socket hears it.
        Await.until(() -> {
            backend.push("1", end);
            return tip.getVisibility() == View.VISIBLE && ended.contentEquals(tip.getText());
        });
        assertEquals(ended, tip.getText().toString());
        // The player is read through the reference kept earlier: after the end it is paused and no
        // longer found in the page's hierarchy.
        assertEquals(IPlayer.paused, player.getPlayerState());
        assertNull(page.findViewById(R.id.live_detail_video_view_id));
    }

    @Test
    public void aWatcherCountPushShowsNoFewerThanTheLivesOwnCount() throws Exception {
        JsonObject onAir = onAirLive();
        JsonObject setting = new JsonObject();
        setting.addProperty("live_count", true);
        // The setting is added to the stored live before the room opens, so the room receives it
        // with the live.
        onAir.add("setting", setting);
        NewsLiveDetailPlayerActivity page = openRoom(onAir);
        // ViewModelProvider with the page as owner returns the page-scoped LiveEntityModel. The
        // test waits on the same live data the page fills.
        LiveEntityModel model = new ViewModelProvider(page).get(LiveEntityModel.class);
        Await.until(() -> model.getLiveEntity().getValue() != null);
        TextView watchers = page.findViewById(R.id.tv_live_watchers);

        // type "4" with more watchers than the live's count shows them; pushed until the connecting socket hears it
        JsonObject many = new JsonObject();
        many.addProperty("total", 123456);
        // The expected text is built from the same string resource and the same formatCount call,
        // so the test does not hard-code the formatted form of 123456.
        String manyShown = page.getString(R.string.news_live_detail_join_room_num, CountFormatKt.formatCount(123456, 1));
        Await.until(() -> {
            backend.push("4", many);
            return manyShown.contentEquals(watchers.getText());
        });
        assertEquals(manyShown, watchers.getText().toString());

        // fewer than the live's own count: the live's count shows, not the push's
        JsonObject few = new JsonObject();
        few.addProperty("total", 1);
        // The socket is already connected at this point, because the first push was heard, so one
        // push is enough.
        backend.push("4", few);
        Await.until(() -> !manyShown.contentEquals(watchers.getText()));
        // The shown count is the larger of the push's total and the live's own watchers_count. own
        // > 1 makes sure a total of 1 falls below it.
        int own = model.getLiveEntity().getValue().watchers_count;
        assertTrue(own > 1);
        assertEquals(page.getString(R.string.news_live_detail_join_room_num, CountFormatKt.formatCount(own, 1)),
                watchers.getText().toString());
    }

    @Test
    public void aRoomMuteTurnsTheChatOffAndAnotherMembersUnmuteLeavesItOff() throws Exception {
        JsonObject onAir = onAirLive();
        NewsLiveDetailPlayerActivity page = openRoom(onAir);
        // The wait covers the case where the chat input is not yet in the page when setup()
        // returns.
        Await.until(() -> page.findViewById(R.id.live_message_input) != null);
        EditText input = page.findViewById(R.id.live_message_input);
        assertTrue(input.isEnabled());

        // type "9" for everyone (member 0): the room is muted; pushed until the connecting socket hears it
        JsonObject mute = new JsonObject();
        mute.add("live_id", onAir.get("id"));
        mute.addProperty("member_id", 0);
        // room_muted true, together with member 0, marks the mute as covering the whole room.
        mute.addProperty("room_muted", true);
        Await.until(() -> {
            backend.push("9", mute);
            return !input.isEnabled();
        });
        assertEquals(page.getString(R.string.news_live_message_muted), input.getHint().toString());

        // an unmute for another member is not this reader's; the live's end, pushed after it, shows it was heard
        JsonObject other = new JsonObject();
        other.add("live_id", onAir.get("id"));
        // An unmute for a member id other than the reader's gives no visible change, so a later
        // event is needed to show it was processed.
        other.addProperty("member_id", 987654321L);
        backend.push("9", other);
        JsonObject end = new JsonObject();
        end.add("live_id", onAir.get("id"));
        // The end event is pushed once, after the unmute. Once the end tip shows, the earlier
        // unmute push has been handled too.
        backend.push("1", end);
        TextView tip = page.findViewById(R.id.tv_live_tip);
        String ended = page.getString(R.string.news_live_detail_end_tip);
        Await.until(() -> tip.getVisibility() == View.VISIBLE && ended.contentEquals(tip.getText()));
        assertEquals(ended, tip.getText().toString());
        // The input stays disabled, so the other member's unmute did not lift the room mute.
        assertFalse(input.isEnabled());
    }

    @Test
    public void aReplayPlaysItsRecordingAndPausesFromItsPlayButton() throws Exception {
        @SuppressWarnings("unchecked")
        JsonObject replay = ((java.util.List<JsonObject>) backend.state.get("news.lives")).stream()
                .filter(live -> live.get("status").getAsInt() == 4).findFirst().get();
        ServiceRouter.INSTANCE.liveDetail(replay.get("id").getAsString()).navigation(main);
        NewsLiveDetailPlayerActivity page = Robolectric.buildActivity(NewsLiveDetailPlayerActivity.class, Nav.nextStarted(main)).setup().get();
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AliyunVodPlayerView player = page.findViewById(R.id.live_detail_video_view_id);
        Await.until(() -> player.getPlayerState() == IPlayer.started);
        // A replay plays its replay_url and not a stream address built from its id.
        assertEquals(replay.get("replay_url").getAsString(), player.getSource().getUri());
        View playButton = player.findViewById(R.id.alivc_info_large_player_state);
        assertEquals(View.VISIBLE, playButton.getVisibility());
        // The large play-state button toggles playback, and one click from started gives paused.
        playButton.performClick();
        assertEquals(IPlayer.paused, player.getPlayerState());
    }

    @Test
    public void aSwipeUpOnThePlayersLeftHalfBrightensThePage() throws Exception {
        @SuppressWarnings("unchecked")
        JsonObject live = ((java.util.List<JsonObject>) backend.state.get("news.lives")).get(0);
        ServiceRouter.INSTANCE.liveDetail(live.get("id").getAsString()).navigation(main);
        NewsLiveDetailPlayerActivity page = Robolectric.buildActivity(NewsLiveDetailPlayerActivity.class, Nav.nextStarted(main)).setup().get();
        LiveEntityModel model = new ViewModelProvider(page).get(LiveEntityModel.class);
        Await.until(() -> model.getLiveEntity().getValue() != null); // the page's live detail is in before the server stops
        AliyunVodPlayerView player = page.findViewById(R.id.live_detail_video_view_id);
        // The player is laid out at 1080 by 600, so x = 200 in the swipe path lies in the left
        // half (x below 540).
        player.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        player.layout(0, 0, 1080, 600);
        long t = android.os.SystemClock.uptimeMillis();
        // The path runs down at y = 590, moves to y = 500 and then y = 10, and lifts at y = 10: an
        // upward swipe of 580 pixels. Each event time is 50 ms after the one before.
        int[][] path = {{MotionEvent.ACTION_DOWN, 590}, {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_MOVE, 10}, {MotionEvent.ACTION_UP, 10}};
        for (int[] step : path) {
            player.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, step[0], 200, step[1], 0));
        }
        // A delta of 0 requires the window brightness to be exactly 1, the full value.
        assertEquals(1f, page.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void aLiveNotOfferedInTheRegionClosesItsPage() throws Exception {
        @SuppressWarnings("unchecked")
        JsonObject live = ((java.util.List<JsonObject>) backend.state.get("news.lives")).get(0);
        // Only this stored live is marked as blocked for the region before its room opens.
        live.addProperty("region_blocked", true);
        ServiceRouter.INSTANCE.liveDetail(live.get("id").getAsString()).navigation(main);
        NewsLiveDetailPlayerActivity page = Robolectric.buildActivity(NewsLiveDetailPlayerActivity.class, Nav.nextStarted(main)).setup().get();
        // The page finishes on its own, so the test waits for that instead of pressing anything.
        Await.until(page::isFinishing);
        assertTrue(page.isFinishing());
        // The toast text must match the page's own string resource for the region mismatch.
        assertEquals(page.getString(R.string.news_live_illeagl_local_donot_match), ShadowToast.getTextOfLatestToast());
    }
}
