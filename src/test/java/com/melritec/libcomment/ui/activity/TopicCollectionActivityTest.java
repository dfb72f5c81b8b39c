/*
 * Robolectric tests drive a member's collection page, the collection list and a post's more menu
 * the way a user would: from the main screen's feed tab, through the owner's profile, against a
 * BackendServer started before and stopped after each test. Data is seeded through the app's own
 * requests. post and picksOf set the backend's "member_id" state to act as a member, enqueue the
 * requests and block in Await.until until a success callback stores an id. Each navigation helper
 * builds the next activity from the Intent that Nav.nextStarted reports, and waits for a text to
 * show before returning, so tests can assert at once. The view helpers search the tree
 * depth-first, and shows lays the root out at 1080x1920 before searching.
 */
package com.melritec.libcomment.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melritec.android.mdcomment.export.api.CommentApi;
import com.melritec.android.mdcomment.export.entity.CollectionInfo;
import com.melritec.android.mdcomment.export.entity.CollectionList;
import com.melritec.libcomment.R;
import com.melritec.libcomment.entity.ArticleCreateWrapper;
import com.melritec.libcomment.ui.view.TopicCollectionItemView;
import com.melritec.libcomment.ui.view.topic.TopicItemContainerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicReference;

import api.NewsStockApi;
import backend.BackendServer;
import callback.RequestCallback;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;
import testutil.SignIn;
import testutil.Views;

