/*
 * Holds one feed item as Gson fills it from the server's JSON, and lets screens ask what kind of
 * item it is, whether it is gone or an outside link, and update its like, comment and bookmark
 * counts. The kind predicates read only type and topic_type, while isDeleted also reads status.
 * Parcelable rests on Java serialization of the whole object, so every non-transient field's value
 * must itself be serializable, and the transient media_payload_data and needAnim come back as null
 * and false. equals and hashCode read mutable counts, so changing a count changes equality.
 */
package com.melritec.android.mdcomment.export.entity;

import com.melritec.common.global.entity.CommonPhoto;
import com.melritec.common.global.entity.Scopes;
import com.melritec.common.global.entity.Stock;
import com.melritec.common.global.entity.User;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * A feed item as the community server sends it: a topic (short tweet or long post), a news post or
 * an event. type 1 is a news post, 3 an event, anything else a topic; a topic with topic_type 1 is a
 * long post, else a tweet; a news post with topic_type 2 is a flash news item.
 */
public class Article implements Serializable, Parcelable {
    /**
     * isTopic never compares against TYPE_TOPIC: any type other than TYPE_POST and TYPE_EVENT,
     * such as 0 or 2, counts as a topic.
     */
    public static final int TYPE_TOPIC = 0;
    public static final int TYPE_POST = 1;
    public static final int TYPE_EVENT = 3;

    private String id;
    private int type;
    private int topic_type;
    /**
     * Besides the deleted flag, a status of 3 or 4 makes isDeleted return true.
     */
    private int status;
    private String title;
    private String cover;
    private String description_html;
    private String body;
    private String detail_url;
    private String offline_url;
    private String url;
    private String source_url;
    private String sourceName;
    private String content_via;
    /**
     * Kept as the server's string; getPublishAt turns it into a number.
     */
    private String published_at;
    private String created_at;
    private long lastEditedAt;
    private String attitude;
    private boolean choice;
    private String choice_title;
    private boolean pin;
    private String pin_from;
    private String tracking_info;
    private String algo_id;
    private int media_kind;
    private String media_payload;
    /**
     * Being transient, Gson skips it by default and Java serialization drops it, so it is null
     * after JSON parsing or a parcel trip until setMedia_payload_data fills it; media_payload
     * keeps the raw form.
     */
    private transient Object media_payload_data;
    private String originalLang;
    private int license;
    private String payment;
    /**
     * Gson builds Article through its no-arg constructor, so this initializer runs and comments
     * stay open when the JSON has no comment_open field.
     */
    private boolean comment_open = true;
    private boolean liked;
    private boolean deleted;
    private int likes_count;
    private int comments_count;
    private int shares_count;
    private int bookmarkes_count;
    private User author;
    private User user;
    private Scopes scopes;
    private TopicTarget target;
    private Article parent;
    private PostSource post_source;
    private TopicLinkInfo link_info;
    private LocaleOption locale_option;
    private Container subject;
    private List<CommonPhoto> images;
    private List<CommonPhoto> linkImages;
    private List<CommonPhoto> attachments;
    private List<Stock> stocks;
    private List<String> counter_ids;
    private List<String> markets;
    private List<Container> containers;
    private List<TopicStockTrend> trends;
    private List<TopicVoteDisRunWrapper> votes;
    /**
     * Screen-side flag: transient, so neither JSON nor parcels carry it, and equals ignores it.
     */
    private transient boolean needAnim;
    // "private" is a Java keyword; the server's field is named so
    @com.google.gson.annotations.SerializedName("private")
    private boolean isPrivate;

