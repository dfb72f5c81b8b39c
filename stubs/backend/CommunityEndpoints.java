/*
 * Stand-in for the community part of the app's backend (part C): posts, comments, likes, follows,
 * drafts, collections, votes, profiles (backgrounds, special follows), badges and share lists, kept in memory for
 * the life of the server. The replacement server hands each request under /v1/social/ to handle();
 * the answer is the "data" of the reply.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

public class CommunityEndpoints {

    /** A request the store can't serve: the server answers it with this code and message. */
    public static class Failure extends RuntimeException {
        public final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final int PAGE_SIZE = 20;

    private final Map<String, JsonObject> topics = new LinkedHashMap<>();
    private final Map<String, JsonObject> drafts = new LinkedHashMap<>();
    private final Map<String, JsonObject> comments = new LinkedHashMap<>();
    private final Map<String, JsonObject> collections = new LinkedHashMap<>();
    private final Map<String, JsonObject> titleDisplays = new HashMap<>();
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, Set<String>> follows = new HashMap<>();
    /** Who follows each hashtag (by hashtag id). */
    private final Map<String, Set<String>> stars = new HashMap<>();
    /** Each member's notifications, newest last: replies (kind 2), follows (3), likes (4). */
    private final Map<String, List<JsonObject>> notifications = new HashMap<>();
    private final Map<String, Map<String, List<String>>> voteChoices = new HashMap<>();
    /** What each member shared, by day (epoch day) then target ids in order. */
    private final Map<String, Map<Long, List<String>>> shares = new HashMap<>();
    /** Reported items ("type:id") and who reported each. */
    private final Map<String, Set<String>> reports = new LinkedHashMap<>();
    /** The topics each member viewed, the latest last. */
    private final Map<String, List<String>> viewed = new HashMap<>();
    /** Whose posts each member is told of (special follows, by follower). */
    private final Map<String, Set<String>> specialFollows = new HashMap<>();
    /** Each member's badge settings (what the badges show to others: 1 on, 2 off), and the account ranked badges come from. */
    private final Map<String, JsonObject> badgeSettings = new HashMap<>();
    private final Map<String, String> rankAccounts = new HashMap<>();
    /** Each member's profile background url. */
    private final Map<String, String> covers = new HashMap<>();
    /** Members' introductions (the profile page's "intro"). */
    private final Map<String, String> descriptions = new HashMap<>();
    private long nextId = 1;
    /** The web site's address: a post's link is <webHost>/topics/<id>. */
    private final String webHost;
    /** The bookmarks kept by POST /v1/social/bookmarks ("type/id" -> bookmarked), or null before any. */
    private final Supplier<JsonObject> bookmarks;

    CommunityEndpoints(String webHost, Supplier<JsonObject> bookmarks) {
        this.webHost = webHost;
        this.bookmarks = bookmarks;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * path is the part after /v1/social/, params the query and form values, member the signed-in
     * member id (null for a guest).
     */
    public synchronized JsonElement handle(String path, Map<String, String> params, String member) {
        switch (path) {
            case "stocks/trend":
                return stockTrend(param(params, "counter_id"));
            case "stocks/views": {
                JsonObject views = new JsonObject();
                views.addProperty("profile_count", stockTrend(param(params, "counter_id")).get("stock_star_count").getAsInt());
                return views;
            }
            case "stocks/masters":
                return wrap("profiles", stockTrend(param(params, "counter_id")).get("profiles"));
            case "stocks/active_speakers":
            case "stocks/darens":
                return keyAuthors(param(params, "counter_id"), path.endsWith("darens"));
            case "stocks/member_trend":
                return memberTrend(param(params, "target_id"), param(params, "counter_id"));
            case "stocks/member_topics":
                return memberTopics(param(params, "target_id"), param(params, "counter_id"), params.get("start_at"),
                        params.get("end_at"), params.get("last_id"), member);
            case "shares/report":
                return reportShare(param(params, "target_type"), param(params, "target_id"), signedIn(member));
            case "hashtags/groups":
                return hashtagGroups();
            case "chatgpt/template":
                return chatGptTemplate(param(params, "target_id"), param(params, "target_type"));
            case "hashtags/detail":
                return hashtagDetail(params.get("container_id"), params.get("hashtag_id"), params.get("hashtag"), member);
            case "subjects/detail":
                return subjectDetail(param(params, "id"));
            case "accounts/detail":
                return accountDetail(param(params, "id"), param(params, "account_type"), member);
            case "stocks/by_target":
                return targetSecurities(param(params, "target_id"), params.get("visited"));
            case "hashtags/mine":
                return myHashtags(signedIn(member));
            case "hashtags/star":
                return star(param(params, "hashtag_id"), Boolean.parseBoolean(param(params, "star")), member);
            case "topics/by_hashtag": {
                String container = params.get("container_id");
                String hashtagId = container != null ? hashtagDetail(container, null, null, member).get("hashtag").getAsString()
                        : param(params, "hashtag_id");
                return byHashtag(hashtagId, Boolean.parseBoolean(params.get("popular")), params.get("last_id"), member);
            }
            case "hashtags/search":
                return searchHashtags(param(params, "keyword"), params.get("id"));
            case "reports/create":
                reports.computeIfAbsent(param(params, "target_type") + ":" + param(params, "target_id"), k -> new HashSet<>())
                        .add(signedIn(member));
                return new JsonObject();
            case "share_task":
                return shareTask(signedIn(member));
            case "share_task/rewards":
                return shareRewards(signedIn(member));
            case "featured":
                return featured(member);
            case "tips":
                return tips(param(params, "page"));
            case "feed":
                return feed(params.get("last_id"), member, null);
            case "topics/mine":
                return feed(params.get("last_id"), member, param(params, "member_id"));
            case "topics/by_stock":
                return byStock(param(params, "counter_ids").split(","), params.get("last_id"),
                        Integer.parseInt(params.getOrDefault("limit", String.valueOf(PAGE_SIZE))), member,
                        "stock_view".equals(params.get("slug")), params.get("member_id"));
            case "topics/flash":
                return flash(params.get("filter"), "true".equals(params.get("important")), params.get("last_id"),
                        Integer.parseInt(params.getOrDefault("limit", String.valueOf(PAGE_SIZE))), member);
            case "topics/hot":
                return hot(member);
            case "view_history":
                return viewHistory(signedIn(member), params.get("target_type"), Integer.parseInt(params.getOrDefault("page", "1")));
            case "topics/detail":
                return detail(param(params, "id"), member);
            case "articles/detail":
                return wrap("article", view(topic(param(params, "id")), member));
            case "topics/create":
                if ("true".equals(params.get("draft"))) {
                    return wrap("article", updateDraft(params, signedIn(member)));
                }
                return wrap("article", view(createTopic(params, signedIn(member)), member));
            case "topics/update":
                return wrap("article", view(updateTopic(params, signedIn(member)), member));
            case "topics/delete":
                ownTopic(param(params, "id"), signedIn(member));
                topics.remove(params.get("id"));
                return new JsonObject();
            case "topics/count":
                return topicCount(signedIn(member));
            case "drafts":
                return drafts(signedIn(member), Integer.parseInt(params.getOrDefault("page", "1")));
            case "drafts/update":
                return updateDraft(params, signedIn(member));
            case "drafts/delete":
                signedIn(member);
                for (String id : param(params, "ids").split(",")) {
                    JsonObject draft = drafts.get(id);
                    if (draft != null && member.equals(draft.get("member_id").getAsString())) {
                        drafts.remove(id);
                    }
                }
                return new JsonObject();
            case "comments":
                return commentList(param(params, "target_id"), member);
            case "comments/count": {
                JsonObject count = new JsonObject();
                count.addProperty("count", String.valueOf(commentList(param(params, "target_id"), member).getAsJsonArray("comments").size()));
                return count;
            }
            case "comments/create":
                return createComment(params, signedIn(member));
            case "comments/delete":
                deleteComment(param(params, "id"), signedIn(member));
                return new JsonObject();
            case "likes/toggle":
                return toggleLike(param(params, "target_id"), signedIn(member));
            case "members/social":
                return memberSocial(params.get("member_id") != null ? params.get("member_id") : signedIn(member), member);
            case "members/title_display":
                return titleDisplay(params, signedIn(member));
            case "members/followed_by":
                return followedBy(param(params, "member_id"), member);
            case "members/recommend":
                return recommend(params.get("member_id"), member);
            case "members/stocks":
                return memberStocks(param(params, "member_id"));
            case "topics/search":
                return searchTopics(param(params, "member_id"), param(params, "keyword"), params.getOrDefault("kind", "1"), member);
            case "members/description":
                descriptions.put(signedIn(member), param(params, "description"));
                return new JsonObject();
            case "members/cover":
                covers.put(signedIn(member), param(params, "cover"));
                return wrapCover(covers.get(signedIn(member)));
            case "badges":
                return badges(param(params, "member_id"), member);
            case "badges/setting":
                return badgeSetting(signedIn(member), params);
            case "badges/rank_accounts":
                return rankAccounts(signedIn(member));
            case "badges/rank_accounts/switch":
                rankAccounts.put(signedIn(member), param(params, "account_id"));
                return rankAccounts(signedIn(member));
            case "members/special_follow":
                return toggleSpecialFollow(param(params, "member_id"), signedIn(member));
            case "notifications":
                return notificationPage(signedIn(member), Integer.parseInt(params.getOrDefault("type", "0")), params.get("last_id"));
            case "notifications/read":
                for (JsonObject n : notifications.getOrDefault(signedIn(member), new ArrayList<>())) n.addProperty("read", true);
                return new JsonObject();
            case "likes":
                return likeUsers(param(params, "target_id"), params.get("last_id"), member);
            case "mentions":
                return mentionUsers(signedIn(member));
            case "users/search":
                return searchUsers(param(params, "keyword"), params.get("id"), member);
            case "follows":
                return followUsers(param(params, "member_id"), param(params, "type"), member);
            case "follows/toggle":
                return toggleFollow(param(params, "member_id"), signedIn(member));
            case "collections":
                return collectionList(params.get("member_id") != null ? params.get("member_id") : signedIn(member), params.get("topic_id"), member);
            case "collections/pin":
                return pinCollection(param(params, "id"), Boolean.parseBoolean(param(params, "pin")), signedIn(member));
            case "collections/create":
                return createCollection(param(params, "name"), signedIn(member));
            case "collections/toggle":
                return toggleCollected(param(params, "id"), param(params, "topic_id"), signedIn(member));
            case "collections/topics":
                return collectionTopics(param(params, "id"), params.get("last_id"), member);
            case "collections/detail":
                return collectionDetail(param(params, "id"), member);
            case "collections/rename":
                return renameCollection(param(params, "id"), param(params, "name"), signedIn(member));
            case "collections/delete":
                ownCollection(param(params, "id"), signedIn(member));
                collections.remove(params.get("id"));
                return new JsonObject();
            case "collections/search":
                return searchForCollection(param(params, "id"), params.getOrDefault("keyword", ""), signedIn(member));
            case "sharelists/hot":
                return hotShareLists(params.get("limit") == null ? 20 : Integer.parseInt(params.get("limit")));
            case "sharelists/official":
                return officialShareLists(Boolean.parseBoolean(params.get("industry")), Integer.parseInt(param(params, "limit")), params.get("tail_mark"));
            case "sharelists/followers": {
                List<String> ids = new ArrayList<>();
                shareList(param(params, "id")).getAsJsonArray("subscribers").forEach(e -> ids.add(e.getAsString()));
                int from = params.get("last_id") == null ? 0 : ids.indexOf(params.get("last_id")) + 1;
                JsonObject result = members(ids.subList(from, Math.min(ids.size(), from + PAGE_SIZE)), member);
                result.addProperty("has_more", from + PAGE_SIZE < ids.size());
                return result;
            }
            case "sharelists/update": {
                JsonObject list = ownShareList(param(params, "id"), signedIn(member));
                for (String key : new String[]{"description", "cover"}) {
                    if (params.containsKey(key)) list.addProperty(key, params.get(key));
                }
                return shareListView(list);
            }
            case "sharelists/delete":
                shareLists().remove(ownShareList(param(params, "id"), signedIn(member)).get("id").getAsString());
                return new JsonObject();
            case "votes/submit":
                return submitVote(param(params, "topic_id"), param(params, "option_ids"), signedIn(member));
            default:
                throw new Failure(404, "no such endpoint: " + path);
        }
    }

    /**
     * What the feed features: on top, a tip about the newest topic someone else posted (its id is
     * the tip's, so each new topic makes a new tip; level 2 once it has 5 likes).
     */
    private JsonObject featured(String member) {
        JsonArray topped = new JsonArray();
        List<JsonObject> all = new ArrayList<>(topics.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject topic = all.get(i);
            if (topic.getAsJsonObject("author").get("member_id").getAsString().equals(member)) {
                continue;
            }
            String id = topic.get("id").getAsString();
            String text = topic.get("title").getAsString().isEmpty() ? topic.get("body").getAsString() : topic.get("title").getAsString();
            JsonObject popup = new JsonObject();
            popup.addProperty("id", id);
            popup.addProperty("title", text.length() > 30 ? text.substring(0, 30) : text);
            popup.addProperty("level", likes.getOrDefault(id, new HashSet<>()).size() >= 5 ? 2 : 1);
            JsonObject target = new JsonObject();
            target.addProperty("id", id);
            target.addProperty("type", "Topic");
            target.add("popup", popup);
            JsonArray targets = new JsonArray();
            targets.add(target);
            JsonObject box = new JsonObject();
            box.addProperty("id", "newest");
            box.addProperty("type", "Popup");
            box.add("targets", targets);
            topped.add(box);
            break;
        }
        JsonObject result = new JsonObject();
        result.add("topped", topped);
        result.add("featured", new JsonArray());
        return result;
    }

    /** Counts the calls made on a stock; a member's latest call is the one that counts. */
    private JsonObject stockTrend(String counterId) {
        Map<String, Integer> latest = new LinkedHashMap<>();
        for (JsonObject topic : topics.values()) {
            for (JsonElement element : topic.getAsJsonArray("trends")) {
                JsonObject trend = element.getAsJsonObject();
                if (counterId.equals(trend.get("counter_id").getAsString())) {
                    String author = topic.getAsJsonObject("author").get("member_id").getAsString();
                    latest.remove(author);
                    latest.put(author, trend.get("trend").getAsInt());
                }
            }
        }
        int call = 0;
        int put = 0;
        JsonArray profiles = new JsonArray();
        for (Map.Entry<String, Integer> e : latest.entrySet()) {
            if (e.getValue() == 1) call++; else put++;
            profiles.add(user(e.getKey()));
        }
        JsonObject result = new JsonObject();
        result.addProperty("call", call);
        result.addProperty("put", put);
        result.addProperty("stock_star_count", latest.size());
        result.add("profiles", profiles);
        return result;
    }

    /**
     * The authors of posts naming the stock, most posts first, as active_speakers; with byLikes the ones whose
     * posts on it were liked, most likes first, as profiles (the stock's popular authors).
     */
    private JsonObject keyAuthors(String counterId, boolean byLikes) {
        Map<String, Integer> score = new HashMap<>();
        for (JsonObject topic : topics.values()) {
            boolean names = false;
            for (JsonElement c : topic.getAsJsonArray("counter_ids")) names |= counterId.equals(c.getAsString());
            if (!names) continue;
            int add = byLikes ? likes.getOrDefault(topic.get("id").getAsString(), new HashSet<>()).size() : 1;
            if (add > 0) score.merge(topic.getAsJsonObject("author").get("member_id").getAsString(), add, Integer::sum);
        }
        List<String> authors = new ArrayList<>(score.keySet());
        authors.sort((a, b) -> score.get(b) - score.get(a));
        JsonArray list = new JsonArray();
        for (String author : authors) {
            if (byLikes) {
                list.add(user(author));
            } else {
                list.add(wrap("profile", user(author)));
            }
        }
        return wrap(byLikes ? "profiles" : "active_speakers", list);
    }

    /** The member's posts that name the stock (in its stocks or its calls), oldest first. */
    private List<JsonObject> memberPosts(String author, String counterId) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject topic : topics.values()) {
            boolean names = false;
            for (JsonElement c : topic.getAsJsonArray("counter_ids")) names |= counterId.equals(c.getAsString());
            for (JsonElement t : topic.getAsJsonArray("trends")) names |= counterId.equals(t.getAsJsonObject().get("counter_id").getAsString());
            if (names && author.equals(topic.getAsJsonObject("author").get("member_id").getAsString())) posts.add(topic);
        }
        return posts;
    }

    /**
     * The chart of a member's calls on a stock: the stock's daily closes (c_price_lines.json, the last one today's),
     * a point per day with calls (the day's last call counts), the posts of the last year, and a mark per day posted.
     */
    private JsonObject memberTrend(String author, String counterId) {
        long day = 86_400L;
        long now = System.currentTimeMillis() / 1000;
        JsonArray points = new JsonArray();
        JsonArray marks = new JsonArray();
        Map<Long, JsonObject> byDay = new LinkedHashMap<>();
        int yearCount = 0;
        for (JsonObject topic : memberPosts(author, counterId)) {
            long at = topic.get("published_at").getAsLong();
            long dayStart = at - at % day;
            if (at > now - 365 * day) yearCount++;
            if (!byDay.containsKey(dayStart)) {
                JsonObject mark = new JsonObject();
                mark.addProperty("type", 1);
                mark.addProperty("timestamp", dayStart);
                marks.add(mark);
            }
            for (JsonElement t : topic.getAsJsonArray("trends")) {
                JsonObject trend = t.getAsJsonObject();
                if (!counterId.equals(trend.get("counter_id").getAsString())) continue;
                JsonObject point = byDay.computeIfAbsent(dayStart, k -> new JsonObject());
                point.addProperty("trend", trend.get("trend").getAsInt());
                point.addProperty("start_at", String.valueOf(dayStart));
                point.addProperty("end_at", String.valueOf(dayStart + day - 1));
                point.addProperty("last_topiced_at", String.valueOf(at));
                point.addProperty("topics_count", (point.has("topics_count") ? point.get("topics_count").getAsInt() : 0) + 1);
            }
            byDay.putIfAbsent(dayStart, null);
        }
        for (JsonObject point : byDay.values()) if (point != null) points.add(point);
        JsonArray line = new JsonArray();
        JsonArray closes = priceLines().getAsJsonArray(counterId);
        if (closes != null) {
            long today = now - now % day;
            for (int i = 0; i < closes.size(); i++) {
                JsonObject close = new JsonObject();
                close.addProperty("timestamp", today - (closes.size() - 1 - i) * day);
                close.add("close", closes.get(i));
                line.add(close);
            }
        }
        JsonObject mention = new JsonObject();
        mention.add("security_trends", points);
        mention.addProperty("year_topics_count", yearCount);
        JsonObject result = new JsonObject();
        result.add("price_line", line);
        result.add("trend_mention", mention);
        result.add("milestones", marks);
        return result;
    }

    private JsonObject priceLines;

    private JsonObject priceLines() {
        if (priceLines == null) {
            try {
                priceLines = com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(
                        java.nio.file.Paths.get("stubs/backend/c_price_lines.json")), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (java.io.IOException e) {
                throw new Failure(500, "no price lines: " + e.getMessage());
            }
        }
        return priceLines;
    }

    /** The member's posts on the stock published in [startAt, endAt] (seconds; either may be missing), newest first, a page after lastId. */
    private JsonObject memberTopics(String author, String counterId, String startAt, String endAt, String lastId, String member) {
        List<JsonObject> posts = memberPosts(author, counterId);
        JsonArray page = new JsonArray();
        int total = 0;
        boolean started = lastId == null || lastId.isEmpty();
        for (int i = posts.size() - 1; i >= 0; i--) {
            JsonObject topic = posts.get(i);
            long at = topic.get("published_at").getAsLong();
            if (startAt != null && at < Long.parseLong(startAt) || endAt != null && at > Long.parseLong(endAt)) continue;
            total++;
            if (!started) {
                started = topic.get("id").getAsString().equals(lastId);
            } else if (page.size() < PAGE_SIZE) {
                page.add(view(topic, member));
            }
        }
        JsonObject result = new JsonObject();
        result.add("articles", page);
        JsonObject next = new JsonObject();
        if (page.size() == PAGE_SIZE) {
            next.addProperty("last_id", page.get(page.size() - 1).getAsJsonObject().get("id").getAsString());
        }
        result.add("next_params", next);
        result.addProperty("total", total);
        return result;
    }

    private static long today() {
        return System.currentTimeMillis() / 86_400_000L;
    }

    private JsonObject reportShare(String type, String id, String member) {
        if ("Topic".equals(type)) {
            topic(id);
        }
        shares.computeIfAbsent(member, k -> new HashMap<>()).computeIfAbsent(today(), k -> new ArrayList<>()).add(id);
        return new JsonObject();
    }

    private List<String> sharedToday(String member) {
        return shares.getOrDefault(member, new HashMap<>()).getOrDefault(today(), new ArrayList<>());
    }

    /** The daily task: share one post. */
    private JsonObject shareTask(String member) {
        JsonObject result = new JsonObject();
        result.addProperty("is_done", !sharedToday(member).isEmpty());
        result.addProperty("text", "Share a post today to finish your task");
        return result;
    }

    /** One reward line per post shared today. */
    private JsonObject shareRewards(String member) {
        JsonArray items = new JsonArray();
        for (String id : sharedToday(member)) {
            JsonObject topic = topics.get(id);
            JsonObject item = new JsonObject();
            item.addProperty("subtitle", "Shared: " + (topic == null ? id : topic.get("title").getAsString().isEmpty()
                    ? topic.get("body").getAsString() : topic.get("title").getAsString()));
            items.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("title", items.size() == 0 ? "" : "Share task done");
        result.add("items", items);
        result.addProperty("jump_text", "My posts");
        result.addProperty("jump_route", "lb://page/profile/index?memberId=" + member);
        return result;
    }

    /** The hints each page shows once. */
    private static final Map<String, String[]> TIPS = new HashMap<>();

    static {
        TIPS.put("WriteTopicPage", new String[]{"Tap here to add a topic to your post"});
    }

    private static JsonObject tips(String page) {
        JsonArray list = new JsonArray();
        String[] texts = TIPS.getOrDefault(page, new String[0]);
        for (int i = 0; i < texts.length; i++) {
            JsonObject tip = new JsonObject();
            tip.addProperty("id", page + "-" + i);
            tip.addProperty("tip", texts[i]);
            list.add(tip);
        }
        JsonObject config = new JsonObject();
        config.addProperty("duration", 3000);
        JsonObject result = new JsonObject();
        result.add("tips", list);
        result.add("config", config);
        return result;
    }

    /** The hashtag square (c_hashtags.json), each hashtag with the number of topics kept that carry it. */
    private JsonObject hashtagGroups() {
        JsonObject square;
        try {
            square = com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(
                    java.nio.file.Paths.get("stubs/backend/c_hashtags.json")), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new Failure(500, "no hashtag square");
        }
        List<JsonObject> groups = new ArrayList<>();
        for (String key : new String[]{"top_group", "bottom_group"}) {
            if (square.has(key)) {
                groups.add(square.getAsJsonObject(key));
            }
        }
        for (JsonElement group : square.getAsJsonArray("groups")) {
            groups.add(group.getAsJsonObject());
        }
        for (JsonObject group : groups) {
            for (JsonElement subject : group.getAsJsonArray("subjects")) {
                String hashtag = subject.getAsJsonObject().get("hashtag_id").getAsString();
                int count = 0;
                for (JsonObject topic : topics.values()) {
                    if (topic.has("hashtags") && contains(topic.getAsJsonArray("hashtags"), hashtag)) {
                        count++;
                    }
                }
                subject.getAsJsonObject().addProperty("topics_count", String.valueOf(count));
            }
        }
        return square;
    }

    /** The square's hashtag whose [key] ("id": its container's, "hashtag_id" or "title") is [value]; null if none. */
    private JsonObject squareHashtag(String key, String value) {
        JsonObject square = hashtagGroups();
        List<JsonElement> groups = new ArrayList<>();
        if (square.has("top_group")) groups.add(square.get("top_group"));
        square.getAsJsonArray("groups").forEach(groups::add);
        if (square.has("bottom_group")) groups.add(square.get("bottom_group"));
        for (JsonElement group : groups) {
            for (JsonElement subject : group.getAsJsonObject().getAsJsonArray("subjects")) {
                JsonObject hashtag = subject.getAsJsonObject();
                if (value != null && value.equals(hashtag.get(key).getAsString())) {
                    return hashtag;
                }
            }
        }
        return null;
    }

    /**
     * A hashtag's page, by its container's id (unless none or "0"), else by the hashtag's id or title: the hashtag,
     * its post count, its followers and whether the member follows it.
     */
    private JsonObject hashtagDetail(String containerId, String id, String name, String member) {
        JsonObject hashtag = containerId != null && !containerId.isEmpty() && !"0".equals(containerId) ? squareHashtag("id", containerId)
                : id != null && !id.isEmpty() ? squareHashtag("hashtag_id", id) : squareHashtag("title", name);
        if (hashtag == null) {
            throw new Failure(404, "no such hashtag");
        }
        JsonObject detail = hashtag.deepCopy();
        String hashtagId = hashtag.get("hashtag_id").getAsString();
        Set<String> followers = stars.getOrDefault(hashtagId, new HashSet<>());
        detail.addProperty("hashtag", hashtagId);
        detail.addProperty("followers_count", String.valueOf(followers.size()));
        detail.addProperty("is_star", member != null && followers.contains(member));
        JsonObject setting = new JsonObject();
        setting.addProperty("starable", true);
        setting.addProperty("topic", true);
        setting.addProperty("topic_tab", true);
        setting.addProperty("trend_tab", true);
        detail.add("setting", setting);
        return detail;
    }

    /** A call for posts (c_subjects.json) with the number of posts kept that carry it, and the call it belongs to. */
    private JsonObject subjectDetail(String id) {
        JsonArray subjects;
        try {
            subjects = com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(
                    java.nio.file.Paths.get("stubs/backend/c_subjects.json")), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (java.io.IOException e) {
            throw new Failure(500, "no subjects");
        }
        JsonObject answer = new JsonObject();
        for (JsonElement element : subjects) {
            if (id.equals(element.getAsJsonObject().get("id").getAsString())) answer.add("subject", element.getAsJsonObject().deepCopy());
        }
        if (!answer.has("subject")) {
            throw new Failure(404, "no such subject");
        }
        JsonObject subject = answer.getAsJsonObject("subject");
        int posts = 0;
        for (JsonObject topic : topics.values()) posts += topic.has("hashtags") && contains(topic.getAsJsonArray("hashtags"), id) ? 1 : 0;
        subject.addProperty("topics_count", String.valueOf(posts));
        for (JsonElement element : subjects) {
            if (subject.has("parent_id") && subject.get("parent_id").getAsString().equals(element.getAsJsonObject().get("id").getAsString())) {
                answer.add("parent_subject", element);
            }
        }
        return answer;
    }

    /**
     * An institution's ("virtual") or media account's page (c_accounts.json) with its followers and
     * posts kept here, and whether the member follows it. Accounts post and are followed as members.
     */
    private JsonObject accountDetail(String id, String type, String member) {
        JsonArray accounts;
        try {
            accounts = com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(
                    java.nio.file.Paths.get("stubs/backend/c_accounts.json")), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (java.io.IOException e) {
            throw new Failure(500, "no accounts");
        }
        for (JsonElement element : accounts) {
            JsonObject account = element.getAsJsonObject();
            if (!id.equals(account.get("id").getAsString()) || !type.equals(account.get("account_type").getAsString())) continue;
            JsonObject detail = account.deepCopy();
            int followers = 0;
            for (Set<String> followed : follows.values()) followers += followed.contains(id) ? 1 : 0;
            int posts = 0;
            for (JsonObject topic : topics.values()) posts += id.equals(topic.getAsJsonObject("author").get("member_id").getAsString()) ? 1 : 0;
            detail.addProperty("followers_count", String.valueOf(followers));
            detail.addProperty("topics_count", String.valueOf(posts));
            detail.addProperty("is_star", member != null && follows.getOrDefault(member, new HashSet<>()).contains(id));
            return detail;
        }
        throw new Failure(404, "no such account");
    }

    /**
     * The stocks [target]'s posts made calls on, the latest called first: each with its calls, the
     * posts of this year that called it and the last one's text; a page after the stock [visited].
     */
    private JsonObject targetSecurities(String target, String visited) {
        Map<String, JsonObject> stocks = new LinkedHashMap<>();
        List<JsonObject> all = new ArrayList<>(topics.values());
        int year = java.time.Year.now(java.time.ZoneOffset.UTC).getValue();
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject topic = all.get(i);
            if (!target.equals(topic.getAsJsonObject("author").get("member_id").getAsString())) continue;
            boolean thisYear = java.time.Instant.ofEpochSecond(topic.get("published_at").getAsLong())
                    .atZone(java.time.ZoneOffset.UTC).getYear() == year;
            for (JsonElement t : topic.getAsJsonArray("trends")) {
                String counterId = t.getAsJsonObject().get("counter_id").getAsString();
                JsonObject stock = stocks.computeIfAbsent(counterId, k -> {
                    JsonObject item = new JsonObject();
                    item.addProperty("counter_id", k);
                    item.add("security_trends", new JsonArray());
                    item.addProperty("year_topics_count", 0);
                    item.addProperty("last_topic_description", topic.get("body").getAsString());
                    return item;
                });
                JsonObject call = t.getAsJsonObject().deepCopy();
                call.addProperty("name", counterId.replaceFirst("^ST/[A-Z]+/", ""));
                stock.getAsJsonArray("security_trends").add(call);
                if (thisYear) stock.addProperty("year_topics_count", stock.get("year_topics_count").getAsInt() + 1);
            }
        }
        // Calls were added newest first; each stock lists them oldest first, its last call last.
        JsonArray page = new JsonArray();
        List<String> ids = new ArrayList<>(stocks.keySet());
        int from = visited == null || visited.isEmpty() ? 0 : ids.indexOf(visited) + 1;
        for (String counterId : ids.subList(from, Math.min(ids.size(), from + PAGE_SIZE))) {
            JsonObject stock = stocks.get(counterId);
            JsonArray calls = new JsonArray();
            JsonArray newestFirst = stock.getAsJsonArray("security_trends");
            for (int i = newestFirst.size() - 1; i >= 0; i--) calls.add(newestFirst.get(i));
            stock.add("security_trends", calls);
            page.add(stock);
        }
        JsonObject result = new JsonObject();
        result.add("securities", page);
        result.addProperty("visited", from + PAGE_SIZE < ids.size() ? ids.get(from + PAGE_SIZE - 1) : "");
        result.addProperty("total", ids.size());
        return result;
    }

    /** The member follows ([on]) or unfollows a hashtag; answers whether they follow it now. */
    private JsonElement star(String hashtagId, boolean on, String member) {
        if (member == null) {
            throw new Failure(401, "sign in first");
        }
        Set<String> followers = stars.computeIfAbsent(hashtagId, k -> new HashSet<>());
        if (on) followers.add(member); else followers.remove(member);
        return new com.google.gson.JsonPrimitive(followers.contains(member));
    }

    /** The square's hashtags that [member] follows, in the square's order. */
    private JsonObject myHashtags(String member) {
        JsonObject square = hashtagGroups();
        List<JsonElement> groups = new ArrayList<>();
        if (square.has("top_group")) groups.add(square.get("top_group"));
        square.getAsJsonArray("groups").forEach(groups::add);
        if (square.has("bottom_group")) groups.add(square.get("bottom_group"));
        Map<String, JsonObject> mine = new LinkedHashMap<>();
        for (JsonElement group : groups) {
            for (JsonElement subject : group.getAsJsonObject().getAsJsonArray("subjects")) {
                JsonObject hashtag = subject.getAsJsonObject();
                String id = hashtag.has("hashtag_id") ? hashtag.get("hashtag_id").getAsString() : hashtag.get("id").getAsString();
                if (stars.getOrDefault(id, java.util.Collections.emptySet()).contains(member)) {
                    mine.putIfAbsent(id, hashtag);
                }
            }
        }
        JsonArray list = new JsonArray();
        mine.values().forEach(list::add);
        return wrap("hashtag_list", list);
    }

    /** Posts that carry the hashtag, newest first or (popular) most liked first, a page after lastId. */
    private JsonObject byHashtag(String hashtagId, boolean popular, String lastId, String member) {
        List<JsonObject> tagged = new ArrayList<>();
        List<JsonObject> all = new ArrayList<>(topics.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            if (contains(all.get(i).getAsJsonArray("hashtags"), hashtagId)) {
                tagged.add(all.get(i));
            }
        }
        if (popular) {
            tagged.sort((a, b) -> likes.getOrDefault(b.get("id").getAsString(), new HashSet<>()).size()
                    - likes.getOrDefault(a.get("id").getAsString(), new HashSet<>()).size());
        }
        int from = 0;
        for (int i = 0; lastId != null && i < tagged.size(); i++) {
            if (tagged.get(i).get("id").getAsString().equals(lastId)) from = i + 1;
        }
        JsonArray page = new JsonArray();
        for (JsonObject topic : tagged.subList(from, Math.min(from + PAGE_SIZE, tagged.size()))) {
            page.add(view(topic, member));
        }
        JsonObject result = new JsonObject();
        result.add("articles", page);
        JsonObject next = new JsonObject();
        if (from + PAGE_SIZE < tagged.size()) {
            next.addProperty("last_id", page.get(page.size() - 1).getAsJsonObject().get("id").getAsString());
        }
        result.add("next_params", next);
        return result;
    }

    /** The assistant's question about a target, from c_chatgpt_templates.json by target type (no name: none). */
    private JsonObject chatGptTemplate(String targetId, String targetType) {
        JsonObject templates;
        try {
            templates = com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(
                    java.nio.file.Paths.get("stubs/backend/c_chatgpt_templates.json")), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new Failure(500, "no templates");
        }
        JsonObject template = new JsonObject();
        if (templates.has(targetType)) {
            template.addProperty("name", templates.get(targetType).getAsString().replace("{target_id}", targetId));
        }
        return template;
    }

    /** Hashtags of the square whose title holds the keyword, a page after the hashtag [afterId] (next: none on the last page). */
    private JsonObject searchHashtags(String keyword, String afterId) {
        JsonObject square = hashtagGroups();
        List<JsonElement> groups = new ArrayList<>();
        if (square.has("top_group")) groups.add(square.get("top_group"));
        square.getAsJsonArray("groups").forEach(groups::add);
        if (square.has("bottom_group")) groups.add(square.get("bottom_group"));
        Map<String, JsonObject> hits = new LinkedHashMap<>();
        for (JsonElement group : groups) {
            for (JsonElement subject : group.getAsJsonObject().getAsJsonArray("subjects")) {
                JsonObject hashtag = subject.getAsJsonObject();
                if (hashtag.get("title").getAsString().toLowerCase().contains(keyword.toLowerCase())) {
                    hits.putIfAbsent(hashtag.get("id").getAsString(), hashtag);
                }
            }
        }
        List<String> ids = new ArrayList<>(hits.keySet());
        int from = afterId == null || afterId.isEmpty() ? 0 : ids.indexOf(afterId) + 1;
        JsonArray page = new JsonArray();
        for (String id : ids.subList(Math.min(from, ids.size()), Math.min(from + PAGE_SIZE, ids.size()))) {
            page.add(hits.get(id));
        }
        JsonObject result = wrap("hashtag_list", page);
        if (from + PAGE_SIZE < ids.size()) {
            JsonObject next = new JsonObject();
            next.addProperty("id", ids.get(from + PAGE_SIZE - 1));
            next.addProperty("score", hits.get(ids.get(from + PAGE_SIZE - 1)).get("topics_count").getAsString());
            result.add("next", next);
        }
        return result;
    }

    private static JsonObject wrap(String name, JsonElement value) {
        JsonObject result = new JsonObject();
        result.add(name, value);
        return result;
    }

    /** A topic, or a draft of the member's, under "topic". */
    private JsonObject detail(String id, String member) {
        JsonObject draft = drafts.get(id);
        if (draft != null && draft.get("member_id").getAsString().equals(member)) {
            return wrap("topic", draft);
        }
        if (member != null && topics.containsKey(id)) {
            List<String> history = viewed.computeIfAbsent(member, k -> new ArrayList<>());
            history.remove(id);
            history.add(id);
        }
        return wrap("topic", view(topic(id), member));
    }

    /** The hot list: the posts with likes, most liked first (the newer first among equals), at most a page. */
    private JsonObject hot(String member) {
        List<JsonObject> liked = new ArrayList<>();
        for (JsonObject topic : topics.values()) {
            if (!likes.getOrDefault(topic.get("id").getAsString(), new HashSet<>()).isEmpty()) liked.add(0, topic);
        }
        liked.sort((a, b) -> likes.get(b.get("id").getAsString()).size() - likes.get(a.get("id").getAsString()).size());
        JsonArray articles = new JsonArray();
        for (int i = 0; i < Math.min(PAGE_SIZE, liked.size()); i++) articles.add(view(liked.get(i), member));
        JsonObject result = new JsonObject();
        result.add("articles", articles);
        return result;
    }

    /** Page [page] of the topics the member viewed (still there), latest first; only topics are kept ("Topic"). */
    private JsonObject viewHistory(String member, String targetType, int page) {
        List<JsonObject> items = new ArrayList<>();
        if (targetType == null || targetType.isEmpty() || "Topic".equals(targetType)) {
            List<String> history = viewed.getOrDefault(member, new ArrayList<>());
            for (int i = history.size() - 1; i >= 0; i--) {
                JsonObject topic = topics.get(history.get(i));
                if (topic == null) continue;
                JsonObject item = new JsonObject();
                item.addProperty("target_type", "Topic");
                item.add("target", view(topic, member));
                items.add(item);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) list.add(items.get(i));
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.addProperty("has_more", items.size() > page * PAGE_SIZE);
        return result;
    }

    private static String param(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new Failure(400, "missing " + name);
        }
        return value;
    }

    private static String signedIn(String member) {
        if (member == null || member.isEmpty()) {
            throw new Failure(401, "sign in first");
        }
        return member;
    }

    private JsonObject topic(String id) {
        JsonObject topic = topics.get(id);
        if (topic == null) {
            throw new Failure(404, "topic not found");
        }
        return topic;
    }

    private JsonObject ownTopic(String id, String member) {
        JsonObject topic = topic(id);
        if (!member.equals(topic.getAsJsonObject("author").get("member_id").getAsString())) {
            throw new Failure(403, "not your topic");
        }
        return topic;
    }

    private static JsonObject user(String member) {
        JsonObject user = new JsonObject();
        user.addProperty("id", member);
        user.addProperty("member_id", member);
        user.addProperty("name", "user " + member);
        return user;
    }

    /** The topic as the member sees it: own like, follow and self flags, live counts. */
    private JsonObject view(JsonObject topic, String member) {
        JsonObject copy = topic.deepCopy();
        String id = topic.get("id").getAsString();
        String author = topic.getAsJsonObject("author").get("member_id").getAsString();
        Set<String> likers = likes.getOrDefault(id, new HashSet<>());
        copy.addProperty("liked", member != null && likers.contains(member));
        copy.addProperty("likes_count", likers.size());
        copy.addProperty("detail_url", webHost + "/topics/" + id);
        JsonArray containers = new JsonArray();
        for (JsonElement tag : topic.has("hashtags") ? topic.getAsJsonArray("hashtags") : new JsonArray()) {
            JsonObject hashtag = squareHashtag("hashtag_id", tag.getAsString());
            if (hashtag != null) containers.add(hashtag);
        }
        copy.add("containers", containers);
        int commentCount = 0;
        for (JsonObject comment : comments.values()) {
            if (id.equals(comment.get("target_id").getAsString())) {
                commentCount++;
            }
        }
        copy.addProperty("comments_count", commentCount);
        boolean following = member != null && follows.getOrDefault(member, new HashSet<>()).contains(author);
        copy.getAsJsonObject("author").addProperty("following", following);
        JsonObject scopes = new JsonObject();
        scopes.addProperty("self", author.equals(member));
        scopes.addProperty("following", following);
        boolean bookmarked = false;
        int bookmarks = 0;
        for (JsonObject collection : collections.values()) {
            if (contains(collection.getAsJsonArray("topic_ids"), id)) {
                bookmarks++;
                bookmarked |= collection.get("member_id").getAsString().equals(member);
            }
        }
        JsonObject saved = this.bookmarks.get();
        if (saved != null && saved.has("Topic/" + id) && saved.get("Topic/" + id).getAsBoolean()) {
            bookmarked = true;
            bookmarks++;
        }
        scopes.addProperty("bookmarked", bookmarked);
        copy.add("scopes", scopes);
        copy.addProperty("bookmarkes_count", bookmarks);
        if (copy.has("votes")) {
            JsonObject vote = copy.getAsJsonArray("votes").get(0).getAsJsonObject().getAsJsonObject("vote");
            vote.addProperty("ended", vote.has("ended_at") && Long.parseLong(vote.get("ended_at").getAsString()) <= System.currentTimeMillis() / 1000);
        }
        Map<String, List<String>> choices = voteChoices.get(id);
        if (copy.has("votes") && choices != null) {
            JsonObject wrapper = copy.getAsJsonArray("votes").get(0).getAsJsonObject();
            JsonObject vote = wrapper.getAsJsonObject("vote");
            vote.addProperty("submitted", member != null && choices.containsKey(member));
            vote.addProperty("submitteds_count", choices.size());
            wrapper.addProperty("submitteds_count", choices.size());
            for (JsonElement element : wrapper.getAsJsonArray("options")) {
                JsonObject option = element.getAsJsonObject();
                int count = 0;
                for (List<String> picked : choices.values()) {
                    if (picked.contains(option.get("id").getAsString())) {
                        count++;
                    }
                }
                option.addProperty("votes_count", String.valueOf(count));
                option.addProperty("submitted", member != null && choices.getOrDefault(member, new ArrayList<>()).contains(option.get("id").getAsString()));
            }
        }
        return copy;
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Newest first, PAGE_SIZE a page after last_id; only one author's when author is set. */
    private JsonObject feed(String lastId, String member, String author) {
        List<JsonObject> all = new ArrayList<>(topics.values());
        JsonArray page = new JsonArray();
        boolean started = lastId == null || lastId.isEmpty();
        for (int i = all.size() - 1; i >= 0 && page.size() < PAGE_SIZE; i--) {
            JsonObject topic = all.get(i);
            String id = topic.get("id").getAsString();
            if (!started) {
                started = id.equals(lastId);
                continue;
            }
            if (author == null || author.equals(topic.getAsJsonObject("author").get("member_id").getAsString())) {
                page.add(view(topic, member));
            }
        }
        JsonObject result = new JsonObject();
        result.add("articles", page);
        JsonObject next = new JsonObject();
        if (page.size() == PAGE_SIZE) {
            next.addProperty("last_id", page.get(page.size() - 1).getAsJsonObject().get("id").getAsString());
        }
        result.add("next_params", next);
        return result;
    }

    /**
     * The author's posts whose title or text holds the keyword (any case), newest first. The store keeps posts
     * only (kind "1"); another kind finds none.
     */
    private JsonObject searchTopics(String author, String keyword, String kind, String member) {
        JsonArray found = new JsonArray();
        List<JsonObject> all = new ArrayList<>(topics.values());
        String wanted = keyword.toLowerCase(java.util.Locale.ROOT);
        for (int i = all.size() - 1; i >= 0 && "1".equals(kind); i--) {
            JsonObject topic = all.get(i);
            String text = (topic.get("title").getAsString() + "\n" + topic.get("body").getAsString()).toLowerCase(java.util.Locale.ROOT);
            if (author.equals(topic.getAsJsonObject("author").get("member_id").getAsString()) && text.contains(wanted)) {
                found.add(view(topic, member));
            }
        }
        JsonObject result = new JsonObject();
        result.add("articles", found);
        return result;
    }

    /**
     * Topics that name any of the stocks (with callsOnly: make a call on one; with author: written by
     * that member), newest first, limit a page after lastId.
     */
    private JsonObject byStock(String[] counterIds, String lastId, int limit, String member, boolean callsOnly, String author) {
        Set<String> wanted = new HashSet<>(java.util.Arrays.asList(counterIds));
        List<JsonObject> all = new ArrayList<>(topics.values());
        JsonArray page = new JsonArray();
        boolean started = lastId == null || lastId.isEmpty();
        for (int i = all.size() - 1; i >= 0 && page.size() < limit; i--) {
            JsonObject topic = all.get(i);
            if (!started) {
                started = topic.get("id").getAsString().equals(lastId);
                continue;
            }
            boolean names = false;
            for (JsonElement c : topic.getAsJsonArray("counter_ids")) names |= !callsOnly && wanted.contains(c.getAsString());
            for (JsonElement t : topic.getAsJsonArray("trends")) names |= wanted.contains(t.getAsJsonObject().get("counter_id").getAsString());
            boolean byAuthor = author == null || author.isEmpty()
                    || author.equals(topic.getAsJsonObject("author").get("member_id").getAsString());
            if (names && byAuthor) page.add(view(topic, member));
        }
        JsonObject result = new JsonObject();
        result.add("articles", page);
        JsonObject next = new JsonObject();
        if (page.size() == limit) {
            next.addProperty("last_id", page.get(page.size() - 1).getAsJsonObject().get("id").getAsString());
        }
        result.add("next_params", next);
        return result;
    }

    /**
     * The flash news: every topic, newest first, limit a page after lastId; a market filter (other than
     * "All") keeps topics naming a stock of that market, important the topics marked important.
     */
    private JsonObject flash(String filter, boolean important, String lastId, int limit, String member) {
        List<JsonObject> all = new ArrayList<>(topics.values());
        JsonArray page = new JsonArray();
        boolean started = lastId == null || lastId.isEmpty();
        for (int i = all.size() - 1; i >= 0 && page.size() < limit; i--) {
            JsonObject topic = all.get(i);
            if (!started) {
                started = topic.get("id").getAsString().equals(lastId);
                continue;
            }
            JsonArray markets = topic.has("markets") ? topic.getAsJsonArray("markets") : new JsonArray();
            boolean inMarket = filter == null || filter.isEmpty() || "All".equalsIgnoreCase(filter)
                    || markets.contains(new JsonPrimitive(filter));
            boolean marked = topic.has("important") && topic.get("important").getAsBoolean();
            if (inMarket && (!important || marked)) page.add(view(topic, member));
        }
        JsonObject result = new JsonObject();
        result.add("articles", page);
        JsonObject next = new JsonObject();
        if (page.size() == limit) {
            next.addProperty("last_id", page.get(page.size() - 1).getAsJsonObject().get("id").getAsString());
        }
        result.add("next_params", next);
        return result;
    }

    private JsonObject createTopic(Map<String, String> params, String member) {
        String body = params.getOrDefault("body", "");
        String title = params.getOrDefault("title", "");
        if (body.trim().isEmpty() && title.trim().isEmpty()) {
            throw new Failure(400, "empty topic");
        }
        JsonObject topic = new JsonObject();
        String id = newId();
        topic.addProperty("id", id);
        topic.addProperty("type", 0);
        topic.addProperty("topic_type", title.isEmpty() ? 0 : 1);
        topic.addProperty("title", title);
        topic.addProperty("description_html", body);
        topic.addProperty("body", body);
        topic.addProperty("published_at", now());
        topic.addProperty("created_at", now());
        topic.add("author", user(member));
        JsonArray counterIds = new JsonArray();
        String counters = params.get("counter_ids");
        if (counters != null && !counters.isEmpty()) {
            for (String counter : counters.split(",")) {
                counterIds.add(counter);
            }
        }
        topic.add("counter_ids", counterIds);
        JsonArray markets = new JsonArray();
        for (JsonElement counter : counterIds) {
            String[] parts = counter.getAsString().split("/");
            JsonPrimitive market = new JsonPrimitive(parts.length > 1 ? parts[1] : "");
            if (parts.length > 1 && !markets.contains(market)) markets.add(market);
        }
        topic.add("markets", markets);
        topic.addProperty("important", "true".equals(params.get("important")));
        JsonArray hashtags = new JsonArray();
        String hashtagParam = params.get("hashtags");
        if (hashtagParam != null && !hashtagParam.isEmpty()) {
            for (String hashtag : hashtagParam.split(",")) {
                hashtags.add(hashtag);
            }
        }
        topic.add("hashtags", hashtags);
        // trends: "COUNTER:1" calls a stock up, "COUNTER:2" down
        JsonArray trends = new JsonArray();
        String trendParam = params.get("trends");
        if (trendParam != null && !trendParam.isEmpty()) {
            for (String pair : trendParam.split(",")) {
                String[] parts = pair.split(":");
                if (parts.length != 2 || !("1".equals(parts[1]) || "2".equals(parts[1]))) {
                    throw new Failure(400, "bad trend " + pair);
                }
                JsonObject trend = new JsonObject();
                trend.addProperty("counter_id", parts[0]);
                trend.addProperty("trend", Integer.parseInt(parts[1]));
                trends.add(trend);
            }
        }
        topic.add("trends", trends);
        String options = params.get("vote_options");
        if (options != null && !options.isEmpty()) {
            JsonObject vote = new JsonObject();
            vote.addProperty("id", id);
            vote.addProperty("title", params.getOrDefault("vote_title", ""));
            vote.addProperty("maximum_size", Integer.parseInt(params.getOrDefault("vote_maximum", "1")));
            // When it ends (seconds); the writer's choice, a week from now when not given.
            vote.addProperty("ended_at", params.getOrDefault("vote_ended_at", String.valueOf(System.currentTimeMillis() / 1000 + 7 * 24 * 3600)));
            JsonArray optionList = new JsonArray();
            int n = 0;
            for (String name : options.split(",")) {
                JsonObject option = new JsonObject();
                option.addProperty("id", id + "-" + (n++));
                option.addProperty("name", name);
                optionList.add(option);
            }
            JsonObject wrapper = new JsonObject();
            wrapper.add("vote", vote);
            wrapper.add("options", optionList);
            JsonArray votes = new JsonArray();
            votes.add(wrapper);
            topic.add("votes", votes);
        }
        // Files ("attachments": their links) and an order card ("media_kind", "media_payload": its JSON): no page of
        // the build writes them, so they are posted to the stand-in directly.
        String files = params.get("attachments");
        if (files != null && !files.isEmpty()) {
            JsonArray attachments = new JsonArray();
            for (String url : files.split(",")) {
                JsonObject file = new JsonObject();
                file.addProperty("url", url);
                attachments.add(file);
            }
            topic.add("attachments", attachments);
        }
        if (params.containsKey("media_payload")) {
            topic.addProperty("media_kind", Integer.parseInt(params.getOrDefault("media_kind", "0")));
            topic.addProperty("media_payload", params.get("media_payload"));
        }
        topics.put(id, topic);
        String draftId = params.get("draft_id");
        if (draftId != null) {
            drafts.remove(draftId);
        }
        return topic;
    }

    private JsonObject updateTopic(Map<String, String> params, String member) {
        JsonObject topic = ownTopic(param(params, "id"), member);
        if (params.containsKey("title")) {
            topic.addProperty("title", params.get("title"));
        }
        if (params.containsKey("body")) {
            topic.addProperty("description_html", params.get("body"));
            topic.addProperty("body", params.get("body"));
        }
        topic.addProperty("lastEditedAt", System.currentTimeMillis() / 1000);
        return topic;
    }

    private JsonObject topicCount(String member) {
        int count = 0;
        for (JsonObject topic : topics.values()) {
            if (member.equals(topic.getAsJsonObject("author").get("member_id").getAsString())) {
                count++;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("article", count);
        result.addProperty("draft", drafts.values().stream().filter(d -> member.equals(d.get("member_id").getAsString())).count());
        return result;
    }

    /** The member's drafts, newest first, PAGE_SIZE a page (page 1 first). */
    private JsonObject drafts(String member, int page) {
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject draft : drafts.values()) {
            if (member.equals(draft.get("member_id").getAsString())) {
                own.add(0, draft);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < own.size() && i < page * PAGE_SIZE; i++) {
            list.add(own.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("drafts", list);
        return result;
    }

    /** Saves a new draft, or the draft with the given id when it is the member's own. */
    private JsonObject updateDraft(Map<String, String> params, String member) {
        String id = params.get("id");
        JsonObject draft = id == null ? null : drafts.get(id);
        if (draft == null) {
            draft = new JsonObject();
            draft.addProperty("id", newId());
            draft.addProperty("member_id", member);
            drafts.put(draft.get("id").getAsString(), draft);
        } else if (!member.equals(draft.get("member_id").getAsString())) {
            throw new Failure(403, "not your draft");
        }
        draft.addProperty("title", params.getOrDefault("title", ""));
        draft.addProperty("body", params.getOrDefault("body", ""));
        draft.addProperty("updated_at", now());
        return draft;
    }

    private JsonObject commentList(String targetId, String member) {
        JsonArray list = new JsonArray();
        for (JsonObject comment : comments.values()) {
            if (targetId.equals(comment.get("target_id").getAsString())) {
                JsonObject copy = comment.deepCopy();
                Set<String> likers = likes.getOrDefault(comment.get("id").getAsString(), new HashSet<>());
                copy.addProperty("liked", member != null && likers.contains(member));
                copy.addProperty("likes_count", likers.size());
                copy.addProperty("is_owner", comment.getAsJsonObject("user").get("member_id").getAsString().equals(member));
                list.add(copy);
            }
        }
        JsonObject result = new JsonObject();
        result.add("comments", list);
        return result;
    }

    private JsonObject createComment(Map<String, String> params, String member) {
        String targetId = param(params, "target_id");
        String type = params.getOrDefault("target_type", "Topic");
        // A target stored as a post (a topic, or an article commented on as a "Post") has an author to own its comments and
        // hear of them; other targets (a hot board's "Hot") have none.
        JsonObject topic = "Topic".equals(type) || topics.containsKey(targetId) ? topic(targetId) : null;
        String body = param(params, "body");
        String parentId = params.get("parent_id");
        if (parentId != null && !parentId.isEmpty() && !comments.containsKey(parentId)) {
            throw new Failure(404, "comment not found");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", newId());
        comment.addProperty("target_id", targetId);
        comment.addProperty("target_type", type);
        comment.addProperty("parent_id", parentId == null ? "" : parentId);
        comment.addProperty("body_html", body);
        comment.addProperty("created_at", now());
        comment.add("user", user(member));
        comment.addProperty("topic_owner", topic != null && member.equals(topic.getAsJsonObject("author").get("member_id").getAsString()));
        comments.put(comment.get("id").getAsString(), comment);
        String to = parentId != null && !parentId.isEmpty() ? comments.get(parentId).getAsJsonObject("user").get("member_id").getAsString()
                : topic == null ? null : topic.getAsJsonObject("author").get("member_id").getAsString();
        if (to != null) {
            notify(to, 2, member, targetId, body);
        }
        return comment;
    }

    /** The comment's author or the topic's author (a post's comment) may delete it; its replies go with it. */
    private void deleteComment(String id, String member) {
        JsonObject comment = comments.get(id);
        if (comment == null) {
            throw new Failure(404, "comment not found");
        }
        JsonObject target = topics.get(comment.get("target_id").getAsString());
        String topicAuthor = target == null ? null : target.getAsJsonObject("author").get("member_id").getAsString();
        if (!member.equals(comment.getAsJsonObject("user").get("member_id").getAsString()) && !member.equals(topicAuthor)) {
            throw new Failure(403, "not your comment");
        }
        comments.remove(id);
        comments.values().removeIf(c -> id.equals(c.get("parent_id").getAsString()));
    }

    private JsonObject toggleLike(String targetId, String member) {
        if (!topics.containsKey(targetId) && !comments.containsKey(targetId)) {
            throw new Failure(404, "nothing to like");
        }
        Set<String> likers = likes.computeIfAbsent(targetId, k -> new HashSet<>());
        if (!likers.remove(member)) {
            likers.add(member);
            JsonObject liked = topics.containsKey(targetId) ? topics.get(targetId).getAsJsonObject("author") : comments.get(targetId).getAsJsonObject("user");
            notify(liked.get("member_id").getAsString(), 4, member, targetId, null);
        }
        JsonObject result = new JsonObject();
        result.addProperty("target_id", targetId);
        result.addProperty("liked", likers.contains(member));
        result.addProperty("likes_count", likers.size());
        return result;
    }

    private JsonObject toggleFollow(String other, String member) {
        if (other.equals(member)) {
            throw new Failure(400, "can't follow yourself");
        }
        Set<String> followed = follows.computeIfAbsent(member, k -> new HashSet<>());
        if (!followed.remove(other)) {
            followed.add(other);
            notify(other, 3, member, other, null);
        }
        JsonObject result = new JsonObject();
        result.addProperty("member_id", other);
        result.addProperty("following", followed.contains(other));
        return result;
    }

    /** A member's community profile as [viewer] sees it: counts from the follows, likes, posts and collections kept. */
    private JsonObject memberSocial(String id, String viewer) {
        JsonObject profile = user(id);
        profile.addProperty("nickname", profile.get("name").getAsString());
        int followers = 0;
        for (Set<String> followed : follows.values()) followers += followed.contains(id) ? 1 : 0;
        int liked = 0;
        int bookmarked = 0;
        int posts = 0;
        for (JsonObject topic : topics.values()) {
            if (!id.equals(topic.getAsJsonObject("author").get("member_id").getAsString())) continue;
            posts++;
            liked += likes.getOrDefault(topic.get("id").getAsString(), new HashSet<>()).size();
            for (JsonObject collection : collections.values()) {
                bookmarked += contains(collection.getAsJsonArray("topic_ids"), topic.get("id").getAsString()) ? 1 : 0;
            }
        }
        for (JsonObject comment : comments.values()) {
            if (id.equals(comment.getAsJsonObject("user").get("member_id").getAsString())) {
                liked += likes.getOrDefault(comment.get("id").getAsString(), new HashSet<>()).size();
            }
        }
        boolean following = viewer != null && follows.getOrDefault(viewer, new HashSet<>()).contains(id);
        profile.addProperty("following_count", follows.getOrDefault(id, new HashSet<>()).size());
        profile.addProperty("followers_count", followers);
        profile.addProperty("liked_count", liked);
        profile.addProperty("bookmarked_count", bookmarked);
        profile.addProperty("activities_count", String.valueOf(posts));
        profile.addProperty("views_count", viewed.getOrDefault(id, new ArrayList<>()).size());
        profile.addProperty("isSelf", id.equals(viewer));
        profile.addProperty("following", following);
        JsonObject scopes = new JsonObject();
        scopes.addProperty("self", id.equals(viewer));
        scopes.addProperty("following", following);
        scopes.addProperty("special_following", viewer != null && specialFollows.getOrDefault(viewer, new HashSet<>()).contains(id));
        profile.add("scopes", scopes);
        if (covers.containsKey(id)) profile.addProperty("cover", covers.get(id));
        if (descriptions.containsKey(id)) profile.addProperty("description", descriptions.get(id));
        JsonObject result = new JsonObject();
        result.add("profile", profile);
        result.add("profile_state", memberSigns(id));
        result.add("member_signs", memberSigns(id));
        JsonObject talent = new JsonObject();
        talent.addProperty("kind", 1);
        result.add("talent", talent);
        // Watchlist and share lists are the member's own (1) unless set otherwise.
        JsonObject settings = new JsonObject();
        settings.addProperty("show_focus_stock", 1);
        settings.addProperty("show_focus_sharelist", 1);
        result.add("profile_settings", settings);
        return result;
    }

    /** Members [viewer] follows who follow [id], and how many. */
    private JsonObject followedBy(String id, String viewer) {
        List<String> ids = new ArrayList<>();
        for (String followed : new java.util.TreeSet<>(viewer == null ? new HashSet<>() : follows.getOrDefault(viewer, new HashSet<>()))) {
            if (!followed.equals(id) && follows.getOrDefault(followed, new HashSet<>()).contains(id)) ids.add(followed);
        }
        JsonObject result = new JsonObject();
        JsonArray profiles = members(ids, viewer).getAsJsonArray("users");
        for (JsonElement user : profiles) {
            user.getAsJsonObject().addProperty("nickname", user.getAsJsonObject().get("name").getAsString());
        }
        result.add("profiles", profiles);
        result.addProperty("total", ids.size());
        return result;
    }

    /** Members to follow on [id]'s profile: known members other than [id] and [viewer] that [viewer] doesn't follow. */
    private JsonObject recommend(String id, String viewer) {
        Set<String> mine = viewer == null ? new HashSet<>() : follows.getOrDefault(viewer, new HashSet<>());
        JsonArray users = new JsonArray();
        for (String other : knownMembers()) {
            if (other.equals(id) || other.equals(viewer) || mine.contains(other)) continue;
            JsonObject item = new JsonObject();
            JsonObject user = members(java.util.Collections.singletonList(other), viewer).getAsJsonArray("users").get(0).getAsJsonObject();
            user.addProperty("nickname", user.get("name").getAsString());
            item.add("user", user);
            users.add(item);
        }
        return wrap("users", users);
    }

    /** The stocks [id]'s posts name ("featured", most named first) and those they made calls on ("topics"). */
    private JsonObject memberStocks(String id) {
        Map<String, Integer> named = new LinkedHashMap<>();
        Set<String> called = new java.util.LinkedHashSet<>();
        for (JsonObject topic : topics.values()) {
            if (!id.equals(topic.getAsJsonObject("author").get("member_id").getAsString())) continue;
            for (JsonElement c : topic.getAsJsonArray("counter_ids")) named.merge(c.getAsString(), 1, Integer::sum);
            for (JsonElement t : topic.getAsJsonArray("trends")) called.add(t.getAsJsonObject().get("counter_id").getAsString());
        }
        List<String> order = new ArrayList<>(named.keySet());
        order.sort((a, b) -> named.get(b) - named.get(a));
        JsonArray featured = new JsonArray();
        for (String counterId : order) {
            JsonObject stock = new JsonObject();
            stock.addProperty("security_code", counterId);
            stock.addProperty("name", counterId.replaceFirst("^ST/[A-Z]+/", ""));
            featured.add(stock);
        }
        JsonArray securities = new JsonArray();
        for (String counterId : called) {
            JsonObject stock = new JsonObject();
            stock.addProperty("id", counterId);
            stock.addProperty("stock_name", counterId.replaceFirst("^ST/[A-Z]+/", ""));
            securities.add(stock);
        }
        JsonObject result = new JsonObject();
        result.add("featured", featured);
        result.add("topics", securities);
        return result;
    }

    /**
     * [id]'s badge wall: community badges granted for what the store holds (a first post, 10 likes on
     * posts, a first follower); others see them all unless [id] turned show_content off (2).
     */
    private JsonObject badges(String id, String viewer) {
        JsonObject social = memberSocial(id, viewer).getAsJsonObject("profile");
        String[][] defs = {
            {"first_post", "First post", String.valueOf(!"0".equals(social.get("activities_count").getAsString()))},
            {"liked_10", "10 likes", String.valueOf(social.get("liked_count").getAsInt() >= 10)},
            {"first_follower", "First follower", String.valueOf(social.get("followers_count").getAsInt() > 0)},
        };
        JsonArray items = new JsonArray();
        JsonArray obtained = new JsonArray();
        for (String[] def : defs) {
            JsonObject badge = new JsonObject();
            badge.addProperty("id", def[0]);
            badge.addProperty("name", def[1]);
            badge.addProperty("short_name", def[1]);
            badge.addProperty("isGranted", Boolean.parseBoolean(def[2]));
            items.add(badge);
            if (Boolean.parseBoolean(def[2])) obtained.add(badge.deepCopy());
        }
        JsonObject group = new JsonObject();
        group.addProperty("key", "community");
        group.addProperty("group_name", "Community");
        group.add("items", items);
        JsonArray groups = new JsonArray();
        groups.add(group);
        JsonObject setting = badgeSettings.get(id);
        JsonObject result = new JsonObject();
        result.addProperty("badges_count", obtained.size());
        result.addProperty("isShowObtainAll", id.equals(viewer) || setting == null || !setting.has("show_content")
                || setting.get("show_content").getAsInt() != 2);
        result.add("badges", groups);
        result.add("obtained_badges", obtained);
        return result;
    }

    /** The member's badge settings; the values given (1 on, 2 off) are kept first. */
    private JsonObject badgeSetting(String member, Map<String, String> params) {
        JsonObject setting = badgeSettings.computeIfAbsent(member, k -> new JsonObject());
        String[] keys = {"show_content", "show_order", "show_stock", "show_stock_rate", "show_assets_rate", "show_invest_rate",
                "dynamic_wear_stock", "dynamic_wear_stock_rate", "show_stock_amount"};
        for (String key : keys) {
            if (params.get(key) != null) setting.addProperty(key, Integer.parseInt(params.get(key)));
            if (!setting.has(key)) setting.addProperty(key, 1);
        }
        return setting.deepCopy();
    }

    /** The accounts ranked badges may come from: the member's own (selected unless another was picked). */
    private JsonObject rankAccounts(String member) {
        String selected = rankAccounts.getOrDefault(member, member);
        JsonArray accounts = new JsonArray();
        for (String id : new java.util.TreeSet<>(java.util.Arrays.asList(member, selected))) {
            JsonObject account = new JsonObject();
            account.addProperty("account_id", id);
            account.addProperty("name", "Account " + id);
            account.addProperty("selected", id.equals(selected));
            accounts.add(account);
        }
        return wrap("accounts", accounts);
    }

    private static JsonObject wrapCover(String cover) {
        JsonObject result = new JsonObject();
        result.addProperty("cover", cover);
        return result;
    }

    /** Turns [member]'s special follow of [other] on or off (only a member one follows). */
    private JsonObject toggleSpecialFollow(String other, String member) {
        if (!follows.getOrDefault(member, new HashSet<>()).contains(other)) {
            throw new Failure(400, "follow the member first");
        }
        Set<String> special = specialFollows.computeIfAbsent(member, k -> new HashSet<>());
        if (!special.remove(other)) special.add(other);
        JsonObject result = new JsonObject();
        result.addProperty("member_id", other);
        result.addProperty("special_following", special.contains(other));
        return result;
    }

    /** Tells [to] what [actor] did (kind 2 reply, 3 follow, 4 like); nothing for one's own acts. */
    private void notify(String to, int kind, String actor, String targetId, String content) {
        if (to.equals(actor)) return;
        JsonObject n = new JsonObject();
        n.addProperty("id", newId());
        n.addProperty("kind", kind);
        n.add("user", user(actor));
        n.addProperty("target_id", targetId);
        n.addProperty("content", content);
        n.addProperty("created_at", now());
        n.addProperty("read", false);
        notifications.computeIfAbsent(to, k -> new ArrayList<>()).add(n);
    }

    /** The member's notifications of a kind (0: all), newest first, a page after lastId. */
    private JsonObject notificationPage(String member, int kind, String lastId) {
        List<JsonObject> all = new ArrayList<>(notifications.getOrDefault(member, new ArrayList<>()));
        java.util.Collections.reverse(all);
        all.removeIf(n -> kind != 0 && n.get("kind").getAsInt() != kind);
        int from = 0;
        for (int i = 0; lastId != null && i < all.size(); i++) {
            if (all.get(i).get("id").getAsString().equals(lastId)) from = i + 1;
        }
        JsonArray page = new JsonArray();
        all.subList(from, Math.min(all.size(), from + PAGE_SIZE)).forEach(n -> page.add(n.deepCopy()));
        JsonObject result = new JsonObject();
        result.add("notifications", page);
        result.addProperty("has_more", from + PAGE_SIZE < all.size());
        return result;
    }

    /** Whom memberId follows ("following") or who follows them ("followers"), as member sees them. */
    private JsonObject followUsers(String memberId, String type, String member) {
        List<String> ids = new ArrayList<>();
        if ("following".equals(type)) {
            ids.addAll(follows.getOrDefault(memberId, new HashSet<>()));
        } else if ("followers".equals(type)) {
            for (Map.Entry<String, Set<String>> e : follows.entrySet()) {
                if (e.getValue().contains(memberId)) ids.add(e.getKey());
            }
        } else {
            throw new Failure(400, "type is following or followers");
        }
        java.util.Collections.sort(ids);
        return members(ids, member);
    }

    /** Who liked targetId, a page after lastId. */
    private JsonObject likeUsers(String targetId, String lastId, String member) {
        List<String> ids = new ArrayList<>(likes.getOrDefault(targetId, new HashSet<>()));
        java.util.Collections.sort(ids);
        int from = lastId == null ? 0 : ids.indexOf(lastId) + 1;
        JsonObject result = members(ids.subList(from, Math.min(ids.size(), from + PAGE_SIZE)), member);
        result.addProperty("has_more", from + PAGE_SIZE < ids.size());
        return result;
    }

    /** The share lists (c_sharelists.json, loaded once; then changed in memory), by id. */
    private Map<String, JsonObject> shareLists;

    private Map<String, JsonObject> shareLists() {
        if (shareLists == null) {
            shareLists = new LinkedHashMap<>();
            try {
                JsonObject all = com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(
                        java.nio.file.Paths.get("stubs/backend/c_sharelists.json")), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
                all.getAsJsonArray("sharelists").forEach(e -> shareLists.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject()));
            } catch (java.io.IOException e) {
                throw new Failure(500, "no share lists");
            }
        }
        return shareLists;
    }

    private JsonObject shareList(String id) {
        JsonObject list = shareLists().get(id);
        if (list == null) {
            throw new Failure(404, "no such share list");
        }
        return list;
    }

    private JsonObject ownShareList(String id, String member) {
        JsonObject list = shareList(id);
        if (!list.has("creator") || !member.equals(list.get("creator").getAsString())) {
            throw new Failure(403, "not your share list");
        }
        return list;
    }

    /** A share list as the app reads it: its creator as a user, its subscribers counted. */
    private static JsonObject shareListView(JsonObject list) {
        JsonObject view = list.deepCopy();
        view.remove("subscribers");
        view.addProperty("subscribers_count", String.valueOf(list.getAsJsonArray("subscribers").size()));
        if (list.has("creator")) view.add("creator", user(list.get("creator").getAsString()));
        return view;
    }

    /** The (non-industry) share lists with the most subscribers first, at most [limit] (20 unless asked). */
    private JsonObject hotShareLists(int limit) {
        List<JsonObject> lists = new ArrayList<>();
        shareLists().values().stream().filter(l -> !l.get("industry").getAsBoolean()).forEach(lists::add);
        lists.sort((a, b) -> b.getAsJsonArray("subscribers").size() - a.getAsJsonArray("subscribers").size());
        JsonArray result = new JsonArray();
        lists.stream().limit(limit).forEach(l -> result.add(shareListView(l)));
        JsonObject page = new JsonObject();
        page.add("sharelists", result);
        return page;
    }

    /** The official share lists (no creator) of a kind, [limit] after the list [tailMark] (null: the first page). */
    private JsonObject officialShareLists(boolean industry, int limit, String tailMark) {
        List<JsonObject> lists = new ArrayList<>();
        shareLists().values().stream().filter(l -> !l.has("creator") && l.get("industry").getAsBoolean() == industry).forEach(lists::add);
        int from = 0;
        for (int i = 0; tailMark != null && i < lists.size(); i++) {
            if (tailMark.equals(lists.get(i).get("id").getAsString())) from = i + 1;
        }
        JsonArray page = new JsonArray();
        lists.subList(Math.min(from, lists.size()), Math.min(lists.size(), from + limit)).forEach(l -> page.add(shareListView(l)));
        JsonObject result = new JsonObject();
        result.add("sharelists", page);
        if (page.size() > 0) {
            JsonObject next = new JsonObject();
            next.addProperty("tail_mark", page.get(page.size() - 1).getAsJsonObject().get("id").getAsString());
            result.add("next_params", next);
        }
        return result;
    }

    /** Every member the store knows: authors, commenters, likers and follows. */
    private Set<String> knownMembers() {
        Set<String> ids = new java.util.TreeSet<>();
        topics.values().forEach(t -> ids.add(t.getAsJsonObject("author").get("member_id").getAsString()));
        comments.values().forEach(c -> ids.add(c.getAsJsonObject("user").get("member_id").getAsString()));
        likes.values().forEach(ids::addAll);
        follows.forEach((k, v) -> { ids.add(k); ids.addAll(v); });
        return ids;
    }

    /** Whom member may mention: members named in "[at]@name[/at]" of member's posts, and members member follows. */
    private JsonObject mentionUsers(String member) {
        List<String> mentioned = new ArrayList<>();
        for (JsonObject topic : topics.values()) {
            if (!member.equals(topic.getAsJsonObject("author").get("member_id").getAsString())) continue;
            java.util.regex.Matcher at = java.util.regex.Pattern.compile("\\[at\\]@(.+?)\\[/at\\]").matcher(topic.get("body").getAsString());
            while (at.find()) {
                for (String id : knownMembers()) {
                    if (user(id).get("name").getAsString().equals(at.group(1)) && !mentioned.contains(id)) mentioned.add(id);
                }
            }
        }
        List<String> following = new ArrayList<>(new java.util.TreeSet<>(follows.getOrDefault(member, new HashSet<>())));
        JsonObject result = new JsonObject();
        result.add("mentions", members(mentioned, member).get("users"));
        result.add("following", members(following, member).get("users"));
        return result;
    }

    /** Members whose name holds keyword, a page after the member afterId (the cursor: score + id of the last one). */
    private JsonObject searchUsers(String keyword, String afterId, String member) {
        List<String> hits = new ArrayList<>();
        for (String id : knownMembers()) {
            if (user(id).get("name").getAsString().toLowerCase().contains(keyword.toLowerCase())) hits.add(id);
        }
        int from = afterId == null || afterId.isEmpty() ? 0 : hits.indexOf(afterId) + 1;
        JsonArray list = members(hits.subList(Math.min(from, hits.size()), Math.min(from + PAGE_SIZE, hits.size())), member).getAsJsonArray("users");
        for (JsonElement user : list) {
            user.getAsJsonObject().addProperty("nickname", user.getAsJsonObject().get("name").getAsString());
            user.getAsJsonObject().addProperty("score", "0");
        }
        return wrap("list", list);
    }

    /** The members as member sees them: followed, each other, self. */
    private JsonObject members(List<String> ids, String member) {
        JsonArray users = new JsonArray();
        Set<String> mine = member == null ? new HashSet<>() : follows.getOrDefault(member, new HashSet<>());
        for (String id : ids) {
            JsonObject user = user(id);
            user.addProperty("following", mine.contains(id));
            user.addProperty("self", id.equals(member));
            user.addProperty("followEachOther", mine.contains(id) && follows.getOrDefault(id, new HashSet<>()).contains(member));
            users.add(user);
        }
        JsonObject result = new JsonObject();
        result.add("users", users);
        return result;
    }

    /** The member's signed statements (c_member_signs.json: as a media writer, of career, of education); none: empty. */
    private JsonObject memberSigns(String member) {
        try {
            JsonObject all = com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(
                    java.nio.file.Paths.get("stubs/backend/c_member_signs.json")), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
            return all.has(member) ? all.getAsJsonObject(member) : new JsonObject();
        } catch (java.io.IOException e) {
            throw new Failure(500, "no member signs");
        }
    }

    /** The member's switches for showing trade titles on the profile ("profit:1" ..., show_invest_style), kept; answers them all. */
    private JsonObject titleDisplay(Map<String, String> params, String member) {
        JsonObject kept = titleDisplays.computeIfAbsent(member, m -> new JsonObject());
        String display = params.get("display");
        if (display != null) {
            String[] keyValue = display.split(":");
            if (keyValue.length != 2) throw new Failure(400, "display is key:0 or key:1");
            kept.addProperty(keyValue[0], "1".equals(keyValue[1]));
        }
        if (params.get("show_invest_style") != null) {
            kept.addProperty("show_invest_style", Integer.parseInt(params.get("show_invest_style")));
        }
        return kept;
    }

    /** The owner's collections as viewer sees them, pinned ones first (highest sort); added tells whether topicId is in each. */
    private JsonObject collectionList(String owner, String topicId, String viewer) {
        JsonArray list = new JsonArray();
        List<JsonObject> ordered = new ArrayList<>(collections.values());
        ordered.sort((a, b) -> Integer.compare(b.get("sort").getAsInt(), a.get("sort").getAsInt()));
        for (JsonObject collection : ordered) {
            if (owner.equals(collection.get("member_id").getAsString())) {
                JsonObject copy = collection.deepCopy();
                copy.addProperty("topics_count", collection.getAsJsonArray("topic_ids").size());
                if (topicId != null) {
                    copy.addProperty("added", contains(collection.getAsJsonArray("topic_ids"), topicId));
                }
                copy.remove("topic_ids");
                list.add(copy);
            }
        }
        JsonObject result = new JsonObject();
        result.add("collections", list);
        result.add("user", members(java.util.Collections.singletonList(owner), viewer).getAsJsonArray("users").get(0));
        return result;
    }

    /** Pins the member's collection above the others (the latest pinned first) or unpins it (sort 0). */
    private JsonObject pinCollection(String id, boolean pin, String member) {
        JsonObject collection = ownCollection(id, member);
        int top = 0;
        for (JsonObject other : collections.values()) {
            top = Math.max(top, other.get("sort").getAsInt());
        }
        collection.addProperty("sort", pin ? top + 1 : 0);
        JsonObject copy = collection.deepCopy();
        copy.remove("topic_ids");
        return copy;
    }

    private JsonObject createCollection(String name, String member) {
        for (JsonObject collection : collections.values()) {
            if (member.equals(collection.get("member_id").getAsString()) && name.equals(collection.get("name").getAsString())) {
                throw new Failure(400, "a collection of that name exists");
            }
        }
        JsonObject collection = new JsonObject();
        collection.addProperty("id", newId());
        collection.addProperty("name", name);
        collection.addProperty("member_id", member);
        collection.addProperty("sort", 0);
        collection.add("topic_ids", new JsonArray());
        collections.put(collection.get("id").getAsString(), collection);
        return collection;
    }

    private JsonObject toggleCollected(String id, String topicId, String member) {
        JsonObject collection = ownCollection(id, member);
        topic(topicId);
        JsonArray ids = collection.getAsJsonArray("topic_ids");
        boolean added = !contains(ids, topicId);
        if (added) {
            ids.add(topicId);
        } else {
            for (int i = 0; i < ids.size(); i++) {
                if (ids.get(i).getAsString().equals(topicId)) {
                    ids.remove(i);
                    break;
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("id", id);
        result.addProperty("added", added);
        result.addProperty("bookmarked", added);
        return result;
    }

    /** The collection's posts, newest added first, PAGE_SIZE a page after lastId; next_params.last_id while more follow. */
    private JsonObject collectionTopics(String id, String lastId, String member) {
        JsonObject collection = collections.get(id);
        if (collection == null) {
            throw new Failure(404, "collection not found");
        }
        JsonArray ids = collection.getAsJsonArray("topic_ids");
        JsonArray list = new JsonArray();
        boolean started = lastId == null || lastId.isEmpty();
        boolean more = false;
        for (int i = ids.size() - 1; i >= 0; i--) {
            String topicId = ids.get(i).getAsString();
            if (!started) {
                started = topicId.equals(lastId);
                continue;
            }
            JsonObject topic = topics.get(topicId);
            if (topic == null) {
                continue;
            }
            if (list.size() == PAGE_SIZE) {
                more = true;
                break;
            }
            list.add(view(topic, member));
        }
        JsonObject result = new JsonObject();
        result.add("articles", list);
        JsonObject next = new JsonObject();
        if (more) {
            next.addProperty("last_id", list.get(list.size() - 1).getAsJsonObject().get("id").getAsString());
        }
        result.add("next_params", next);
        return result;
    }

    /** A collection as viewer sees it: its counts (each look by someone else is a view), owner and whether viewer bookmarked it. */
    private JsonObject collectionDetail(String id, String viewer) {
        JsonObject collection = collections.get(id);
        if (collection == null) {
            throw new Failure(404, "collection not found");
        }
        String owner = collection.get("member_id").getAsString();
        int views = collection.has("views_count") ? collection.get("views_count").getAsInt() : 0;
        if (!owner.equals(viewer)) {
            collection.addProperty("views_count", ++views);
        }
        JsonObject copy = collection.deepCopy();
        copy.remove("topic_ids");
        copy.addProperty("topics_count", collection.getAsJsonArray("topic_ids").size());
        copy.addProperty("views_count", views);
        copy.add("user", members(java.util.Collections.singletonList(owner), viewer).getAsJsonArray("users").get(0));
        JsonObject saved = bookmarks.get();
        JsonObject scope = new JsonObject();
        scope.addProperty("bookmarked", saved != null && saved.has("Collection/" + id) && saved.get("Collection/" + id).getAsBoolean());
        copy.add("scope", scope);
        return copy;
    }

    /** The member's own collection, else a failure. */
    private JsonObject ownCollection(String id, String member) {
        JsonObject collection = collections.get(id);
        if (collection == null || !member.equals(collection.get("member_id").getAsString())) {
            throw new Failure(404, "collection not found");
        }
        return collection;
    }

    private JsonObject renameCollection(String id, String name, String member) {
        JsonObject collection = ownCollection(id, member);
        if (name.trim().isEmpty()) {
            throw new Failure(400, "a collection needs a name");
        }
        for (JsonObject other : collections.values()) {
            if (other != collection && member.equals(other.get("member_id").getAsString()) && name.equals(other.get("name").getAsString())) {
                throw new Failure(400, "a collection of that name exists");
            }
        }
        collection.addProperty("name", name);
        JsonObject copy = collection.deepCopy();
        copy.remove("topic_ids");
        return copy;
    }

    /** The member's posts that the collection doesn't hold yet and whose title or text holds keyword, newest first. */
    private JsonObject searchForCollection(String id, String keyword, String member) {
        JsonArray held = ownCollection(id, member).getAsJsonArray("topic_ids");
        List<JsonObject> all = new ArrayList<>(topics.values());
        JsonArray list = new JsonArray();
        String needle = keyword.trim().toLowerCase();
        for (int i = all.size() - 1; i >= 0 && list.size() < PAGE_SIZE; i--) {
            JsonObject topic = all.get(i);
            String text = (topic.get("title").getAsString() + " " + topic.get("body").getAsString()).toLowerCase();
            if (member.equals(topic.getAsJsonObject("author").get("member_id").getAsString())
                    && !contains(held, topic.get("id").getAsString()) && text.contains(needle)) {
                list.add(view(topic, member));
            }
        }
        JsonObject result = new JsonObject();
        result.add("articles", list);
        return result;
    }

    /** One submission per member; ended votes and more picks than allowed are refused. */
    private JsonObject submitVote(String topicId, String optionIds, String member) {
        JsonObject topic = topic(topicId);
        if (!topic.has("votes")) {
            throw new Failure(404, "no vote on this topic");
        }
        JsonObject vote = topic.getAsJsonArray("votes").get(0).getAsJsonObject().getAsJsonObject("vote");
        if (vote.has("ended") && vote.get("ended").getAsBoolean()) {
            throw new Failure(400, "the vote has ended");
        }
        Map<String, List<String>> choices = voteChoices.computeIfAbsent(topicId, k -> new HashMap<>());
        if (choices.containsKey(member)) {
            throw new Failure(400, "already voted");
        }
        List<String> picked = new ArrayList<>();
        for (String option : optionIds.split(",")) {
            if (!option.isEmpty() && !picked.contains(option)) {
                picked.add(option);
            }
        }
        if (picked.isEmpty() || picked.size() > vote.get("maximum_size").getAsInt()) {
            throw new Failure(400, "pick 1 to " + vote.get("maximum_size").getAsInt() + " options");
        }
        choices.put(member, picked);
        JsonObject seen = view(topic, member);
        return seen.getAsJsonArray("votes").get(0).getAsJsonObject();
    }
}
