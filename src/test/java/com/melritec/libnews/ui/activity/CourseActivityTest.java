package com.melritec.libnews.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melritec.common.webview.LBWebView;
import com.melritec.libnews.R;
import com.melritec.libnews.entity.College;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;

/** N6: a college category opened by its app link lists its courses; a course opens its page (free: study, priced: buy); a chapter opens by its link. */
@RunWith(RobolectricTestRunner.class)
public class CourseActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, so likes and deletions made in one test don't carry into
        // the next.
        backend = BackendServer.start();
        // Set before any MainActivity is built, since every flow in this class starts from one.
        AppPreferences.markSplashGuideShown();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** MainActivity -> lb://page/college/item/index?slug=options -> the course list; row [row] opens its page. */
    private CourseDetailActivity openCourse(int row) throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.OUT_LINK_JUMP, "lb://page/college/item/index?slug=options");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        // Robolectric only records started activities; the intent MainActivity fired is taken here
        // and built as a real CourseActivity.
        CourseActivity page = Robolectric.buildActivity(CourseActivity.class, Nav.nextStarted(main)).setup().get();
        // The list and its adapter fill after setup, so the wait checks both that the view exists
        // and that all 3 courses of the options category have arrived.
        Await.until(() -> page.findViewById(R.id.news_list) != null
                && ((RecyclerView) page.findViewById(R.id.news_list)).getAdapter().getItemCount() == 3);
        RecyclerView list = page.findViewById(R.id.news_list);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Options courses", ((TextView) page.findViewById(R.id.title_bar_title)).getText().toString());
        // A measure and layout pass creates the row view holders; without it
        // findViewHolderForAdapterPosition finds nothing to click.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The click only records the started intent on the shadow; the detail activity is built
        // from it below.
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(CourseDetailActivity.class, open).setup().get();
    }

    /** The page of a course loads its detail, then its web page; at 100% the bar below shows what the course offers. */
    private static void pageLoaded(CourseDetailActivity course) throws Exception {
        LBWebView web = course.findViewById(R.id.web_view);
        // The URL is loaded only after the course detail comes back, so the load is polled.
        Await.until(() -> shadowOf(web).getLastLoadedUrl() != null);
        // Robolectric's web view reports no progress of its own, so 100 is sent by hand to run
        // what the page does when loading completes.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
    }

    @Test
    public void aFreeCourseOpensForStudyAndCanBeLiked() throws Exception {
        // Row 0 is the free course with id 2001, as the URL check below confirms.
        CourseDetailActivity course = openCourse(0);
        LBWebView web = course.findViewById(R.id.web_view);
        pageLoaded(course);
        assertEquals(College.getCollegeCourseDetailUrl("2001"), shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, course.findViewById(R.id.bottom_bar).getVisibility());
        // A free course shows the study bar and hides the price bar; the priced test checks the
        // reverse.
        assertEquals(View.GONE, course.findViewById(R.id.price_layout).getVisibility());
        // The comment list of the course sits under its text.
        assertTrue(course.getSupportFragmentManager().findFragmentByTag("commentFragment") != null);
        // The title bar's share button opens the share panel with the course's page.
        course.findViewById(R.id.share_button).performClick();
        // Drained so the dialog's fragment commit runs before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(course.getSupportFragmentManager().findFragmentByTag("ThirdShareDialog") != null);

        // The like goes to the server; the bar shows the server's count (5 + this like).
        TextView praise = course.findViewById(R.id.tv_comment_bottom_praise);
        assertEquals("5", praise.getText().toString());
        praise.performClick();
        // The new count arrives only with the server's reply, so the text is polled instead of
        // read at once.
        Await.until(() -> "6".equals(praise.getText().toString()));
        assertEquals("6", praise.getText().toString());
    }

    @Test
    public void aPricedCourseShowsItsPrice() throws Exception {
        // Row 1 is the priced course; its price bar must show and its free bottom bar stay hidden.
        CourseDetailActivity course = openCourse(1);
        pageLoaded(course);
        assertEquals(View.VISIBLE, course.findViewById(R.id.price_layout).getVisibility());
        assertEquals(View.GONE, course.findViewById(R.id.bottom_bar).getVisibility());
        assertEquals("Buy for 10 coins", ((TextView) course.findViewById(R.id.tv_value)).getText().toString());
    }

    /** A course the region doesn't offer (server code 1911120): the page says so and closes after 3 s. */
    @Test
    public void aCourseNotOfferedHereClosesThePage() throws Exception {
        CourseDetailActivity course = openCourse(2);
        // The toast appears only after the detail request fails, so the wait is on the toast
        // itself.
        Await.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(course.getString(R.string.news_course_not_supported), ShadowToast.getTextOfLatestToast());
        // 3100 ms moves the looper clock just past the 3 s close delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertTrue(course.isFinishing());
    }

    /** A course opened is on the study record (lb://page/news_live/recently_course); edit mode deletes it. */
    @Test
    public void anOpenedCourseIsOnTheStudyRecordUntilDeleted() throws Exception {
        // Opening and loading course 0 puts it on the record; a fresh MainActivity then follows
        // the study-record link.
        pageLoaded(openCourse(0));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.OUT_LINK_JUMP, "lb://page/news_live/recently_course");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        RecentlyCourseActivity record = Robolectric.buildActivity(RecentlyCourseActivity.class, Nav.nextStarted(main)).setup().get();
        RecyclerView list = record.findViewById(R.id.rv_recently);
        // Records load asynchronously; the wait continues while the adapter is still empty.
        Await.until(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Options lesson 1", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // The row shows the course title and how many of its chapters count as studied.
        assertEquals("1 of 3 chapters studied", ((TextView) row.findViewById(R.id.tv_learned)).getText().toString());

        // Entering edit mode shows the bottom bar; its ratv button stays disabled until a row is
        // selected.
        record.findViewById(R.id.ratv_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, record.findViewById(R.id.ll_bottom).getVisibility());
        assertTrue(!record.findViewById(R.id.ratv).isEnabled());
        row.performClick(); // in edit mode a tap selects the row
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(record.findViewById(R.id.ratv).isEnabled());
        // The delete goes to the server; once the adapter is empty, the empty-state view img
        // shows.
        record.findViewById(R.id.ratv).performClick();
        Await.until(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, record.findViewById(R.id.img).getVisibility());
    }

    /** A course chapter opened by its link (lb://page/college/course/chapter/detail?chapterId=...). */
    private static CourseContentDetailActivity startChapter(String id) {
        // The chapter opens straight from its link, with no course list in between.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.OUT_LINK_JUMP, "lb://page/college/course/chapter/detail?chapterId=" + id);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        return Robolectric.buildActivity(CourseContentDetailActivity.class, Nav.nextStarted(main)).setup().get();
    }

    /** The chapter opened by its link, its page loaded. */
    private CourseContentDetailActivity openChapter(String id) throws Exception {
        CourseContentDetailActivity chapter = startChapter(id);
        LBWebView web = chapter.findViewById(R.id.web_view);
        // Same loading steps as pageLoaded, applied to the chapter activity.
        Await.until(() -> shadowOf(web).getLastLoadedUrl() != null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        return chapter;
    }

    @Test
    public void aChapterCanBeLikedAndLeadsToTheNextChapter() throws Exception {
        // Chapter 2001-1 belongs to the free course 2001.
        CourseContentDetailActivity chapter = openChapter("2001-1");
        // The loaded URL must match the one College builds from the same two arguments.
        assertEquals(College.getCollegeCourseChapterUrl(1, "2001-1"), shadowOf((LBWebView) chapter.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, chapter.findViewById(R.id.refresh_layout).getVisibility());
        assertEquals(View.GONE, chapter.findViewById(R.id.locked_price_view).getVisibility());
        assertEquals(View.GONE, chapter.findViewById(R.id.buy_price_view).getVisibility());
        // The featured area must hold exactly two child views.
        assertEquals(2, ((ViewGroup) chapter.findViewById(R.id.featured_view)).getChildCount());
        TextView praise = chapter.findViewById(R.id.tv_chapter_praise);
        // The like count starts at 0; after one click the label reads 1 only once the server has
        // replied.
        assertEquals("Like (0)", praise.getText().toString());
        praise.performClick();
        Await.until(() -> "Like (1)".equals(praise.getText().toString()));
        assertEquals("Like (1)", praise.getText().toString());
        // The title bar's share button fetches the chapter's course, then opens the share panel.
        chapter.findViewById(R.id.share_button).performClick();
        // Awaited rather than idled, because the share panel opens only after the chapter's course
        // has been fetched.
        Await.until(() -> chapter.getSupportFragmentManager().findFragmentByTag("ThirdShareDialog") != null);
        assertTrue(chapter.getSupportFragmentManager().findFragmentByTag("ThirdShareDialog") != null);

        assertEquals("Options lesson 1, chapter 2", ((TextView) chapter.findViewById(R.id.tv_chapter_next_title)).getText().toString());
        chapter.findViewById(R.id.next_chapter_layout).performClick();
        // Taken from the chapter activity itself, since it starts the next chapter directly.
        Intent next = Nav.nextStarted(chapter);
        assertEquals(CourseContentDetailActivity.class.getName(), next.getComponent().getClassName());
        // The next chapter opens in the same activity class, with only the chapterId extra
        // changed, to 2001-2.
        assertEquals("2001-2", next.getStringExtra("chapterId"));
    }

    /** In a priced course the first chapter is a sample (the bar below sells the course); the others are locked. */
    @Test
    public void aLockedChapterShowsTheCoursePrice() throws Exception {
        // Chapter 2002-1 is the sample chapter of the priced course 2002: the buy bar shows and
        // the lock view stays hidden.
        CourseContentDetailActivity sample = openChapter("2002-1");
        assertEquals(View.VISIBLE, sample.findViewById(R.id.buy_price_view).getVisibility());
        assertEquals(View.GONE, sample.findViewById(R.id.locked_price_view).getVisibility());

        // Chapter 2002-3 lies past the sample, so the lock view shows the course price, the same
        // text as on the course page.
        View locked = openChapter("2002-3").findViewById(R.id.locked_price_view);
        assertEquals(View.VISIBLE, locked.getVisibility());
        assertEquals("Buy for 10 coins", ((TextView) locked.findViewById(R.id.tv_value)).getText().toString());
    }

    /** A chapter the server doesn't have: the error view shows instead of the page. */
    @Test
    public void aMissingChapterShowsTheErrorView() throws Exception {
        // Opened with startChapter, not openChapter, because no URL is ever loaded for a missing
        // chapter, as the last assertion checks.
        CourseContentDetailActivity chapter = startChapter("2001-9");
        Await.until(() -> chapter.findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, chapter.findViewById(R.id.error_view).getVisibility());
        // The error view takes the place of the refresh layout that holds the page.
        assertEquals(View.GONE, chapter.findViewById(R.id.refresh_layout).getVisibility());
        assertTrue(shadowOf((LBWebView) chapter.findViewById(R.id.web_view)).getLastLoadedUrl() == null);
    }
}
