/*
 * Keeps the voice playlist of MediaPlaybackManager growing. loadMoreFollowNews asks
 * VoiceNewsLoader for the page after the last playlist item and keeps only the articles whose
 * media payload has an audio URL. It appends them as MediaVoice items and hands the whole list
 * back to the player. Registered listeners then hear that a page loaded, that nothing playable
 * came, or that the request failed. play and pause act on the same shared player.
 */
package com.melritec.libnews.media;

import android.text.TextUtils;

import com.melritec.android.mdcomment.export.entity.Article;
import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedWrapper;
import com.melritec.android.mdcomment.export.entity.VoiceArticle;
import com.melritec.core.uitls.JsonUtils;
import com.melritec.libnews.entity.MediaVoice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The news the voice player follows: its playlist grows page by page as the listener scrolls,
 * and an article page plays or pauses its own article through it.
 */
public class FollowNewsManager {

    public interface FollowNewsResultListener {
        void onNoMoreData();

        void onReqFailed(int code, String msg);

        void onLoaded(TopicActivityFeaturedWrapper result);
    }

    private static final FollowNewsManager INSTANCE = new FollowNewsManager();

    /**
     * A copy-on-write list, so listeners may be added or removed while a notification loop runs
     * over it.
     */
    private final List<FollowNewsResultListener> listeners = new CopyOnWriteArrayList<>();

    public static FollowNewsManager getInstance() {
        return INSTANCE;
    }

    public void addLoadFollowNewsResultListener(FollowNewsResultListener listener) {
        listeners.add(listener);
    }

    public void removeLoadFollowNewsResultListener(FollowNewsResultListener listener) {
        listeners.remove(listener);
    }

    /** The playlist from now on. */
    public void updateVoiceList(List<MediaVoice> voices) {
        // The player keeps the item that is playing when the new list still holds it.
        MediaPlaybackManager.getInstance().setMediaVoiceList(voices);
    }

    /** The articles that carry audio (their media payload), as playlist rows. */
    public List<VoiceArticle> toVoiceArticles(List<Article> articles) {
        List<VoiceArticle> voices = new ArrayList<>();
        for (Article article : articles) {
            // The media payload is a JSON string; an article with none, or whose payload has no
            // audio URL, is skipped. For example, a page of ten articles of which three carry
            // audio yields three rows, in the same order.
            VoiceArticle payload = TextUtils.isEmpty(article.getMedia_payload()) ? null
                    : JsonUtils.fromJson(article.getMedia_payload(), VoiceArticle.class);
            if (payload != null && !TextUtils.isEmpty(payload.getAudio_url())) {
                // The row takes its id, title and source from the article, and its audio URLs and
                // duration from the payload.
                voices.add(new VoiceArticle(article.getId(), article.getTitle(), article.getSourceName(),
                        payload.getAudio_url(), payload.getTitle_audio_url(), payload.getDuration()));
            }
        }
        return voices;
    }

    /** Appends the page after the last item of the playlist. */
    public void loadMoreFollowNews() {
        List<MediaVoice> current = MediaPlaybackManager.getInstance().getMediaVoiceList();
        // An empty playlist sends null, which asks for the first page.
        String lastId = current.isEmpty() ? null : current.get(current.size() - 1).getNewsId();
        VoiceNewsLoader.getInstance().loadVoiceNews(lastId, new VoiceNewsLoader.VoiceNewsLoadListener() {
            @Override
            public void onLoaded(TopicActivityFeaturedWrapper result) {
                List<VoiceArticle> more = result == null || result.getArticles() == null ? new ArrayList<>()
                        : toVoiceArticles(result.getArticles());
                // A null response, a page without articles and a page with no playable article all
                // count as the end of the list.
                if (more.isEmpty()) {
                    for (FollowNewsResultListener listener : listeners) {
                        listener.onNoMoreData();
                    }
                    return;
                }
                // The list is read again here rather than reused from before the request. It is a
                // copy, so after appending it has to be passed back through updateVoiceList.
                List<MediaVoice> voices = MediaPlaybackManager.getInstance().getMediaVoiceList();
                voices.addAll(VoiceNewsLoader.newsListToVoiceList(more));
                updateVoiceList(voices);
                for (FollowNewsResultListener listener : listeners) {
                    listener.onLoaded(result);
                }
            }

            @Override
            public void onReqFailed(int code, String msg) {
                for (FollowNewsResultListener listener : listeners) {
                    listener.onReqFailed(code, msg);
                }
            }
        });
    }

    /** Plays the article with [newsId] when the playlist holds it. */
    public void play(String newsId) {
        List<MediaVoice> voices = MediaPlaybackManager.getInstance().getMediaVoiceList();
        for (int i = 0; i < voices.size(); i++) {
            // A linear search by news id; when no item matches, nothing plays.
            if (voices.get(i).getNewsId().equals(newsId)) {
                MediaPlaybackManager.getInstance().playAt(i);
                return;
            }
        }
    }

    public void pause() {
        MediaPlaybackManager.getInstance().pause();
    }
}
