package com.ralberio.pandalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.ralberio.pandalib.utils.AppConfig;
import com.ralberio.pandalib.utils.BiometricAuth;
import com.ralberio.pandalib.widgets.JFLayoutTalkScene;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import backend.PandaBackend;
import global.melritec.android.PandaAiActivity;
import global.melritec.app.android.MainActivity;
import network.api.ApiClient;

/** Starts the assistant's backend stand-in and opens the assistant from the main screen. */
public abstract class AssistantTestSupport {

    protected final PandaBackend backend = new PandaBackend();
    protected PandaAiActivity activity;
    private org.robolectric.android.controller.ActivityController<PandaAiActivity> controller;
    protected JFLayoutTalkScene scene;

    @Before
    public void startBackend() throws Exception {
        AppConfig.preferences = null;
        AppConfig.init(RuntimeEnvironment.getApplication());
        AppConfig.saveString(AppConfig.KEY_SERVER_URL, backend.start());
        ApiClient.retrofit = null;
        ApiClient.account = null;
        BiometricAuth.authenticated = false;
    }

    @After
    public void stopBackend() {
        // Let the page's transitions end while its member is still signed in: a card re-attached by one of them
        // reads the account, which the next test's start clears.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // Its window goes, so no card of this test attaches (and reads the account) during the next one.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        backend.stop();
    }

    /** The main screen opens the assistant for the deep link hkpanda://page/panda/ai. */
    protected void openAssistant() throws InterruptedException {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.OUT_LINK_JUMP, "hkpanda://page/panda/ai");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        Intent next = testutil.Nav.nextStarted(main);
        assertEquals(PandaAiActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(PandaAiActivity.class, next).setup();
        activity = controller.get();
        scene = find(activity.getWindow().getDecorView(), JFLayoutTalkScene.class);
        waitFor(() -> ApiClient.account != null);
    }

    protected void ask(String question) {
        scene.inputEdit.setText(question);
        scene.sendButton.performClick();
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A finger's tap at the middle of the view, once it is scrolled into its window (the page's or a dialog's). */
    protected static void touch(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** The first view of the type under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