/** C8: a collection opens from its owner's profile (the profile's collections row) with its posts, from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TopicCollectionActivityTest {

    /**
     * A new server for each test. Its state map is shared with the tests: they write "member_id"
     * to choose who the requests act as, and read "bookmarks" to check what the app saved.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        // JUnit runs this after each test, failed ones included, so no server outlives its test.
        backend.stop();
    }

    /**
     * Creates a text post as member and answers its id. The member is put in the backend state
     * first, so the server files the post under that member. Only onReqSuccess is overridden, so
     * it is the one path that sets the id.
     */
    private String post(String member, String text) throws Exception {
        backend.state.put("member_id", member);
        AtomicReference<String> id = new AtomicReference<>();
        NewsStockApi.instance.createArticle(1, 0, null, null, text, null, null, null, null, 0, null, false,
                null, null, null, null, null, null, null, 0).enqueue(new RequestCallback<ArticleCreateWrapper>() {
            @Override
            public void onReqSuccess(ArticleCreateWrapper result) {
                id.set(result.getArticle().getId());
            }
        });
        // The request answers asynchronously; reading id before this wait would see null.
        Await.until(() -> id.get() != null);
        return id.get();
    }

    /** The member's collection "Picks" holding its post "First pick" (made through the app's requests); answers its id. */
    private String picksOf(String owner) throws Exception {
        // The post is made first. member_id is still owner afterwards, so the collection is also
        // created as owner and the post can be added to it.
        String first = post(owner, "First pick");
        AtomicReference<String> id = new AtomicReference<>();
        CommentApi.ShareTaskRequests.createCollection("Picks").enqueue(new RequestCallback<CollectionInfo>() {
            @Override
            public void onReqSuccess(CollectionInfo result) {
                // Chained inside the create callback because the toggle needs the new collection's
                // id. The id is published only after the toggle succeeds, so the wait below covers
                // both requests.
                CommentApi.ShareTaskRequests.toggleCollectionTopic(result.getId(), first).enqueue(new RequestCallback<Object>() {
                    @Override
                    public void onReqSuccess(Object added) {
                        id.set(result.getId());
                    }
                });
            }
        });
        Await.until(() -> id.get() != null);
        return id.get();
    }

    /** As [viewer]: the feed's "user [owner]" opens the owner's profile, once it shows the collection "Picks". */
    private ProfileActivity profileFromTheFeed(String viewer, String owner) throws Exception {
        // The viewer is set before the main screen is built, so the feed and profile requests run
        // as viewer. In the owner tests, viewer and owner are the same member.
        backend.state.put("member_id", viewer);
        // Set before MainActivity is built, so the launch reads the guide as already shown.
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // Tab 2 is the feed tab, the same index the other feed tests use.
        main.getTabLayout().getTabAt(2).getView().performClick();
        View feed = main.getWindow().getDecorView();
        // Feed rows arrive asynchronously, so the author's label, e.g. "user 1001", is awaited
        // before it is clicked.
        Await.until(() -> Views.find(feed, "user " + owner) != null);
        Views.find(feed, "user " + owner).performClick();
        // Robolectric records startActivity calls instead of starting activities. Nav.nextStarted
        // reads the Intent that main started, and the profile is built from it by hand.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, Nav.nextStarted(main, ProfileActivity.class)).setup().get();
        View page = profile.getWindow().getDecorView();
        // "Picks · 1" is the collections row with its post count. Seeing it means the profile's
        // collections came back and hold the one post that picksOf added.
        Await.until(() -> Views.find(page, "Picks · 1") != null);
        return profile;
    }

    /** As [viewer]: 1001's profile's collections row opens "Picks". */
    private TopicCollectionActivity picksFromTheFeed(String viewer) throws Exception {
        // Always member 1001's profile, so callers must run picksOf("1001") first, or the wait for
        // "Picks · 1" in profileFromTheFeed cannot succeed.
        ProfileActivity profile = profileFromTheFeed(viewer, "1001");
        View page = profile.getWindow().getDecorView();
        // The row opens the page through ARouter without a context: from the app.
        android.app.Application app = Nav.routerApp();
        Views.find(page, "Picks · 1").performClick();
        Intent opened = Nav.nextStarted(app, TopicCollectionActivity.class);
        assertNotNull(opened);
        TopicCollectionActivity collection = Robolectric.buildActivity(TopicCollectionActivity.class, opened).setup().get();
        View root = collection.getWindow().getDecorView();
        // Returns only once both the post row and the collection's name show, so callers can
        // assert on either at once.
        Await.until(() -> shows(root, "First pick") && "Picks".contentEquals(((TextView) collection.findViewById(R.id.tv_collection_name)).getText()));
        return collection;
    }

    @Test
    public void theProfilesCollectionShowsItsPostsAndCanBeBookmarked() throws Exception {
        // Member 1001 owns the collection and 1002 views it, so the page shows the controls for a
        // member who is not the owner.
        String id = picksOf("1001");
        TopicCollectionActivity collection = picksFromTheFeed("1002");

        assertEquals("Picks", ((TextView) collection.findViewById(R.id.tv_collection_name)).getText().toString());
        // The expected text is formatted from the app's own resource with 1 and 1, so the check
        // follows the resource's wording rather than a literal.
        assertEquals(collection.getString(R.string.comment_profile_search_collection_desc, 1, 1),
                ((TextView) collection.findViewById(R.id.tv_collection_desc)).getText().toString());
        assertEquals("user 1001", ((TextView) collection.findViewById(R.id.tv_collection_user_name)).getText().toString());
        // Not the owner: the bookmark button instead of search and more.
        ImageView favo = collection.findViewById(R.id.iv_collection_favo);
        assertEquals(View.VISIBLE, favo.getVisibility());
        assertEquals(View.GONE, collection.findViewById(R.id.iv_collection_more).getVisibility());

        favo.performClick();
        // The test waits on the drawable's resource id, which Robolectric's shadow records when a
        // drawable is loaded from a resource.
        Await.until(() -> shadowOf(favo.getDrawable()).getCreatedFromResId() == R.mipmap.ic_collection_favoed);
        assertEquals(R.mipmap.ic_collection_favoed, shadowOf(favo.getDrawable()).getCreatedFromResId());
        // The backend keeps bookmarks in a JsonObject keyed "Collection/<id>"; this test expects
        // true there for the viewed collection.
        JsonObject bookmarks = (JsonObject) backend.state.get("bookmarks");
        assertTrue(bookmarks.get("Collection/" + id).getAsBoolean());
    }

    /** The owner's search lists only the owner's posts the collection doesn't hold; a tapped one joins the list. */
    @Test
    public void theOwnerAddsAPostFoundBySearch() throws Exception {
        // Seeding for the search: 1001 owns "Picks" with "First pick", 1002 posts "Other pick",
        // and 1001 posts "Second pick". All three contain "pick", but only "Second pick" is both
        // 1001's and outside the collection, hence the single result below.
        picksOf("1001");
        post("1002", "Other pick");
        post("1001", "Second pick");
        TopicCollectionActivity collection = picksFromTheFeed("1001");
        // The owner's page has no bookmark button.
        assertEquals(View.GONE, collection.findViewById(R.id.iv_collection_favo).getVisibility());

        collection.findViewById(R.id.iv_collection_search).performClick();
        // ShadowAlertDialog answers the last dialog shown, here the search dialog that the click
        // opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = first(dialog.getWindow().getDecorView(), EditText.class);
        ListView found = first(dialog.getWindow().getDecorView(), ListView.class);
        input.setText("pick");
        // Typing starts a search that answers later, so the test waits for the filtered count.
        Await.until(() -> found.getAdapter().getCount() == 1);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("Second pick", found.getAdapter().getItem(0));

        // performItemClick needs a row view, so one is built from the adapter for position 0. Once
        // the post is added it no longer qualifies for the search, and the list empties.
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        Await.until(() -> found.getAdapter().getCount() == 0);
        // Dismissed before checking the page, which must now list both posts.
        dialog.dismiss();
        View root = collection.getWindow().getDecorView();
        Await.until(() -> shows(root, "Second pick"));
        assertTrue(shows(root, "Second pick"));
        assertTrue(shows(root, "First pick"));
    }

    /** As [viewer]: [owner]'s profile's "All collections" card opens the list, once it shows "Picks". */
    private TopicCollectionListActivity collectionsFromTheFeed(String viewer, String owner) throws Exception {
        ProfileActivity profile = profileFromTheFeed(viewer, owner);
        android.app.Application app = Nav.routerApp();
        // The card is found by the app's string for it, so the test follows the resource's
        // wording.
        Views.find(profile.getWindow().getDecorView(), profile.getString(R.string.comment_all_collections)).performClick();
        Intent opened = Nav.nextStarted(app, TopicCollectionListActivity.class);
        assertNotNull(opened);
        TopicCollectionListActivity list = Robolectric.buildActivity(TopicCollectionListActivity.class, opened).setup().get();
        View root = list.getWindow().getDecorView();
        Await.until(() -> shows(root, "Picks"));
        return list;
    }

    /**
     * New is the right button of the list's title bar, whose id lives in the common module's R.
     */
    private static View newButton(TopicCollectionListActivity list) {
        return list.findViewById(R.id.title_bar).findViewById(com.melritec.common.R.id.title_bar_right_btn);
    }

    /** The profile's "All collections" card lists the member's collections; New (making one) is the owner's only. */
    @Test
    public void theAllCollectionsCardListsTheMembersCollections() throws Exception {
        picksOf("1001");
        TopicCollectionListActivity list = collectionsFromTheFeed("1002", "1001");
        assertTrue(shows(list.getWindow().getDecorView(), "Picks"));
        // For a viewer who is not the owner, the button is hidden.
        assertEquals(View.GONE, newButton(list).getVisibility());
    }

    /** The signed-in owner's own list has New: a named collection is made and its page opens. */
    @Test
    public void theOwnerMakesACollectionFromTheList() throws Exception {
        // Unlike the tests above, this one signs in first. Member 10001 then acts as both owner
        // and viewer throughout.
        SignIn.demoMember();
        picksOf("10001");
        TopicCollectionListActivity list = collectionsFromTheFeed("10001", "10001");
        View create = newButton(list);
        assertEquals(View.VISIBLE, create.getVisibility());

        // Taken before the click, as in picksFromTheFeed, since the new page also opens through
        // the app.
        android.app.Application app = Nav.routerApp();
        create.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        first(dialog.getWindow().getDecorView(), EditText.class).setText("Longs");
        // The positive button submits the name typed into the dialog's first EditText, and the
        // page that opens must show that name.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent opened = Nav.nextStarted(app, TopicCollectionActivity.class);
        TopicCollectionActivity collection = Robolectric.buildActivity(TopicCollectionActivity.class, opened).setup().get();
        Await.until(() -> "Longs".contentEquals(((TextView) collection.findViewById(R.id.tv_collection_name)).getText()));
        assertEquals("Longs", ((TextView) collection.findViewById(R.id.tv_collection_name)).getText().toString());
        // The owner's page: search and more, no bookmark.
        assertEquals(View.GONE, collection.findViewById(R.id.iv_collection_favo).getVisibility());
    }

    /** On the owner's profile a post's more menu puts it in a collection: the picker checks it and the collection holds it. */
    @Test
    public void theOwnerPutsAPostInACollectionFromItsMoreMenu() throws Exception {
        SignIn.demoMember();
        picksOf("10001");
        // The id is kept so the backend can be asked, at the end, which collections hold this
        // post.
        String second = post("10001", "Second pick");
        ProfileActivity profile = profileFromTheFeed("10001", "10001");
        View page = profile.getWindow().getDecorView();
        Await.until(() -> shows(page, "Second pick"));
        // holding returns the post's own row container, so the more button clicked is this row's
        // and not the first fl_more on the page.
        View row = holding(page, TopicItemContainerView.class, "Second pick");
        row.findViewById(R.id.fl_more).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = menu.getListView();
        // Rows are matched by the app's add-to-collection string. add stays -1 when none matches,
        // and the assertion below stops the test there.
        int add = -1;
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (profile.getString(R.string.comment_add_to_collection).equals(items.getAdapter().getItem(i).toString())) add = i;
        }
        assertTrue(add >= 0);
        items.performItemClick(items.getAdapter().getView(add, null, items), add, 0);

        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        View root = picker.getWindow().getDecorView();
        Await.until(() -> shows(root, "Picks"));
        TopicCollectionItemView picks = first(root, TopicCollectionItemView.class);
        // The check mark starts hidden: the post is not yet in Picks.
        assertEquals(View.GONE, picks.findViewById(R.id.iv_collection_check).getVisibility());
        picks.performClick();
        // The first TopicCollectionItemView is looked up again on each poll, so a rebuilt row is
        // seen too. "Picks" is the only collection made in this test.
        Await.until(() -> shows(root, "Picks") && first(root, TopicCollectionItemView.class).findViewById(R.id.iv_collection_check).getVisibility() == View.VISIBLE);

        AtomicReference<CollectionInfo> kept = new AtomicReference<>();
        // Asked with the post's id. The first collection, Picks, should report the post as added
        // and hold two topics, "First pick" and "Second pick".
        CommentApi.ShareTaskRequests.memberCollections("10001", second).enqueue(new RequestCallback<CollectionList>() {
            @Override
            public void onReqSuccess(CollectionList result) {
                kept.set(result.getCollections().get(0));
            }
        });
        Await.until(() -> kept.get() != null);
        assertEquals(Boolean.TRUE, kept.get().getAdded());
        assertEquals(Integer.valueOf(2), kept.get().getTopics_count());
    }

    /** Whether a text under root (laid out at a phone's size) holds text. */
    private static boolean shows(View root, String text) {
        // Measuring and laying out gives the views sizes at 1080x1920. List rows are created
        // during layout, so they are in the tree before the search.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return first(root, TextView.class, text) != null;
    }

    private static <T extends View> T first(View view, Class<T> type) {
        return first(view, type, null);
    }

    /** The first view of type under view holding a text view with inner. */
    private static <T extends View> T holding(View view, Class<T> type, String inner) {
        // The outer view is checked before its children, so the outermost match wins. Children are
        // searched depth-first in order, and the method answers null when no view of the type
        // holds the text.
        if (type.isInstance(view) && first(view, TextView.class, inner) != null) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = holding(((ViewGroup) view).getChildAt(i), type, inner);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first view of type under view (a text view holding text, when given). */
    private static <T extends View> T first(View view, Class<T> type, String text) {
        // With text null, any view of the type matches. With text given, the cast expects type to
        // be a TextView class, and contains matches part of a text, so "Picks" also matches "Picks
        // · 1".
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().contains(text))) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
