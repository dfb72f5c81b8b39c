/*
 * Wraps the voice news request: loadVoiceNews forwards the server's success or failure to the
 * listener unchanged. The two static helpers convert between the player's MediaVoice items and
 * their VoiceArticle data, one for one and in the same order.
 */
package com.melritec.libnews.media;

import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedWrapper;
import com.melritec.android.mdcomment.export.entity.VoiceArticle;
import com.melritec.libnews.api.VoiceNewsApi;
import com.melritec.libnews.entity.MediaVoice;

import java.util.ArrayList;
import java.util.List;

import callback.RequestCallback;

/** Loads pages of voice news and turns playlist items into list rows and back. */
public class VoiceNewsLoader {

    public interface VoiceNewsLoadListener {
        void onLoaded(TopicActivityFeaturedWrapper result);

        void onReqFailed(int code, String msg);
    }

    private static final VoiceNewsLoader INSTANCE = new VoiceNewsLoader();

    public static VoiceNewsLoader getInstance() {
        return INSTANCE;
    }

    /** The page after [lastId]; null for the first page. */
    public void loadVoiceNews(String lastId, VoiceNewsLoadListener listener) {
        VoiceNewsApi.INSTANCE.getVoiceNews(lastId).enqueue(new RequestCallback<TopicActivityFeaturedWrapper>() {
            @Override
            public void onReqSuccess(TopicActivityFeaturedWrapper result) {
                listener.onLoaded(result);
            }

            @Override
            public void onReqFailed(int code, String message) {
                listener.onReqFailed(code, message);
            }
        });
    }

    public static List<VoiceArticle> voiceListToNewsList(List<MediaVoice> voices) {
        List<VoiceArticle> news = new ArrayList<>();
        for (MediaVoice voice : voices) {
            // Only the article is returned. A duration the player set on the MediaVoice is not
            // carried over, so converting back gives the article's own duration again.
            news.add(voice.getNews());
        }
        return news;
    }

    public static List<MediaVoice> newsListToVoiceList(List<VoiceArticle> news) {
        List<MediaVoice> voices = new ArrayList<>();
        for (VoiceArticle article : news) {
            // Each item starts with the duration stored on its article.
            voices.add(new MediaVoice(article));
        }
        return voices;
    }
}
