/*
 * Builds the feed's vote view from Article JSON parsed by Gson and reads the submitted-count text
 * it renders. A helper wraps one vote object into an article with a single votes entry, calls
 * setArticle and then setData, and returns the view. Tests compare the text with the app's own
 * string resources, formatted by hand with the expected numbers, so wording changes in the
 * resources don't break them.
 */
package com.melritec.libcomment.ui.view.topic;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melritec.android.mdcomment.export.entity.Article;
import com.melritec.libcomment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A topic's vote in the feed (C1): ended votes show the count, open ones also the days left. */
@RunWith(RobolectricTestRunner.class)
public class TopicItemVoteViewNewTest {

    private static TopicItemVoteViewNew show(String voteJson) {
        TopicItemVoteViewNew view = new TopicItemVoteViewNew(RuntimeEnvironment.getApplication());
        // The vote sits nested at votes[0].vote. setArticle must come before setData, since
        // setData renders from the article stored here.
        view.setArticle(new Gson().fromJson("{\"id\":\"1\",\"votes\":[{\"vote\":" + voteJson + "}]}", Article.class));
        view.setData();
        return view;
    }

    /**
     * Every vote case is read from the same text view, whether the vote has ended or is still
     * open.
     */
    private static String count(TopicItemVoteViewNew view) {
        return ((TextView) view.findViewById(R.id.tv_submitted_count)).getText().toString();
    }

    @Test
    public void endedAndOpenVotesShowTheirCounts() {
        // An ended vote formats only the submitted count, 7, into the ended template.
        TopicItemVoteViewNew ended = show("{\"id\":\"v\",\"title\":\"Up?\",\"ended\":true,\"submitteds_count\":7}");
        assertEquals(View.VISIBLE, ended.getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.topic_vote_submitted_count_ended_join, 7), count(ended));

        // ended_at is sent as a string of epoch seconds, so milliseconds are divided by 1000
        // before adding 36 × 3600 = 129600 s, which is 1.5 days ahead.
        long in36Hours = System.currentTimeMillis() / 1000 + 36 * 3600;
        // The open template takes two arguments, the days left as a long and the count, so the
        // expected text is formatted with 2L and 3.
        TopicItemVoteViewNew open = show("{\"id\":\"v\",\"title\":\"Up?\",\"ended\":false,\"ended_at\":\"" + in36Hours + "\",\"submitteds_count\":3}");
        // 1.5 days left count as 2
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.topic_vote_submitted_count_end_join, 2L, 3), count(open));
    }

    /**
     * With no votes array in the article, the view hides itself instead of showing an empty count.
     */
    @Test
    public void anArticleWithoutAVoteHidesTheView() {
        TopicItemVoteViewNew view = new TopicItemVoteViewNew(RuntimeEnvironment.getApplication());
        view.setArticle(new Gson().fromJson("{\"id\":\"1\"}", Article.class));
        view.setData();
        assertEquals(View.GONE, view.getVisibility());
    }
}
