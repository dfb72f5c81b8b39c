/*
 * Backend stand-in, part L: Stock Connect, from l_stock_connect.json. "days" holds each
 * trading day (oldest first) with each link's net buying, net inflow and quota left (SBSH/SBSZ
 * southbound through Shanghai/Shenzhen, NBSH/NBSZ northbound), the indexes' closes and the connect
 * stocks' figures per direction; "rank_configs" the rankings of each direction (a category's "link"
 * narrows its stocks); "minute_profile" the share of a day's money in by each minute of the session,
 * and "index_minutes" the indexes' prices over the last day. The capital counters are named by link and
 * figure: "BK/HK/SBSH.T" a link's net buying, ".F" its net inflow, "SB"/"NB" both links of a direction.
 * The "you may like" stocks of l_you_may_like.json, paged after an id, with the quote feed's close and minutes.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class PartLStockConnectRoutes {
    private static final String DATA = "stubs/backend/l_stock_connect.json";
    /** Hong Kong and the mainland trade on UTC+8, both sessions opening at 09:30. */
    private static final ZoneOffset ZONE = ZoneOffset.ofHours(8);

    private PartLStockConnectRoutes() {
    }

    public static void install(BackendServer server) {
        JsonObject data = PartWRoutes.load(DATA);
        JsonArray stocks = PartWRoutes.load().getAsJsonArray("stocks");
        JsonObject configs = data.getAsJsonObject("rank_configs");
        JsonArray days = data.getAsJsonArray("days");
        installYouMayLike(server);

        server.route("GET", "/v1/quote/stock_connect/rank/config", (q, body, s) -> {
            JsonArray ranks = configs.getAsJsonArray(q.getOrDefault("direction", ""));
            JsonObject result = new JsonObject();
            result.add("first_categories", ranks == null ? new JsonArray() : ranks.deepCopy());
            return result;
        });

        // A page of a ranking on a day ("": the latest), its stocks sorted by the indicator asked for.
        server.route("GET", "/v1/quote/stock_connect/rank", (q, body, s) -> {
            String direction = null;
            JsonObject category = null;
            for (String d : configs.keySet()) {
                for (JsonElement e : configs.getAsJsonArray(d)) {
                    if (e.getAsJsonObject().get("key").getAsString().equals(q.get("first_category"))) {
                        direction = d;
                        category = e.getAsJsonObject();
                    }
                }
            }
            if (category == null) {
                throw new BackendServer.ApiError(404, "no ranking " + q.get("first_category"));
            }
            String date = q.getOrDefault("date", "");
            JsonObject day = date.isEmpty() ? days.get(days.size() - 1).getAsJsonObject() : null;
            JsonArray dates = new JsonArray();
            for (int i = days.size() - 1; i >= 0; i--) {
                JsonObject d = days.get(i).getAsJsonObject();
                dates.add(d.get("date"));
                if (d.get("date").getAsString().equals(date)) day = d;
            }
            if (day == null) {
                throw new BackendServer.ApiError(404, "no Stock Connect figures on " + date);
            }
            String link = category.get("link").getAsString();
            String indicator = q.getOrDefault("indicator", "");
            List<JsonObject> rows = new ArrayList<>();
            JsonObject figures = day.getAsJsonObject(direction);
            for (String counterId : figures.keySet()) {
                JsonObject f = figures.getAsJsonObject(counterId);
                if (!link.isEmpty() && !link.equals(f.get("link").getAsString())) continue;
                JsonObject stock = PartWRoutes.find(stocks, counterId);
                JsonObject row = new JsonObject();
                row.addProperty("counter_id", counterId);
                row.add("name", stock.get("name"));
                row.add("code", stock.get("code"));
                JsonObject values = f.deepCopy();
                values.remove("link");
                row.add("values", values);
                rows.add(row);
            }
            Comparator<JsonObject> byIndicator = Comparator.comparing((JsonObject r) -> r.getAsJsonObject("values").has(indicator)
                    ? new BigDecimal(r.getAsJsonObject("values").get(indicator).getAsString()) : BigDecimal.ZERO);
            rows.sort("asc".equals(q.get("order")) ? byIndicator : byIndicator.reversed());
            int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
            int limit = Integer.parseInt(q.getOrDefault("limit", "20"));
            JsonArray list = new JsonArray();
            for (int i = offset; i < Math.min(rows.size(), offset + limit); i++) {
                list.add(rows.get(i));
            }
            JsonObject result = new JsonObject();
            result.add("dt", dates);
            result.add("list", list);
            return result;
        });

        // The latest day's money of each direction per link, taken at the day's close.
        server.route("GET", "/v1/quote/stock_connect/info", (q, body, s) -> {
            JsonObject day = days.get(days.size() - 1).getAsJsonObject();
            JsonObject result = new JsonObject();
            result.add("north_bound", bound(day, "NB"));
            result.add("south_bound", bound(day, "SB"));
            return result;
        });

        // A direction's net buying and net inflow per link over the last 5, 20 and 60 days (as many as there are).
        server.route("GET", "/v1/quote/stock_connect/totals", (q, body, s) -> {
            String prefix = "northbound".equals(q.get("direction")) ? "NB" : "SB";
            JsonObject result = new JsonObject();
            result.add("deals_sh", totals(days, prefix + "SH", "netbuy"));
            result.add("deals_sz", totals(days, prefix + "SZ", "netbuy"));
            result.add("funds_sh", totals(days, prefix + "SH", "netflow"));
            result.add("funds_sz", totals(days, prefix + "SZ", "netflow"));
            return result;
        });

        // The capital chart's counters, in the order asked: the last day's minutes (line_type 1), days (1000) or weeks (2000);
        // days and weeks end before timestamp (0: the latest), count of them.
        server.route("GET", "/v1/quote/stock_connect/series", (q, body, s) -> {
            int lineType = Integer.parseInt(q.getOrDefault("line_type", "1"));
            long before = Long.parseLong(q.getOrDefault("timestamp", "0"));
            int count = Integer.parseInt(q.getOrDefault("count", "310"));
            JsonArray items = new JsonArray();
            for (String code : q.getOrDefault("codes", "").split(",")) {
                if (code.isEmpty()) continue;
                JsonObject item = new JsonObject();
                item.addProperty("counter_id", code);
                JsonArray points = lineType == 1 ? minutes(data, days, code) : periods(days, code, lineType == 2000, before, count);
                item.add("value", points);
                if (code.startsWith("IX/")) {
                    int first = lineType == 1 ? days.size() - 1 : firstDayOf(days, points, lineType == 2000);
                    if (first > 0) item.add("pre_close", days.get(first - 1).getAsJsonObject().getAsJsonObject("index").get(code));
                }
                items.add(item);
            }
            JsonObject result = new JsonObject();
            result.add("security_data", items);
            return result;
        });
    }

    /** The recommended stocks after last_id ("0": from the first), limit of them, each with its quote's minutes. */
    @SuppressWarnings("unchecked")
    static void installYouMayLike(BackendServer server) {
        JsonArray likes = PartWRoutes.load("stubs/backend/l_you_may_like.json").getAsJsonArray("you_may_like");
        server.route("GET", "/v1/quote/recommend/you_may_like", (q, body, s) -> {
            String lastId = q.getOrDefault("last_id", "0");
            int limit = Integer.parseInt(q.getOrDefault("limit", "5"));
            int from = 0;
            for (int i = 0; i < likes.size(); i++) {
                if (likes.get(i).getAsJsonObject().get("id").getAsString().equals(lastId)) from = i + 1;
            }
            JsonArray list = new JsonArray();
            for (int i = from; i < Math.min(likes.size(), from + limit); i++) {
                JsonObject like = likes.get(i).getAsJsonObject().deepCopy();
                String counterId = like.get("counter_id").getAsString();
                JsonObject quote = ((java.util.Map<String, JsonObject>) s.state.get("quotes")).get(counterId);
                like.add("name", quote.get("name"));
                like.add("prev_close", quote.get("prev_close"));
                like.add("minutes", PartBRoutes.minutes(s, counterId));
                String market = counterId.split("/")[1];
                like.addProperty("minutes_count", "HK".equals(market) ? 330 : "SH".equals(market) || "SZ".equals(market) ? 240 : 390);
                list.add(like);
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            result.addProperty("has_more", from + limit < likes.size());
            return result;
        });
    }

    private static long close(JsonObject day) {
        return LocalDate.parse(day.get("date").getAsString()).atTime(LocalTime.of(16, 0)).toEpochSecond(ZONE);
    }

    private static JsonObject bound(JsonObject day, String prefix) {
        JsonObject links = day.getAsJsonObject("links");
        JsonObject bound = new JsonObject();
        bound.addProperty("timestamp", close(day));
        bound.add("shdetail", links.get(prefix + "SH"));
        bound.add("szdetail", links.get(prefix + "SZ"));
        return bound;
    }

    private static JsonArray totals(JsonArray days, String link, String figure) {
        JsonArray sums = new JsonArray();
        for (int n : new int[]{5, 20, 60}) {
            BigDecimal sum = BigDecimal.ZERO;
            for (int i = Math.max(0, days.size() - n); i < days.size(); i++) {
                sum = sum.add(new BigDecimal(days.get(i).getAsJsonObject().getAsJsonObject("links").getAsJsonObject(link).get(figure).getAsString()));
            }
            sums.add(sum);
        }
        return sums;
    }

    /** A day's value of a counter: an index's close, or a link's (or both links') figure. */
    private static BigDecimal valueOf(JsonObject day, String code) {
        if (code.startsWith("IX/")) {
            return day.getAsJsonObject("index").get(code).getAsBigDecimal();
        }
        String name = code.substring(code.lastIndexOf('/') + 1);
        String figure = name.endsWith(".F") ? "netflow" : "netbuy";
        String link = name.substring(0, name.indexOf('.'));
        JsonObject links = day.getAsJsonObject("links");
        if (link.length() == 2) {
            return new BigDecimal(links.getAsJsonObject(link + "SH").get(figure).getAsString())
                    .add(new BigDecimal(links.getAsJsonObject(link + "SZ").get(figure).getAsString()));
        }
        return new BigDecimal(links.getAsJsonObject(link).get(figure).getAsString());
    }

    private static JsonObject point(BigDecimal value, long timestamp) {
        JsonObject point = new JsonObject();
        point.addProperty("value", value);
        point.addProperty("timestamp", timestamp);
        return point;
    }

    /**
     * The last day, one point a minute from the open (the chart's slots): an index's prices and the
     * share of the day's money in, each going evenly between the minutes listed.
     */
    private static JsonArray minutes(JsonObject data, JsonArray days, String code) {
        JsonObject day = days.get(days.size() - 1).getAsJsonObject();
        long open = LocalDate.parse(day.get("date").getAsString()).atTime(LocalTime.of(9, 30)).toEpochSecond(ZONE);
        boolean index = code.startsWith("IX/");
        JsonArray listed = index ? data.getAsJsonObject("index_minutes").getAsJsonArray(code) : data.getAsJsonArray("minute_profile");
        BigDecimal total = index ? BigDecimal.ONE : valueOf(day, code);
        JsonArray points = new JsonArray();
        for (int i = 1; listed != null && i < listed.size(); i++) {
            JsonArray from = listed.get(i - 1).getAsJsonArray();
            JsonArray to = listed.get(i).getAsJsonArray();
            int m0 = from.get(0).getAsInt();
            int m1 = to.get(0).getAsInt();
            for (int m = i == 1 ? m0 : m0 + 1; m <= m1; m++) {
                BigDecimal share = from.get(1).getAsBigDecimal().add(to.get(1).getAsBigDecimal().subtract(from.get(1).getAsBigDecimal())
                        .multiply(BigDecimal.valueOf(m - m0)).divide(BigDecimal.valueOf(m1 - m0), 6, java.math.RoundingMode.HALF_UP));
                points.add(point(total.multiply(share).setScale(index ? 2 : 0, java.math.RoundingMode.HALF_UP), open + m * 60L));
            }
        }
        return points;
    }

    /** Days, or weeks (an index's last close of the week, the week's money summed), before [before], the last [count]. */
    private static JsonArray periods(JsonArray days, String code, boolean weeks, long before, int count) {
        List<JsonObject> all = new ArrayList<>();
        int lastWeek = -1;
        for (JsonElement e : days) {
            JsonObject day = e.getAsJsonObject();
            BigDecimal value = valueOf(day, code);
            int week = LocalDate.parse(day.get("date").getAsString()).get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
            if (weeks && week == lastWeek) {
                JsonObject last = all.get(all.size() - 1);
                BigDecimal sum = code.startsWith("IX/") ? value : last.get("value").getAsBigDecimal().add(value);
                all.set(all.size() - 1, point(sum, close(day)));
            } else {
                all.add(point(value, close(day)));
            }
            lastWeek = week;
        }
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject p : all) {
            if (before <= 0 || p.get("timestamp").getAsLong() < before) kept.add(p);
        }
        JsonArray points = new JsonArray();
        for (JsonObject p : kept.subList(Math.max(0, kept.size() - count), kept.size())) {
            points.add(p);
        }
        return points;
    }

    /** The day the first point's period starts on (the day of a daily point, the first day of its week); -1 with none. */
    private static int firstDayOf(JsonArray days, JsonArray points, boolean weeks) {
        if (points.size() == 0) return -1;
        long t = points.get(0).getAsJsonObject().get("timestamp").getAsLong();
        for (int i = 0; i < days.size(); i++) {
            if (close(days.get(i).getAsJsonObject()) == t) {
                int first = i;
                while (weeks && first > 0 && LocalDate.parse(days.get(first - 1).getAsJsonObject().get("date").getAsString()).get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
                        == LocalDate.parse(days.get(i).getAsJsonObject().get("date").getAsString()).get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)) {
                    first--;
                }
                return first;
            }
        }
        return -1;
    }
}
