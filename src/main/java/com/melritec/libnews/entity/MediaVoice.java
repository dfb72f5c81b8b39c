package com.melritec.libnews.entity;

import com.melritec.android.mdcomment.export.entity.VoiceArticle;

/**
 * One item of the voice playlist: a news article read aloud, in full or title only.
 */
public class MediaVoice {
    private final VoiceArticle news;
    private long duration;

    public MediaVoice(VoiceArticle news) {
        this.news = news;
        this.duration = news.getDuration();
    }

    public VoiceArticle getNews() {
        return news;
    }

    public String getNewsId() {
        return news.getId();
    }

    public String title() {
        return news.getTitle();
    }

    /** The audio of the article, or of its title only. */
    public String getUrl(boolean titleOnly) {
        return titleOnly ? news.getTitle_audio_url() : news.getAudio_url();
    }

    /** Milliseconds; the player replaces it with the length of what it prepared. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
