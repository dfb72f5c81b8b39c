/*
 * Drives the long-post rich editor end to end under Robolectric, with the tests acting as the
 * editor's web page. Each test signs in, opens the main screen's third tab and waits for the feed
 * fragment to resume. It then taps the feed's publish button and the dialog's left button, and
 * builds the editor from the intent that tap started. The tests speak for the page through the
 * bridge object the web view registers as "_dsbridge". They answer the app's questions by echoing
 * the callbackId found in the last script the app evaluated. Outcomes are checked on the feed, on
 * the page's last script, on dialogs and toasts, or by asking the backend through the API.
 */
package com.melritec.libcomment.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.melritec.common.uiLib.activity.PhotoPickerActivity;
import com.melritec.common.webview.LBWebView;
import com.melritec.libcomment.R;
import com.melritec.libcomment.ui.fragment.CircleListFragmentNew;

import api.NewsStockApi;
import backend.BackendServer;
import callback.RequestCallback;
import com.melritec.android.mdcomment.export.entity.TopicCountInfo;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;
import testutil.PickerGate;
import testutil.SignIn;
import testutil.Views;
import wendu.dsbridge.DWebView;

/**
 * C3 editor from the feed's publish button: the editor page loads, and what the page hands over on Publish becomes a
 * post in the feed; a post under the length limit is refused. The test plays the editor page's part through its bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class LongRichEditActivityTest {

    /**
     * Replaced in every test; the app's API calls in these tests are answered by this server.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        // PickerGate.open() runs both before and after each test, so every test starts and ends
        // with the gate in the same opened state.
        PickerGate.open();
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
        PickerGate.open();
    }

    /**
     * Shorthand for testutil.Await.until; every asynchronous result in these tests, such as a
     * server answer or an activity finishing, is waited on through it.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        testutil.Await.until(done);
    }

    /**
     * Sign-in and the splash-guide flag are set before MainActivity is built, because the activity
     * reads them while it is being set up. The method returns only once the feed fragment is
     * resumed, so feed(main) is non-null for callers.
     */
    static MainActivity openFeed() throws InterruptedException {
        SignIn.demoMember();
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // Tab index 2 is the one whose fragment is a CircleListFragmentNew; the wait below proves
        // the feed came up after the click.
        main.getTabLayout().getTabAt(2).getView().performClick();
        await(() -> feed(main) != null);
        return main;
    }

    /**
     * Returns the first resumed CircleListFragmentNew, or null while the tab switch has not yet
     * resumed it. The isResumed check skips feed fragments that are attached but not in front.
     */
    private static CircleListFragmentNew feed(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CircleListFragmentNew && f.isResumed()) return (CircleListFragmentNew) f;
        }
        return null;
    }

    /** The feed's publish button, then "Article" in the dialog it opens: the editor opens and loads its page. */
    static LongRichEditActivity openEditor(MainActivity main) throws InterruptedException {
        // Assumes the feed is resumed, so call this only after openFeed.
        feed(main).requireView().findViewById(R.id.iv_to_comment).performClick();
        // Idling the main looper runs the click's posted work, so the dialog fragment it shows is
        // in the fragment manager before the search below.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = null;
        // Keeps the last DialogFragment in the list; if none was shown, dialog stays null and the
        // next line throws a NullPointerException.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) dialog = (DialogFragment) f;
        }
        dialog.requireDialog().findViewById(R.id.common_dialog_left).performClick();
        // Robolectric does not start activities by itself, so the editor is built from the intent
        // the dialog's tap recorded on main.
        return Robolectric.buildActivity(LongRichEditActivity.class, Nav.nextStarted(main)).setup().get();
    }

    static LBWebView page(LongRichEditActivity editor) {
        // The editor's web view must be the first child of fl_web_container, or this cast fails.
        return (LBWebView) ((ViewGroup) editor.findViewById(R.id.fl_web_container)).getChildAt(0);
    }

    /** The editor page reports its word count, then answers the app's next content request with [title] and [body]. */
    private static void pageAnswers(LongRichEditActivity editor, int words, String title, String body) throws Exception {
        LBWebView web = page(editor);
        // Calls on this object play the page's JavaScript side of the bridge.
        DWebView.Bridge bridge = (DWebView.Bridge) shadowOf(web).getJavascriptInterface("_dsbridge");
        // The count goes in once as a string and once as a number; for words = 45 the payload is
        // {"data":{"count":"45","origin_count":45}}.
        bridge.call("editWordCount", "{\"data\":{\"count\":\"" + words + "\",\"origin_count\":" + words + "}}");
        shadowOf(Looper.getMainLooper()).idle();
        // Publish makes the app evaluate a script that asks the page for its content, tagged with
        // a callback id.
        tap(editor, "Publish");
        // Takes the first callbackId in that script; for a script holding "callbackId":7 the group
        // is "7", and the answer below is sent with "id":7 so the app matches it to its request.
        Matcher call = Pattern.compile("\"callbackId\":(\\d+)").matcher(String.valueOf(shadowOf(web).getLastEvaluatedJavascript()));
        assertTrue(call.find());
        // The title and body are pasted into the JSON as they are, so they must hold no quotes or
        // backslashes.
        bridge.returnValue("{\"id\":" + call.group(1) + ",\"data\":{\"title\":\"" + title + "\",\"body\":\"" + body + "\"}}");
    }

    static void tap(LongRichEditActivity editor, String text) {
        // The view is looked up by its text anywhere in the window, and the looper is idled so the
        // click's posted work has run before the caller checks anything.
        Views.find(editor.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPostWrittenInTheEditorJoinsTheFeed() throws Exception {
        MainActivity main = openFeed();
        LongRichEditActivity editor = openEditor(main);
        // Shows the editor loaded its page from a URL ending in the rich editor's path.
        assertTrue(shadowOf(page(editor)).getLastLoadedUrl().endsWith("/community/rich_editor.html"));

        // 45 words passes the length check, unlike the 30 refused in
        // aPostUnderTheLengthLimitIsRefused.
        pageAnswers(editor, 45, "My long post", "<p>Why I like this stock, in more than thirty words.</p>");
        // The post is sent to the backend asynchronously, and the editor finishes only after that,
        // so the test waits here.
        await(editor::isFinishing);
        assertTrue(editor.isFinishing());
        View root = feed(main).requireView();
        // Each poll measures and lays the feed out at 1080x1920 before searching, so that views
        // for newly loaded rows are created; without a layout pass the new post's title view may
        // never exist.
        await(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return Views.find(root, "My long post") != null;
        });
        assertTrue(Views.find(root, "My long post") instanceof TextView);
    }

    /** The Stock tool asks the page how many stocks the post holds, opens the stock picker; a found stock goes into the page. */
    @Test
    public void aStockFoundInTheStockToolGoesIntoThePage() throws Exception {
        LongRichEditActivity editor = openEditor(openFeed());
        // tool() marks the page loaded and taps Stock; the app then asks the page how many stocks
        // the post holds.
        LBWebView web = tool(editor, "Stock");
        Matcher call = Pattern.compile("\"callbackId\":(\\d+)").matcher(String.valueOf(shadowOf(web).getLastEvaluatedJavascript()));
        assertTrue(call.find());
        DWebView.Bridge bridge = (DWebView.Bridge) shadowOf(web).getJavascriptInterface("_dsbridge");
        // Answers that question with zero stocks, echoing the request's callback id; after this
        // the app opens the stock picker.
        bridge.returnValue("{\"id\":" + call.group(1) + ",\"data\":{\"stocksCount\":0}}");
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = Nav.nextStarted(editor, StockChooseActivity.class); // passes over a main page started earlier
        assertEquals(StockChooseActivity.class.getName(), opened.getComponent().getClassName());
        // The picker is built from the intent the editor started; typing "AAPL" in its search box
        // starts a backend search.
        StockChooseActivity picker = Robolectric.buildActivity(StockChooseActivity.class, opened).setup().get();
        ((TextView) picker.findViewById(R.id.searchEditText)).setText("AAPL");
        View list = picker.getWindow().getDecorView();
        // The results list is laid out on each poll so its rows exist, until a row shows "Apple
        // Inc.".
        await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return Views.find(list, "Apple Inc.") != null;
        });
        ((View) Views.find(list, "Apple Inc.").getParent()).performClick();
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent to the editor as the answer to the intent it
        // started.
        shadowOf(editor).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The stock goes into the page through a script that holds the stock's name in the form
        // checked here.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("#Apple Inc..US["));
    }

    /** The page has loaded (the tool bar fills), then a tap on the tool named [name]; answers the editor's page. */
    private static LBWebView tool(LongRichEditActivity editor, String name) {
        LBWebView web = page(editor);
        // Robolectric's web view loads nothing, so the web view client's onPageFinished is called
        // by hand with the last loaded URL; this is what fills the tool bar.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        View root = editor.getWindow().getDecorView();
        // A layout pass at 1080x1920 is needed before the tool labels can be found; the click goes
        // to the label's parent, the clickable tool item.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ((View) Views.find(root, name).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return web;
    }

    /** The Image tool opens the photo picker; the photo the gallery hands back is uploaded and its url goes into the page. */
    @Test
    public void aPhotoPickedInTheImageToolIsUploadedIntoThePage() throws Exception {
        LongRichEditActivity editor = openEditor(openFeed());
        Application app = RuntimeEnvironment.getApplication();
        ComponentName gallery = new ComponentName("org.example.gallery", "org.example.gallery.Pick");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_OPENABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gallery, filter);
        LBWebView web = tool(editor, "Image");

        Intent opened = Nav.nextStarted(editor, PhotoPickerActivity.class); // passes over a main page started earlier
        assertEquals(PhotoPickerActivity.class.getName(), opened.getComponent().getClassName());
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, opened).setup().get();
        // The first intent the photo picker started for a result is its request to the gallery;
        // the result below is delivered against it.
        Intent ask = shadowOf(picker).getNextStartedActivityForResult().intent;
        // A 40x30 PNG is written under the cache directory's share folder;
        // FileProvider.getUriForFile throws IllegalArgumentException for a file outside the
        // provider's configured paths.
        File photo = new File(app.getCacheDir(), "share/photo.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery hands a content uri: here one of the app's own file provider.
        Robolectric.buildContentProvider(FileProvider.class)
                .create(app.getPackageManager().resolveContentProvider("global.melritec.android.share", PackageManager.GET_META_DATA));
        Uri uri = FileProvider.getUriForFile(app, "global.melritec.android.share", photo);
        // What the gallery's provider hands over (its file stream; the platform's file descriptors don't open here).
        shadowOf(picker.getContentResolver()).registerInputStream(uri, new FileInputStream(photo));
        // Delivers RESULT_OK with the content uri as the gallery's answer; the picker then reads
        // the file through the registered stream and the upload starts.
        shadowOf(picker).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(uri));
        // The image's second message holds the url the server gave the upload (slashes come escaped).
        String host = backend.url().substring("http://".length());
        await(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains(host));
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // The script is passed as the failure message, so a failing run shows what reached the
        // page.
        assertTrue(js, js.contains(host) && js.contains("uploads"));
    }

    /** The Link tool asks for a link and its text; both go into the page. */
    @Test
    public void aLinkWrittenInTheLinkToolGoesIntoThePage() throws Exception {
        LongRichEditActivity editor = openEditor(openFeed());
        LBWebView web = tool(editor, "Link");
        // The Link tool shows its form as a DialogFragment tagged "LinkDialog".
        DialogFragment dialog = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("LinkDialog");
        // The form's fields are taken by position: child 0 takes the link, child 1 its text, and
        // child 2 is the button that submits both.
        ViewGroup form = (ViewGroup) dialog.requireView();
        ((TextView) form.getChildAt(0)).setText("https://example.org/report");
        ((TextView) form.getChildAt(1)).setText("The report");
        form.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // The link's host and path, its text and the word "link" must all be in the script sent to
        // the page.
        assertTrue(js, js.contains("example.org") && js.contains("report") && js.contains("The report") && js.contains("link"));
    }

    /** The page reports the formats at its cursor; the Format tool's keyboard lights them. */
    @Test
    public void theFormatKeyboardLightsTheFormatsThePageReports() throws Exception {
        LongRichEditActivity editor = openEditor(openFeed());
        DWebView.Bridge bridge = (DWebView.Bridge) shadowOf(page(editor)).getJavascriptInterface("_dsbridge");
        // The page reports bold as set and h1 as a set extra key before the Format tool is opened,
        // so the keyboard is built with that state.
        bridge.call("keyBoardRefresh", "{\"data\":{\"keyList\":[\"bold\"],\"extraKeyList\":[\"h1\"]}}");
        tool(editor, "Format");
        DialogFragment keyboard = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("custom_keyboard");
        View keys = keyboard.requireView();
        // Reported formats are drawn in Color.BLUE; an unreported one such as italic stays
        // Color.DKGRAY.
        assertEquals(Color.BLUE, ((TextView) Views.find(keys, "bold")).getCurrentTextColor());
        assertEquals(Color.BLUE, ((TextView) Views.find(keys, "h1")).getCurrentTextColor());
        assertEquals(Color.DKGRAY, ((TextView) Views.find(keys, "italic")).getCurrentTextColor());
    }

    /** Cancel with text in the page offers to save it; Save draft keeps it as the member's draft and closes the editor. */
    @Test
    public void cancellingAWrittenPostSavesItAsADraft() throws Exception {
        LongRichEditActivity editor = openEditor(openFeed());
        LBWebView web = page(editor);
        DWebView.Bridge bridge = (DWebView.Bridge) shadowOf(web).getJavascriptInterface("_dsbridge");
        // A word count of 45 makes the page count as holding text, so Cancel asks for the content
        // before offering to save.
        bridge.call("editWordCount", "{\"data\":{\"count\":\"45\",\"origin_count\":45}}");
        tap(editor, "Cancel");
        // Cancel's content request carries its own callback id, answered below in the same way as
        // for Publish.
        Matcher call = Pattern.compile("\"callbackId\":(\\d+)").matcher(String.valueOf(shadowOf(web).getLastEvaluatedJavascript()));
        assertTrue(call.find());
        bridge.returnValue("{\"id\":" + call.group(1) + ",\"data\":{\"title\":\"Unsent\",\"body\":\"<p>Not ready to publish yet.</p>\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        // The save offer is a bottom sheet tagged "AlertBottomSheetDialog"; its Save draft button
        // is found by the app's own string.
        DialogFragment sheet = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("AlertBottomSheetDialog");
        Views.find(sheet.requireDialog().getWindow().getDecorView(), editor.getString(R.string.commont_save_draft)).performClick();
        await(editor::isFinishing);
        assertTrue(editor.isFinishing());
        // Starts at -1 so the wait below can tell no answer yet from a count of zero drafts.
        AtomicInteger drafts = new AtomicInteger(-1);
        NewsStockApi.instance.getTopicCount().enqueue(new RequestCallback<TopicCountInfo>() {
            @Override
            public void onReqSuccess(TopicCountInfo result) {
                drafts.set(result.getDraft());
            }
        });
        await(() -> drafts.get() >= 0);
        // Exactly one draft shows the cancelled post was stored for the member once.
        assertEquals(1, drafts.get());
    }

    /**
     * A post reported at 30 words is refused: the toast is the minimum-length tip formatted with
     * "30", and the editor stays open.
     */
    @Test
    public void aPostUnderTheLengthLimitIsRefused() throws Exception {
        LongRichEditActivity editor = openEditor(openFeed());
        pageAnswers(editor, 30, "Short", "<p>Too short.</p>");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(editor.getString(R.string.comment_topic_publish_text_min_limit_tip, "30"), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }
}
