package com.melritec.android.mdcomment.export.entity;

import com.melritec.libcomment.entity.TopicActivityFeaturedItem;

import java.util.ArrayList;
import java.util.List;

/** A page of a feed: its articles, the featured boxes, what is pinned and the next page's cursor. */
public class TopicActivityFeaturedWrapper {
    private List<Article> articles;
    private List<TopicActivityFeatured> featured;
    private List<TopicActivityFeatured> topped;
    private TopicPinnedWrapper pinned;
    private TopicActivityFeaturedNextPage next_params;
    private String algo_id;

    /** The page's boxes and cursor with the given articles. */
    public static TopicActivityFeaturedWrapper of(TopicActivityFeaturedWrapper page, List<Article> articles) {
        TopicActivityFeaturedWrapper wrapper = new TopicActivityFeaturedWrapper();
        if (page != null) {
            wrapper.featured = page.featured;
            wrapper.topped = page.topped;
            wrapper.pinned = page.pinned;
            wrapper.next_params = page.next_params;
            wrapper.algo_id = page.algo_id;
        }
        wrapper.articles = new ArrayList<>(articles);
        return wrapper;
    }

    /** This page less the featured or topped box with the given id. */
    public TopicActivityFeaturedWrapper without(String boxId) {
        TopicActivityFeaturedWrapper wrapper = of(this, articles == null ? new ArrayList<>() : articles);
        wrapper.featured = drop(featured, boxId);
        wrapper.topped = drop(topped, boxId);
        return wrapper;
    }

    private static List<TopicActivityFeatured> drop(List<TopicActivityFeatured> boxes, String boxId) {
        if (boxes == null) return null;
        List<TopicActivityFeatured> kept = new ArrayList<>();
        for (TopicActivityFeatured box : boxes) {
            if (boxId == null || !boxId.equals(box.getId())) kept.add(box);
        }
        return kept;
    }

    public List<Article> getArticles() { return articles; }
    public List<TopicActivityFeatured> getFeatured() { return featured; }
    public List<TopicActivityFeatured> getTopped() { return topped; }
    public TopicPinnedWrapper getPinned() { return pinned; }
    public TopicActivityFeaturedNextPage getNext_params() { return next_params; }
    public String getAlgo_id() { return algo_id; }

    /** The articles as feed items, in order. */
    public List<TopicActivityFeaturedItem> getItems() {
        if (articles == null) return null;
        List<TopicActivityFeaturedItem> items = new ArrayList<>();
        for (Article article : articles) {
            items.add(new TopicActivityFeaturedItem(article));
        }
        return items;
    }

    /** Nothing at all to show: no articles, no featured or topped box. */
    public boolean isEmpty() {
        return (articles == null || articles.isEmpty()) && (featured == null || featured.isEmpty())
                && (topped == null || topped.isEmpty());
    }
}