    public String getId() { return id; }
    public int getType() { return type; }
    public int getTopic_type() { return topic_type; }
    public int getStatus() { return status; }
    public String getTitle() { return title; }
    public String getCover() { return cover; }
    public String getDescription_html() { return description_html; }
    public void setDescription_html(String description_html) { this.description_html = description_html; }
    public String getBody() { return body; }
    public String getDetail_url() { return detail_url; }
    public String getOffline_url() { return offline_url; }
    public String getUrl() { return url; }
    public String getSource_url() { return source_url; }
    /**
     * Same value as getSource_url under a second name.
     */
    public String getSourceUrl() { return source_url; }
    public String getSourceName() { return sourceName; }
    public String getContent_via() { return content_via; }
    public String getPublished_at() { return published_at; }
    public String getCreated_at() { return created_at; }
    public long getLastEditedAt() { return lastEditedAt; }
    /**
     * Parses published_at as a long; null gives 0 directly, and text that is not a number, such as
     * "abc", throws NumberFormatException, which is caught and also gives 0, so a missing time and
     * 0 look the same to callers.
     */
    public long getPublishAt() {
        try {
            return published_at == null ? 0 : Long.parseLong(published_at);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    public String getAttitude() { return attitude; }
    public boolean getChoice() { return choice; }
    public String getChoice_title() { return choice_title; }
    public boolean getPin() { return pin; }
    public String getPin_from() { return pin_from; }
    public String getTracking_info() { return tracking_info; }
    public String getAlgo_id() { return algo_id; }
    public int getMedia_kind() { return media_kind; }
    public String getMedia_payload() { return media_payload; }
    public Object getMedia_payload_data() { return media_payload_data; }
    public void setMedia_payload_data(Object media_payload_data) { this.media_payload_data = media_payload_data; }
    public String getOriginalLang() { return originalLang; }
    public int getLicense() { return license; }
    public String getPayment() { return payment; }
    /** 1 private, 0 public (the editor's privacy choice). */
    public Integer getPrivate() { return isPrivate ? 1 : 0; }
    public boolean isArticlePrivate() { return isPrivate; }
    public boolean isCommentOpen() { return comment_open; }
    public boolean isLiked() { return liked; }
    /**
     * True if the server flagged the item deleted or its status is 3 or 4; for example, deleted
     * false with status 4 gives true.
     */
    public boolean isDeleted() { return deleted || status == 3 || status == 4; }
    public int getLikes_count() { return likes_count; }
    public int getComments_count() { return comments_count; }
    public void setComments_count(int comments_count) { this.comments_count = comments_count; }
    /**
     * Takes the count as given rather than adding or subtracting one; both fields feed equals and
     * hashCode, so an article held in a hash set or map changes hash after this call.
     */
    public void setLiked(boolean liked, int likes_count) {
        this.liked = liked;
        this.likes_count = likes_count;
    }
    public int getShares_count() { return shares_count; }
    public int getBookmarkes_count() { return bookmarkes_count; }
    public void setBookmarkes_count(int bookmarkes_count) { this.bookmarkes_count = bookmarkes_count; }
    public User getAuthor() { return author; }
    public User getUser() { return user; }
    /**
     * Null when there is no author.
     */
    public String getMemberId() { return author == null ? null : author.getMember_id(); }
    public Scopes getScopes() { return scopes; }
    public TopicTarget getTarget() { return target; }
    public Article getParent() { return parent; }
    public PostSource getPost_source() { return post_source; }
    public TopicLinkInfo getLink_info() { return link_info; }
    public LocaleOption getLocale_option() { return locale_option; }
    public Container getSubject() { return subject; }
    public List<CommonPhoto> getImages() { return images; }
    public List<CommonPhoto> getLinkImages() { return linkImages; }
    public List<CommonPhoto> getAttachments() { return attachments; }
    public List<Stock> getStocks() { return stocks; }
    public List<String> getCounter_ids() { return counter_ids; }
    public List<String> getMarkets() { return markets; }
    public List<Container> getContainers() { return containers; }
    public List<TopicStockTrend> getTrends() { return trends; }
    public List<TopicVoteDisRunWrapper> getVotes() { return votes; }
    public void setVotes(List<TopicVoteDisRunWrapper> votes) { this.votes = votes; }
    public boolean getNeedAnim() { return needAnim; }
    public void setNeedAnim(boolean needAnim) { this.needAnim = needAnim; }

    /**
     * Example: type 2 with topic_type 1 is a topic and a long post; type 1 is never a topic.
     */
    public boolean isTopic() { return type != TYPE_POST && type != TYPE_EVENT; }
    public boolean isTopicPost() { return isTopic() && topic_type == 1; }
    /**
     * Any topic_type other than 1, including 0, makes a topic a tweet, so isTopicPost and
     * isTopicTweet split every topic between them.
     */
    public boolean isTopicTweet() { return isTopic() && topic_type != 1; }
    public boolean isPost() { return type == TYPE_POST; }
    /**
     * isPostNews and isPostFlashNews split every type 1 item on topic_type 2: type 1 with
     * topic_type 0 is plain news, with 2 flash news.
     */
    public boolean isPostNews() { return type == TYPE_POST && topic_type != 2; }
    public boolean isPostFlashNews() { return type == TYPE_POST && topic_type == 2; }
    public boolean isPostEvent() { return type == TYPE_EVENT; }
    /**
     * An item counts as an outside link only when source_url is non-empty and detail_url is null
     * or empty; source_url set with detail_url null gives true, both set gives false.
     */
    public boolean isOutLink() { return source_url != null && !source_url.isEmpty() && (detail_url == null || detail_url.isEmpty()); }
    public boolean isSelf() { return scopes != null && scopes.isSelf(); }
    public boolean isFollowing() { return author != null && author.isFollowing(); }
    /**
     * An item whose id is null or empty is treated as empty.
     */
    public boolean isEmpty() { return id == null || id.isEmpty(); }

    /** Pages hand articles to each other in intents; the parcel carries the serialized article. */
    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            // Reads back the object writeToParcel wrote with writeSerializable; the cast holds
            // because both sides go through this one class.
            return (Article) in.readSerializable();
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializes the whole object graph, including parent, author and every list, into the
        // parcel, so a large article makes a large parcel.
        dest.writeSerializable(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Article)) return false;
        Article that = (Article) o;
        // Compares id, type, like state, the like, comment and bookmark counts, author, votes and
        // description_html; shares_count and the other fields are not compared, so two articles
        // differing only there are equal.
        return Objects.equals(id, that.id) && type == that.type && liked == that.liked
                && likes_count == that.likes_count && comments_count == that.comments_count
                && bookmarkes_count == that.bookmarkes_count && Objects.equals(author, that.author)
                && Objects.equals(votes, that.votes) && Objects.equals(description_html, that.description_html);
    }

    @Override
    public int hashCode() {
        // Hashes only fields that equals also compares, so equal articles always hash the same;
        // author, votes and description_html are compared but left out of the hash.
        return Objects.hash(id, type, liked, likes_count, comments_count, bookmarkes_count);
    }

    /** Where a news post comes from. */
    public static class PostSource implements Serializable {
        private String name;
        private String logo;

        public String getName() { return name; }
        public String getLogo() { return logo; }
    }

    /** The languages a text can be shown in. */
    public static class LocaleOption implements Serializable {
        private String current;
        private String original;

        public String getCurrent() { return current; }
        public String getOriginal() { return original; }
    }
}
