/*
 * Part M's second set of endpoints on the backend stand-in (financial statements): companies' reports from
 * m2_financial_statements.json beside this file. The market report list gives each company of a market its
 * latest report, newest first, with its revenue, net profit and EPS, and each one's change on the same
 * period a year before (when the file holds that report). A company's statement (income, balance sheet, cash
 * flow) gives its line items for each report, newest first; its recent reports of one period type set each figure
 * beside what analysts expected (the report's estimates); totals the file doesn't hold are worked out from the
 * items (equity = assets - liabilities, the net change in cash = the three cash flows). A stock's trades of the day
 * (M6) from m6_trades.json, a page at a time, and their statistics worked out from them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PartM2Routes {

    static final String STATEMENTS = "stubs/backend/m2_financial_statements.json";
    static final int PAGE_SIZE = 20;
    /** The figures of the report list, in its column order. */
    static final String[][] FIGURES = {{"operating_revenue", "Revenue"}, {"net_profit", "Net profit"}, {"eps", "EPS"}};

    private PartM2Routes() {
    }

    public static void install(BackendServer server) {
        JsonObject statements = read(STATEMENTS).getAsJsonObject();
        // {has_more, list: [{counter_id, name, report_name, report_date, indicators: [{field_name, indicator_name, value, yoy}]}]}
        server.route("GET", "/v1/quote/financial_reports", (query, body, s) -> reportList(statements, query));
        // {currency, periods: [...], rows: [{name, values: [...]}]}: counter_id's statement of kind IS, BS or CF
        server.route("GET", "/v1/quote/financial/statement", (query, body, s) -> statement(statements, query));
        // {currency, opt_periods, list: [{period_text, items: [{name, actual, estimate, comp, comp_value, comp_desc, released}]}]}
        server.route("GET", "/v1/quote/financial/recent_report", (query, body, s) -> recentReport(statements, query));
        // the stock page's statement cards and financial charts
        PartM2CardRoutes.install(server, statements);
        JsonObject holders = read(HOLDERS).getAsJsonObject();
        // {list: [{name, shares, percent}], jump_url}: counter_id's largest holders, most shares first
        server.route("GET", "/v1/quote/stock/holders", (query, body, s) -> holders(holders, query));
        JsonObject trades = read(TRADES).getAsJsonObject();
        // {trades: [{timestamp, price, volume, direction, trade_session}], has_more}: the newest count before before
        server.route("GET", "/v1/quote/trades", (query, body, s) -> trades(trades, query));
        // {statistics: {buy, neutral, sell, total_amount}, trades: [{price, buy, neutral, sell}]}
        server.route("GET", "/v1/quote/trades/statistics", (query, body, s) -> tradeStatistics(trades, query));
    }

    static final String TRADES = "stubs/backend/m6_trades.json";

    /** counter_id's trades of trade_session (100: all sessions), oldest first. */
    static List<JsonObject> sessionTrades(JsonObject all, Map<String, String> query) {
        List<JsonObject> trades = new ArrayList<>();
        JsonArray day = all.getAsJsonArray(String.valueOf(query.get("counter_id")));
        String session = query.getOrDefault("trade_session", "100");
        if (day != null) {
            day.forEach(t -> {
                if ("100".equals(session) || session.equals(t.getAsJsonObject().get("trade_session").getAsString())) {
                    trades.add(t.getAsJsonObject());
                }
            });
        }
        return trades;
    }

    /** The newest count trades before before (seconds; 0 or none: up to now), oldest first, and whether older ones are left. */
    static JsonElement trades(JsonObject all, Map<String, String> query) {
        List<JsonObject> trades = sessionTrades(all, query);
        long before = query.get("before") == null ? 0 : Long.parseLong(query.get("before"));
        int count = query.get("count") == null ? 50 : Integer.parseInt(query.get("count"));
        trades.removeIf(t -> before > 0 && t.get("timestamp").getAsLong() >= before);
        int from = Math.max(0, trades.size() - count);
        JsonObject answer = new JsonObject();
        JsonArray page = new JsonArray();
        trades.subList(from, trades.size()).forEach(page::add);
        answer.add("trades", page);
        answer.addProperty("has_more", from > 0);
        return answer;
    }

    /** The amounts (price x shares) of the trades by the side that began them, in all and at each price, highest first. */
    static JsonElement tradeStatistics(JsonObject all, Map<String, String> query) {
        String[] sides = {"neutral", "buy", "sell"};
        java.util.TreeMap<BigDecimal, BigDecimal[]> byPrice = new java.util.TreeMap<>(java.util.Comparator.reverseOrder());
        BigDecimal[] totals = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        for (JsonObject trade : sessionTrades(all, query)) {
            BigDecimal price = trade.get("price").getAsBigDecimal();
            BigDecimal amount = price.multiply(trade.get("volume").getAsBigDecimal());
            int side = trade.get("direction").getAsInt();
            BigDecimal[] level = byPrice.computeIfAbsent(price, p -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO});
            level[side] = level[side].add(amount);
            totals[side] = totals[side].add(amount);
        }
        JsonObject statistics = new JsonObject();
        for (int i = 0; i < sides.length; i++) {
            statistics.addProperty(sides[i], totals[i]);
        }
        statistics.addProperty("total_amount", totals[0].add(totals[1]).add(totals[2]));
        JsonArray levels = new JsonArray();
        byPrice.forEach((price, amounts) -> {
            JsonObject level = new JsonObject();
            level.addProperty("price", price.toPlainString());
            for (int i = 0; i < sides.length; i++) {
                level.addProperty(sides[i], amounts[i]);
            }
            levels.add(level);
        });
        JsonObject answer = new JsonObject();
        answer.add("statistics", statistics);
        answer.add("trades", levels);
        return answer;
    }

    static final String HOLDERS = "stubs/backend/m2_stock_holders.json";

    /** counter_id's holders by their shares, most first, each with its part of all the stock's shares (percent, 2 places). */
    static JsonElement holders(JsonObject all, Map<String, String> query) {
        JsonObject answer = new JsonObject();
        JsonArray list = new JsonArray();
        answer.add("list", list);
        JsonObject stock = all.getAsJsonObject(String.valueOf(query.get("counter_id")));
        if (stock == null) {
            return answer;
        }
        answer.add("jump_url", stock.get("jump_url"));
        BigDecimal total = new BigDecimal(stock.get("total_shares").getAsString());
        List<JsonObject> rows = new ArrayList<>();
        stock.getAsJsonArray("holders").forEach(h -> rows.add(h.getAsJsonObject()));
        rows.sort((a, b) -> new BigDecimal(b.get("shares").getAsString()).compareTo(new BigDecimal(a.get("shares").getAsString())));
        for (JsonObject holder : rows) {
            JsonObject row = holder.deepCopy();
            row.addProperty("percent", new BigDecimal(holder.get("shares").getAsString()).multiply(BigDecimal.valueOf(100))
                    .divide(total, 2, RoundingMode.HALF_UP).toPlainString());
            list.add(row);
        }
        return answer;
    }

    /** The figures of the recent report table: field, name, the unit its values are given in. */
    static final String[][] RECENT_FIGURES = {{"operating_revenue", "Revenue (B)", "1e9"}, {"net_profit", "Net profit (B)", "1e9"}, {"eps", "EPS", "1"}};

    /**
     * counter_id's reports of one period type (query period: "af", "saf", "qf"; the first the company has when it has
     * not that one), newest first: each figure as reported, as analysts expected it (the report's estimates) and
     * whether it beat or missed them, by how much (percent of the estimate).
     */
    static JsonElement recentReport(JsonObject statements, Map<String, String> query) {
        JsonObject answer = new JsonObject();
        JsonArray list = new JsonArray();
        answer.add("list", list);
        JsonElement company = statements.get(String.valueOf(query.get("counter_id")));
        if (company == null) {
            return answer;
        }
        answer.addProperty("currency", company.getAsJsonObject().get("currency").getAsString());
        List<JsonObject> reports = new ArrayList<>();
        company.getAsJsonObject().getAsJsonArray("reports").forEach(r -> reports.add(r.getAsJsonObject()));
        JsonArray kinds = new JsonArray();
        for (String kind : new String[]{"af", "saf", "qf"}) {
            if (reports.stream().anyMatch(r -> kind.equals(r.get("kind").getAsString()))) {
                kinds.add(kind);
            }
        }
        answer.add("opt_periods", kinds);
        String period = kinds.contains(new com.google.gson.JsonPrimitive(String.valueOf(query.get("period"))))
                ? query.get("period") : kinds.size() > 0 ? kinds.get(0).getAsString() : null;
        reports.removeIf(r -> !r.get("kind").getAsString().equals(period));
        reports.sort((a, b) -> date(b).compareTo(date(a)));
        for (JsonObject report : reports) {
            JsonObject entry = new JsonObject();
            entry.addProperty("period_text", report.get("period").getAsString());
            JsonArray items = new JsonArray();
            JsonObject estimates = report.has("estimates") ? report.getAsJsonObject("estimates") : new JsonObject();
            for (String[] figure : RECENT_FIGURES) {
                BigDecimal unit = new BigDecimal(figure[2]);
                BigDecimal actual = figure(report, figure[0]);
                BigDecimal estimate = estimates.has(figure[0]) ? estimates.get(figure[0]).getAsBigDecimal() : null;
                JsonObject item = new JsonObject();
                item.addProperty("name", figure[1]);
                item.addProperty("released", actual != null);
                if (actual != null) {
                    item.addProperty("actual", actual.divide(unit, 2, RoundingMode.HALF_UP).toPlainString());
                }
                if (estimate != null) {
                    item.addProperty("estimate", estimate.divide(unit, 2, RoundingMode.HALF_UP).toPlainString());
                }
                if (actual != null && estimate != null && estimate.signum() != 0) {
                    BigDecimal surprise = actual.subtract(estimate).multiply(BigDecimal.valueOf(100)).divide(estimate.abs(), 2, RoundingMode.HALF_UP);
                    int sign = surprise.signum();
                    item.addProperty("comp", sign > 0 ? "beat_est" : sign < 0 ? "miss_est" : "in_line");
                    item.addProperty("comp_value", surprise.toPlainString());
                    item.addProperty("comp_desc", sign > 0 ? "Beat" : sign < 0 ? "Missed" : "In line");
                }
                items.add(item);
            }
            entry.add("items", items);
            list.add(entry);
        }
        return answer;
    }

    /** The line items of each statement: field, name (a field "a-b" or "a+b+c" is worked out from the others). */
    static final String[][][] STATEMENT_ITEMS = {
            {{"operating_revenue", "Revenue"}, {"net_profit", "Net profit"}, {"eps", "EPS"}},
            {{"total_assets", "Total assets"}, {"total_liabilities", "Total liabilities"}, {"total_assets-total_liabilities", "Total equity"}},
            {{"operating_cash", "Operating cash flow"}, {"investing_cash", "Investing cash flow"}, {"financing_cash", "Financing cash flow"},
                    {"operating_cash+investing_cash+financing_cash", "Net change in cash"}},
    };

    static JsonElement statement(JsonObject statements, Map<String, String> query) throws BackendServer.ApiError {
        String kind = query.get("kind");
        int k = "IS".equals(kind) ? 0 : "BS".equals(kind) ? 1 : "CF".equals(kind) ? 2 : -1;
        if (k < 0) {
            throw new BackendServer.ApiError(400, "kind must be IS, BS or CF");
        }
        JsonObject answer = new JsonObject();
        JsonArray periods = new JsonArray();
        JsonArray rows = new JsonArray();
        answer.add("periods", periods);
        answer.add("rows", rows);
        JsonElement company = statements.get(String.valueOf(query.get("counter_id")));
        if (company == null) {
            return answer;
        }
        answer.addProperty("currency", company.getAsJsonObject().get("currency").getAsString());
        List<JsonObject> reports = new ArrayList<>();
        company.getAsJsonObject().getAsJsonArray("reports").forEach(r -> reports.add(r.getAsJsonObject()));
        reports.sort((a, b) -> date(b).compareTo(date(a)));
        reports.forEach(r -> periods.add(r.get("period").getAsString()));
        for (String[] item : STATEMENT_ITEMS[k]) {
            JsonObject row = new JsonObject();
            row.addProperty("name", item[1]);
            JsonArray values = new JsonArray();
            for (JsonObject report : reports) {
                BigDecimal value = figure(report, item[0]);
                values.add(value == null ? "--" : item[0].equals("eps") ? value.toPlainString() : shortAmount(value));
            }
            row.add("values", values);
            rows.add(row);
        }
        return answer;
    }

    /** A report's figure, or the sum/difference its field names; null when the report lacks one of them. */
    static BigDecimal figure(JsonObject report, String field) {
        String[] parts = field.split("(?=[-+])");
        BigDecimal total = BigDecimal.ZERO;
        for (String part : parts) {
            boolean minus = part.startsWith("-");
            String name = part.startsWith("-") || part.startsWith("+") ? part.substring(1) : part;
            if (!report.has(name)) {
                return null;
            }
            BigDecimal value = report.get(name).getAsBigDecimal();
            total = minus ? total.subtract(value) : total.add(value);
        }
        return total;
    }

    /** The market of a counter id (ST/HK/700 -> HK); the A-share exchanges count as CN. */
    static String market(String counterId) {
        String[] parts = counterId.split("/");
        String market = parts.length > 1 ? parts[1] : "";
        return market.equals("SH") || market.equals("SZ") ? "CN" : market;
    }

    static JsonElement reportList(JsonObject statements, Map<String, String> query) throws BackendServer.ApiError {
        String market = query.get("market");
        if (market == null || market.isEmpty()) {
            throw new BackendServer.ApiError(400, "market missing");
        }
        int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, JsonElement> company : statements.entrySet()) {
            if (!market(company.getKey()).equals(market)) {
                continue;
            }
            JsonObject c = company.getValue().getAsJsonObject();
            JsonArray reports = c.getAsJsonArray("reports");
            JsonObject latest = null;
            for (JsonElement r : reports) {
                if (latest == null || date(r).compareTo(date(latest)) > 0) {
                    latest = r.getAsJsonObject();
                }
            }
            if (latest == null) {
                continue;
            }
            JsonObject before = yearBefore(reports, latest);
            JsonObject row = new JsonObject();
            row.addProperty("counter_id", company.getKey());
            row.addProperty("name", c.get("name").getAsString());
            row.addProperty("report_name", latest.get("period").getAsString());
            row.addProperty("report_date", latest.get("report_date").getAsString());
            JsonArray indicators = new JsonArray();
            JsonObject currency = new JsonObject();
            currency.addProperty("field_name", "currency");
            currency.addProperty("indicator_name", "Currency");
            currency.addProperty("value", c.get("currency").getAsString());
            indicators.add(currency);
            for (String[] figure : FIGURES) {
                BigDecimal value = latest.get(figure[0]).getAsBigDecimal();
                JsonObject cell = new JsonObject();
                cell.addProperty("field_name", figure[0]);
                cell.addProperty("indicator_name", figure[1]);
                cell.addProperty("value", figure[0].equals("eps") ? value.toPlainString() : shortAmount(value));
                if (before != null) {
                    BigDecimal old = before.get(figure[0]).getAsBigDecimal();
                    if (old.signum() != 0) {
                        // the change on a year before, over the old value's size (a loss that shrinks is a rise)
                        cell.addProperty("yoy", value.subtract(old).divide(old.abs(), 4, RoundingMode.HALF_UP).toPlainString());
                    }
                }
                indicators.add(cell);
            }
            row.add("indicators", indicators);
            rows.add(row);
        }
        rows.sort((a, b) -> b.get("report_date").getAsString().compareTo(a.get("report_date").getAsString()));
        JsonArray list = new JsonArray();
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        for (int i = from; i < Math.min(rows.size(), from + PAGE_SIZE); i++) {
            list.add(rows.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("has_more", from + PAGE_SIZE < rows.size());
        answer.add("list", list);
        return answer;
    }

    private static String date(JsonElement report) {
        return report.getAsJsonObject().get("fp_end").getAsString();
    }

    /** The report of the same kind whose period ended a year before [report]'s, or null. */
    private static JsonObject yearBefore(JsonArray reports, JsonObject report) {
        String end = report.get("fp_end").getAsString();
        String lastYear = (Integer.parseInt(end.substring(0, 4)) - 1) + end.substring(4, 7);
        for (JsonElement r : reports) {
            JsonObject o = r.getAsJsonObject();
            if (o.get("kind").getAsString().equals(report.get("kind").getAsString())
                    && o.get("fp_end").getAsString().startsWith(lastYear)) {
                return o;
            }
        }
        return null;
    }

    /** An amount in billions or millions, two decimals: 192869000000 -> "192.87B". */
    static String shortAmount(BigDecimal value) {
        BigDecimal abs = value.abs();
        if (abs.compareTo(new BigDecimal("1e9")) >= 0) {
            return value.divide(new BigDecimal("1e9"), 2, RoundingMode.HALF_UP).toPlainString() + "B";
        }
        if (abs.compareTo(new BigDecimal("1e6")) >= 0) {
            return value.divide(new BigDecimal("1e6"), 2, RoundingMode.HALF_UP).toPlainString() + "M";
        }
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static JsonElement read(String file) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }
}
