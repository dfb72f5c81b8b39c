package com.melritec.android.mdcomment.export.entity;

/**
 * A news article as the voice playlist reads it: its audio (full and title only) and how long the
 * full audio runs, in milliseconds.
 */
public class VoiceArticle {
    private String id;
    private String title;
    private String source_name;
    private String audio_url;
    private String title_audio_url;
    private long duration;

    public VoiceArticle() {
    }

    public VoiceArticle(String id, String title, String sourceName, String audioUrl, String titleAudioUrl, long duration) {
        this.id = id;
        this.title = title;
        this.source_name = sourceName;
        this.audio_url = audioUrl;
        this.title_audio_url = titleAudioUrl;
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSource_name() {
        return source_name;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public String getTitle_audio_url() {
        return title_audio_url;
    }

    public long getDuration() {
        return duration;
    }
}
