/*
 * Stand-in backend endpoints of part N (lives): the lives about some stocks, the paged list of
 * lives, and booking. The lives live in the server's state, seeded once per server; bookings
 * change that state.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class PartNRoutes {

    static final String LIVES = "news.lives";
    /** What the app reported of each payment, in order; the server settles orders itself. */
    static final String PAY_NOTICES = "news.pay_notices";

    private static final String[][] STOCKS = {{"ST/US/AAPL"}, {"ST/HK/700"}, {"ST/US/TSLA", "ST/US/AAPL"}, {"ST/US/NVDA"}};
    private static final int[] STATUSES = {2, 1, 4, 1, 4, 4};
    private static final String[][] LIVE_CATEGORIES = {{"1", "Markets"}, {"2", "Stocks"}, {"3", "Learning"}};
    /** 2026-12-15 12:00:00 UTC; lives are twelve hours apart before and after it. */
    private static final long NOON = 1797336000L;

    private PartNRoutes() {
    }

    public static void install(BackendServer server) {
        List<JsonObject> lives = new ArrayList<>();
        for (int i = 0; i < 18; i++) {
            JsonObject live = new JsonObject();
            int status = STATUSES[i % STATUSES.length];
            live.addProperty("id", String.valueOf(500 + i));
            live.addProperty("live_id", String.valueOf(500 + i));
            live.addProperty("status", status);
            live.addProperty("title", "Market talk #" + (i + 1));
            live.addProperty("started_at", status == 1 ? NOON + (i + 1) * 43200L : NOON - (i + 1) * 43200L);
            live.addProperty("duration", status == 4 ? 1800 + 60 * i : 0);
            live.addProperty("watchers_count", 100 * (18 - i));
            live.addProperty("book_count", 10 + i);
            live.addProperty("booked", false);
            live.addProperty("flv_live_url", status == 2 ? "rtmp://127.0.0.1/live/" + (500 + i) : "");
            live.addProperty("replay_url", status == 4 ? "http://127.0.0.1/replay/" + (500 + i) + ".m3u8" : "");
            live.addProperty("replay", status == 4);
            JsonArray stocks = new JsonArray();
            for (String counterId : STOCKS[i % STOCKS.length]) {
                stocks.add(counterId);
            }
            live.add("stocks", stocks);
            JsonObject user = new JsonObject();
            user.addProperty("member_id", String.valueOf(9000 + i % 3));
            user.addProperty("name", "Host " + (i % 3 + 1));
            live.add("user", user);
            live.addProperty("category", LIVE_CATEGORIES[i % LIVE_CATEGORIES.length][0]);
            live.addProperty("cover", "");
            live.addProperty("red_envelop_flag", i % 4 == 0);
            lives.add(live);
        }
        server.state.put(LIVES, lives);
        server.state.put(PAY_NOTICES, new java.util.concurrent.CopyOnWriteArrayList<JsonObject>());

        server.route("POST", "/v1/pay/notify", (q, body, s) -> {
            if (!body.has("order_no") || body.get("order_no").isJsonNull()) {
                throw new BackendServer.ApiError(400, "order_no is required");
            }
            @SuppressWarnings("unchecked")
            List<JsonObject> notices = (List<JsonObject>) s.state.get(PAY_NOTICES);
            notices.add(body);
            JsonObject data = new JsonObject();
            data.add("order_no", body.get("order_no"));
            // What the app reports settles nothing: the order's own status is answered, pending until
            // the pay platform confirms it (none does here; a test may mark an order paid).
            data.addProperty("status", "pending");
            @SuppressWarnings("unchecked")
            List<JsonObject> envelopes = (List<JsonObject>) s.state.get(RED_ENVELOPES);
            for (JsonObject order : envelopes) {
                if (order.get("order_no").equals(body.get("order_no"))) {
                    data.add("status", order.get("status"));
                }
            }
            return data;
        });

        server.route("GET", "/v1/lives/stocks", (q, b, s) -> {
            List<String> counterIds = Arrays.asList(q.getOrDefault("counter_ids", "").split(","));
            int size = number(q, "size", 5);
            JsonArray list = new JsonArray();
            for (JsonObject live : lives(s)) {
                if (list.size() < size && related(live, counterIds)) {
                    list.add(live);
                }
            }
            return page(list, null);
        });
        server.route("GET", "/v1/lives", (q, b, s) -> {
            String counters = q.get("counter_ids");
            List<String> counterIds = counters == null || counters.isEmpty() ? null : Arrays.asList(counters.split(","));
            // Category 0 (or none) is every category.
            String category = q.getOrDefault("category", "0");
            int limit = number(q, "limit", 20);
            // The tail mark is the index of the first live of the next page.
            int from = q.containsKey("tail_mark") ? number(q, "tail_mark", 0) : 0;
            List<JsonObject> kept = new ArrayList<>();
            for (JsonObject live : lives(s)) {
                if ((counterIds == null || related(live, counterIds))
                        && ("0".equals(category) || live.get("category").getAsString().equals(category))) {
                    kept.add(live);
                }
            }
            JsonArray list = new JsonArray();
            for (int i = from; i < Math.min(kept.size(), from + limit); i++) {
                list.add(kept.get(i));
            }
            return page(list, from + limit < kept.size() ? String.valueOf(from + limit) : null);
        });
        // The live index: its banner shows the lives on now and the upcoming ones, on first.
        server.route("GET", "/v1/lives/banner", (q, b, s) -> {
            JsonArray list = new JsonArray();
            for (int status : new int[]{2, 1}) {
                for (JsonObject live : lives(s)) {
                    if (list.size() < 5 && live.get("status").getAsInt() == status) {
                        list.add(live);
                    }
                }
            }
            return page(list, null);
        });
        server.route("GET", "/v1/lives/categories", (q, b, s) -> {
            JsonArray list = new JsonArray();
            for (String[] category : LIVE_CATEGORIES) {
                JsonObject item = new JsonObject();
                item.addProperty("id", category[0]);
                item.addProperty("title", category[1]);
                list.add(item);
            }
            return list;
        });
        server.route("POST", "/v1/lives/subscribe", (q, body, s) -> {
            String id = body.has("live_id") ? body.get("live_id").getAsString() : "";
            int type = body.has("type") ? body.get("type").getAsInt() : 0;
            if (type != 1 && type != 2) {
                throw new BackendServer.ApiError(400, "type is 1 (book) or 2 (cancel)");
            }
            for (JsonObject live : lives(s)) {
                if (live.get("id").getAsString().equals(id)) {
                    if (live.get("status").getAsInt() != 1) {
                        throw new BackendServer.ApiError(409, "only an upcoming live can be booked");
                    }
                    boolean booked = live.get("booked").getAsBoolean();
                    if (booked != (type == 1)) {
                        live.addProperty("booked", type == 1);
                        live.addProperty("book_count", live.get("book_count").getAsInt() + (type == 1 ? 1 : -1));
                    }
                    return live;
                }
            }
            throw new BackendServer.ApiError(404, "no live " + id);
        });
        installLiveRoom(server);
        installWithdraw(server);
        installVoiceNews(server);
        installBankCards(server);
        installIdentityOcr(server);
        installCollege(server);
    }

    static final String COURSES = "news.college_courses";
    /** The code the server answers for a course that is not offered in the member's region. */
    static final int COURSE_NOT_SUPPORTED = 1911120;
    private static final String[][] CATEGORIES = {{"warrants", "Warrants"}, {"options", "Options"}, {"ipo", "IPO"}, {"fund", "Funds"}};

    /**
     * The college: categories, their courses (paged by offset; "subscribe" = the courses paid for)
     * and a course's detail with its likes. The last options course is not offered in the region.
     */
    private static void installCollege(BackendServer server) {
        List<JsonObject> courses = new java.util.concurrent.CopyOnWriteArrayList<>();
        int[] counts = {24, 3, 2, 0};
        for (int c = 0; c < CATEGORIES.length; c++) {
            for (int i = 0; i < counts[c]; i++) {
                JsonObject course = new JsonObject();
                course.addProperty("id", String.valueOf((c + 1) * 1000 + i + 1));
                course.addProperty("category", CATEGORIES[c][0]);
                course.addProperty("title", CATEGORIES[c][1] + " lesson " + (i + 1));
                course.addProperty("subtitle", (i + 3) + " chapters");
                course.addProperty("chapter_count", i + 3);
                course.addProperty("cover", "");
                course.addProperty("author_id", "9001");
                course.addProperty("coins", i % 3 == 0 ? 0 : 10 * i);
                course.addProperty("freed", i % 3 == 0);
                course.addProperty("paid", false);
                course.addProperty("liked", false);
                course.addProperty("likes_count", 5 + i);
                course.addProperty("available", !(c == 1 && i == counts[c] - 1));
                courses.add(course);
            }
        }
        server.state.put(COURSES, courses);
        server.route("GET", "/v1/college/categories", (q, b, s) -> {
            JsonArray list = new JsonArray();
            for (String[] category : CATEGORIES) {
                JsonObject item = new JsonObject();
                item.addProperty("slug", category[0]);
                item.addProperty("alias_name", category[1]);
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("categories", list);
            return data;
        });
        server.route("GET", "/v1/college/courses", (q, b, s) -> {
            String type = q.getOrDefault("type", "");
            int offset = number(q, "offset", 0);
            int limit = number(q, "limit", 20);
            List<JsonObject> kept = new ArrayList<>();
            for (JsonObject course : courses) {
                if ("subscribe".equals(type) ? course.get("paid").getAsBoolean() : course.get("category").getAsString().equals(type)) {
                    kept.add(course);
                }
            }
            JsonArray list = new JsonArray();
            for (int i = offset; i < Math.min(kept.size(), offset + limit); i++) {
                list.add(kept.get(i));
            }
            JsonObject data = new JsonObject();
            data.add("courses", list);
            return data;
        });
        // The member's study record: the courses opened, the last one first.
        List<JsonObject> recent = new java.util.concurrent.CopyOnWriteArrayList<>();
        server.route("GET", "/v1/college/courses/detail", (q, b, s) -> {
            JsonObject course = course(courses, q.get("id"));
            recent.remove(course);
            recent.add(0, course);
            return course;
        });
        server.route("GET", "/v1/college/courses/recent", (q, b, s) -> {
            int offset = number(q, "offset", 0);
            int limit = number(q, "limit", 20);
            JsonArray list = new JsonArray();
            for (int i = offset; i < Math.min(recent.size(), offset + limit); i++) {
                JsonObject item = recent.get(i).deepCopy();
                // Opening a course studies its first chapter.
                item.addProperty("learned_count", 1);
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("courses", list);
            return data;
        });
        server.route("POST", "/v1/college/courses/recent/delete", (q, body, s) -> {
            String ids = body.has("ids") ? body.get("ids").getAsString() : "";
            if (ids.isEmpty()) {
                throw new BackendServer.ApiError(400, "ids is required");
            }
            List<String> gone = Arrays.asList(ids.split(","));
            recent.removeIf(course -> gone.contains(course.get("id").getAsString()));
            return new JsonObject();
        });
        server.route("POST", "/v1/college/courses/like", (q, body, s) -> {
            JsonObject course = course(courses, body.has("id") ? body.get("id").getAsString() : null);
            boolean liked = !course.get("liked").getAsBoolean();
            course.addProperty("liked", liked);
            course.addProperty("likes_count", course.get("likes_count").getAsInt() + (liked ? 1 : -1));
            JsonObject data = new JsonObject();
            data.add("target_id", course.get("id"));
            data.addProperty("liked", liked);
            data.add("likes_count", course.get("likes_count"));
            return data;
        });
        installChapters(server, courses);
    }

    /**
     * The chapters of a course ("<course id>-<n>", n from 1; odd ones articles, even ones videos):
     * all free in a free course; in a priced one the first is a sample, the others locked until the
     * course is paid for. A chapter lists the next one and up to 3 other courses of its category.
     */
    private static void installChapters(BackendServer server, List<JsonObject> courses) {
        Map<String, Integer> likes = new java.util.concurrent.ConcurrentHashMap<>();
        server.route("GET", "/v1/college/chapters/detail", (q, b, s) -> {
            String id = q.getOrDefault("id", "");
            int dash = id.lastIndexOf('-');
            JsonObject course = course(courses, dash < 0 ? null : id.substring(0, dash));
            int n = number(Map.of("n", id.substring(dash + 1)), "n", 0);
            if (n < 1 || n > course.get("chapter_count").getAsInt()) {
                throw new BackendServer.ApiError(404, "no such chapter");
            }
            JsonObject chapter = chapter(course, n);
            chapter.addProperty("liked", likes.containsKey(id));
            chapter.addProperty("likes_count", likes.getOrDefault(id, 0));
            chapter.addProperty("bookmarked", false);
            if (n < course.get("chapter_count").getAsInt()) {
                chapter.add("next", chapter(course, n + 1));
            }
            JsonArray featured = new JsonArray();
            for (JsonObject other : courses) {
                if (featured.size() < 3 && other != course && other.get("category").equals(course.get("category"))) {
                    featured.add(other);
                }
            }
            chapter.add("featured_courses", featured);
            return chapter;
        });
        server.route("POST", "/v1/college/chapters/like", (q, body, s) -> {
            String id = body.has("id") ? body.get("id").getAsString() : "";
            boolean liked = likes.remove(id) == null;
            if (liked) {
                likes.put(id, 1);
            }
            JsonObject data = new JsonObject();
            data.addProperty("target_id", id);
            data.addProperty("liked", liked);
            data.addProperty("likes_count", liked ? 1 : 0);
            return data;
        });
    }

    private static JsonObject chapter(JsonObject course, int n) {
        boolean freed = course.get("freed").getAsBoolean();
        JsonObject chapter = new JsonObject();
        chapter.addProperty("id", course.get("id").getAsString() + "-" + n);
        chapter.add("course_id", course.get("id"));
        chapter.add("course_title", course.get("title"));
        chapter.addProperty("title", course.get("title").getAsString() + ", chapter " + n);
        chapter.addProperty("description", "Part " + n + " of the course");
        chapter.addProperty("type", n % 2 == 1 ? 1 : 2);
        chapter.add("coins", course.get("coins"));
        chapter.addProperty("freed", freed);
        chapter.addProperty("locked", !freed && n > 1);
        chapter.add("paid", course.get("paid"));
        return chapter;
    }

    private static JsonObject course(List<JsonObject> courses, String id) throws BackendServer.ApiError {
        for (JsonObject course : courses) {
            if (course.get("id").getAsString().equals(id)) {
                if (!course.get("available").getAsBoolean()) {
                    throw new BackendServer.ApiError(COURSE_NOT_SUPPORTED, "course not offered in this region");
                }
                return course;
            }
        }
        throw new BackendServer.ApiError(404, "no course " + id);
    }

    static final String CARDS = "news.bank_cards";

    /**
     * The member's bank cards, the one bound or edited last first. Binding needs the code sent to
     * the card's phone (kept in CODES under "m:" + the phone); an edit names its card_id.
     */
    private static void installBankCards(BackendServer server) {
        server.state.put(CARDS, new java.util.concurrent.CopyOnWriteArrayList<JsonObject>());
        server.route("GET", "/v1/news/bank_cards", (q, b, s) -> {
            JsonArray list = new JsonArray();
            for (JsonObject card : cards(s)) {
                list.add(card);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        server.route("POST", "/v1/news/bank_cards/verify_code", (q, body, s) -> {
            String mobile = text(body, "mobile");
            if (mobile.isEmpty()) {
                throw new BackendServer.ApiError(400, "mobile is required");
            }
            codes(s).put("m:" + mobile, String.format(java.util.Locale.US, "%06d", new java.util.Random().nextInt(1_000_000)));
            return new JsonObject();
        });
        server.route("POST", "/v1/news/bank_cards", (q, body, s) -> {
            String mobile = text(body, "mobile");
            if (!text(body, "code").equals(codes(s).get("m:" + mobile))) {
                throw new BackendServer.ApiError(400, "wrong verification code");
            }
            codes(s).remove("m:" + mobile);
            String id = text(body, "card_id");
            JsonObject card = null;
            for (JsonObject c : cards(s)) {
                if (c.get("card_id").getAsString().equals(id)) {
                    card = c;
                }
            }
            if (!id.isEmpty() && card == null) {
                throw new BackendServer.ApiError(404, "no card " + id);
            }
            if (card == null) {
                card = new JsonObject();
                card.addProperty("card_id", "C" + (cards(s).size() + 1));
            }
            cards(s).remove(card);
            for (String field : new String[]{"card_no", "name", "cert_no", "mobile"}) {
                card.addProperty(field, text(body, field));
            }
            cards(s).add(0, card);
            return card;
        });
    }

    static final String IDENTITY = "news.identity";

    /**
     * Reading an uploaded photo of an identity card's side ("assets_id": front, "back_assets_id": back). No document
     * reader runs here: a photo that was uploaded reads as the member's card on file (IDENTITY), its front the holder
     * and number, its back the issuer and expiry; a key nothing was uploaded under is refused.
     */
    private static void installIdentityOcr(BackendServer server) {
        JsonObject card = new JsonObject();
        card.addProperty("real_name", "Chan Tai Man");
        card.addProperty("card_id", "A1234567");
        card.addProperty("issued_by", "Immigration Department");
        card.addProperty("expiry_date", "2031-06-30");
        server.state.put(IDENTITY, card);
        server.route("POST", "/v1/identity/ocr", (q, body, s) -> {
            boolean front = body.has("assets_id");
            String key = text(body, front ? "assets_id" : "back_assets_id");
            if (!s.hasPage(key)) {
                throw new BackendServer.ApiError(404, "no upload " + key);
            }
            JsonObject onFile = (JsonObject) s.state.get(IDENTITY);
            JsonObject read = new JsonObject();
            for (String field : front ? new String[]{"real_name", "card_id"} : new String[]{"issued_by", "expiry_date"}) {
                read.add(field, onFile.get(field));
            }
            JsonObject data = new JsonObject();
            data.add("id_document", read);
            return data;
        });
    }

    @SuppressWarnings("unchecked")
    static List<JsonObject> cards(BackendServer server) {
        return (List<JsonObject>) server.state.get(CARDS);
    }

    static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : "";
    }

    /**
     * 25 news articles that can be listened to (V1..V25, newest first), 10 a page after last_id;
     * each carries its audio (full and title only) in its media payload.
     */
    private static void installVoiceNews(BackendServer server) {
        server.route("GET", "/v1/news/voice", (q, b, s) -> {
            String lastId = q.get("last_id");
            int from = lastId == null || lastId.isEmpty() ? 1 : Integer.parseInt(lastId.substring(1)) + 1;
            JsonArray articles = new JsonArray();
            for (int i = from; i < from + 10 && i <= 25; i++) {
                JsonObject payload = new JsonObject();
                payload.addProperty("audio_url", s.url() + "/v1/news/voice/V" + i + ".mp3");
                payload.addProperty("title_audio_url", s.url() + "/v1/news/voice/V" + i + "-title.mp3");
                payload.addProperty("duration", 60_000 + i * 1000);
                JsonObject article = new JsonObject();
                article.addProperty("id", "V" + i);
                article.addProperty("title", "Market wrap " + i);
                article.addProperty("sourceName", "Newsroom");
                article.addProperty("media_payload", payload.toString());
                articles.add(article);
            }
            JsonObject data = new JsonObject();
            data.add("articles", articles);
            return data;
        });
    }

    static final String BALANCE = "news.withdraw_balance";
    static final String CODES = "news.withdraw_codes";
    static final String WITHDRAWALS = "news.withdrawals";

    /**
     * The member's red-packet balance (88.80 at the start) withdrawn to a bank card: a code is sent
     * per card (kept in CODES, as the SMS would carry it) and a withdrawal needs that code and an
     * amount within the balance; it takes the amount off the balance.
     */
    private static void installWithdraw(BackendServer server) {
        server.state.put(BALANCE, new java.math.BigDecimal("88.80"));
        server.state.put(CODES, new java.util.concurrent.ConcurrentHashMap<String, String>());
        server.state.put(WITHDRAWALS, new java.util.concurrent.CopyOnWriteArrayList<JsonObject>());
        server.route("GET", "/v1/news/withdraw/pre", (q, b, s) -> {
            JsonObject data = new JsonObject();
            data.addProperty("amount", ((java.math.BigDecimal) s.state.get(BALANCE)).toPlainString());
            data.addProperty("tip", "Arrives in 1-3 working days");
            return data;
        });
        server.route("GET", "/v1/news/withdraw/trial", (q, b, s) -> {
            JsonObject data = new JsonObject();
            data.addProperty("amount", amount(s, q.get("amount")).toPlainString());
            return data;
        });
        server.route("POST", "/v1/news/withdraw/verify_code", (q, body, s) -> {
            String card = body.has("card_id") ? body.get("card_id").getAsString() : "";
            if (card.isEmpty()) {
                throw new BackendServer.ApiError(400, "card_id is required");
            }
            codes(s).put(card, String.format(java.util.Locale.US, "%06d", new java.util.Random().nextInt(1_000_000)));
            return new JsonObject();
        });
        server.route("POST", "/v1/news/withdraw", (q, body, s) -> {
            String card = body.has("card_id") ? body.get("card_id").getAsString() : "";
            String code = body.has("code") ? body.get("code").getAsString() : "";
            java.math.BigDecimal amount = amount(s, body.has("amount") ? body.get("amount").getAsString() : null);
            if (!code.equals(codes(s).get(card))) {
                throw new BackendServer.ApiError(400, "wrong verification code");
            }
            codes(s).remove(card);
            s.state.put(BALANCE, ((java.math.BigDecimal) s.state.get(BALANCE)).subtract(amount));
            JsonObject withdrawal = new JsonObject();
            withdrawal.addProperty("card_id", card);
            withdrawal.addProperty("amount", amount.toPlainString());
            @SuppressWarnings("unchecked")
            List<JsonObject> done = (List<JsonObject>) s.state.get(WITHDRAWALS);
            done.add(withdrawal);
            return withdrawal;
        });
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> codes(BackendServer server) {
        return (Map<String, String>) server.state.get(CODES);
    }

    /** A positive amount within the balance. */
    private static java.math.BigDecimal amount(BackendServer server, String value) throws BackendServer.ApiError {
        java.math.BigDecimal amount;
        try {
            amount = new java.math.BigDecimal(value);
        } catch (RuntimeException e) {
            throw new BackendServer.ApiError(400, "amount is not a number");
        }
        if (amount.signum() <= 0 || amount.compareTo((java.math.BigDecimal) server.state.get(BALANCE)) > 0) {
            throw new BackendServer.ApiError(400, "amount is above the balance");
        }
        return amount;
    }

    static final String LIVE_MESSAGES = "news.live_messages";
    /** The red envelope orders made in lives, in order. */
    static final String RED_ENVELOPES = "news.red_envelopes";
    /** A live that is not offered in the reader's region (the app closes its page). */
    static final int LIVE_NOT_SUPPORTED = 1901120;

    /** A live room: the live, entering/leaving (watchers and a notice in its chat), the chat. */
    private static void installLiveRoom(BackendServer server) {
        server.state.put(LIVE_MESSAGES, new java.util.concurrent.ConcurrentHashMap<String, List<JsonObject>>());
        server.route("GET", "/v1/lives/detail", (q, b, s) -> live(s, q.get("live_id")));
        server.route("POST", "/v1/lives/room", (q, body, s) -> {
            JsonObject live = live(s, text(body, "live_id"));
            boolean join = "join".equals(text(body, "action"));
            live.addProperty("watchers_count", Math.max(0, live.get("watchers_count").getAsInt() + (join ? 1 : -1)));
            if (join) {
                message(s, live, 4, text(body, "content"));
            }
            return live;
        });
        server.route("GET", "/v1/lives/messages", (q, b, s) -> {
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray();
            messages(s, live(s, q.get("live_id"))).forEach(list::add);
            data.add("messages", list);
            return data;
        });
        server.route("POST", "/v1/lives/messages", (q, body, s) -> {
            JsonObject live = live(s, text(body, "live_id"));
            if (live.has("room_muted") && live.get("room_muted").getAsBoolean()) {
                throw new BackendServer.ApiError(403, "the room is muted");
            }
            return message(s, live, body.has("kind") ? body.get("kind").getAsInt() : 1, text(body, "body"));
        });
        server.route("POST", "/v1/lives/subtitles/translate", (q, body, s) -> live(s, text(body, "live_id")));
        server.state.put(RED_ENVELOPES, new java.util.concurrent.CopyOnWriteArrayList<JsonObject>());
        // Red envelopes for a live: within the limits they become an order to pay (pending until paid).
        server.route("POST", "/v1/lives/red_envelopes", (q, body, s) -> {
            JsonObject live = live(s, text(body, "live_id"));
            java.math.BigDecimal amount;
            int count;
            try {
                amount = new java.math.BigDecimal(text(body, "amount"));
                count = Integer.parseInt(text(body, "count"));
            } catch (RuntimeException e) {
                throw new BackendServer.ApiError(400, "amount and count are numbers");
            }
            if (amount.compareTo(java.math.BigDecimal.valueOf(20000)) > 0) {
                throw new BackendServer.ApiError(60101, "the amount is above 20000");
            }
            if (amount.compareTo(java.math.BigDecimal.ONE) < 0) {
                throw new BackendServer.ApiError(60102, "the amount is below 1");
            }
            if (count > 500) {
                throw new BackendServer.ApiError(60103, "more than 500 envelopes");
            }
            if (count < 1 || amount.compareTo(java.math.BigDecimal.valueOf(count, 2)) < 0) {
                throw new BackendServer.ApiError(60104, "each envelope gets at least 0.01");
            }
            @SuppressWarnings("unchecked")
            List<JsonObject> orders = (List<JsonObject>) s.state.get(RED_ENVELOPES);
            JsonObject order = new JsonObject();
            order.addProperty("order_no", "RE" + (orders.size() + 1));
            order.addProperty("order_type", "red_envelope");
            order.add("live_id", live.get("id"));
            order.addProperty("type", body.has("type") ? body.get("type").getAsInt() : 0);
            order.addProperty("payer_type", body.has("payer_type") ? body.get("payer_type").getAsInt() : 1);
            order.addProperty("amount", amount.toPlainString());
            order.addProperty("count", count);
            order.addProperty("prepay_id", "wx" + (orders.size() + 1));
            order.addProperty("status", "pending");
            orders.add(order);
            return order;
        });
    }

    private static JsonObject live(BackendServer server, String id) throws BackendServer.ApiError {
        for (JsonObject live : lives(server)) {
            if (live.get("id").getAsString().equals(id)) {
                if (live.has("region_blocked") && live.get("region_blocked").getAsBoolean()) {
                    throw new BackendServer.ApiError(LIVE_NOT_SUPPORTED, "not offered in your region");
                }
                return live;
            }
        }
        throw new BackendServer.ApiError(404, "no live " + id);
    }

    @SuppressWarnings("unchecked")
    private static List<JsonObject> messages(BackendServer server, JsonObject live) {
        return ((Map<String, List<JsonObject>>) server.state.get(LIVE_MESSAGES))
                .computeIfAbsent(live.get("id").getAsString(), id -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    private static JsonObject message(BackendServer server, JsonObject live, int kind, String body) {
        List<JsonObject> list = messages(server, live);
        JsonObject message = new JsonObject();
        message.addProperty("id", list.size() + 1);
        message.addProperty("kind", kind);
        Object member = server.state.get("member_id");
        message.addProperty("member_id", member == null ? "0" : member.toString());
        message.addProperty("body", body);
        list.add(message);
        return message;
    }

    @SuppressWarnings("unchecked")
    static List<JsonObject> lives(BackendServer server) {
        return (List<JsonObject>) server.state.get(LIVES);
    }

    private static boolean related(JsonObject live, List<String> counterIds) {
        for (JsonElement stock : live.getAsJsonArray("stocks")) {
            if (counterIds.contains(stock.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject page(JsonArray list, String tailMark) {
        JsonObject data = new JsonObject();
        data.add("lives", list);
        JsonObject meta = new JsonObject();
        meta.addProperty("tail_mark", tailMark);
        data.add("meta", meta);
        return data;
    }

    private static int number(Map<String, String> q, String name, int fallback) throws BackendServer.ApiError {
        String value = q.get(name);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new BackendServer.ApiError(400, name + " is not a number");
        }
    }
}
