/*
 * Part M's statement cards on the backend stand-in, from the companies' reports in m2_financial_statements.json (as
 * PartM2Routes reads them): a stock's statements (income, balance sheet, cash flow) as the stock page's cards show them,
 * a tab per line item the reports give, with its values by report, oldest first, and their growth; and one figure's chart over five
 * report periods (the financial chart), the periods the file has no report of marked -255.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PartM2CardRoutes {

    static final String[] KINDS = {"IS", "BS", "CF"};
    static final String[] KIND_TITLES = {"Income statement", "Balance sheet", "Cash flow"};
    static final String[] PERIOD_TYPES = {"af", "saf", "qf"};

    private PartM2CardRoutes() {
    }

    static void install(BackendServer server, JsonObject statements) {
        // {statements: {IS|BS|CF: [{tab_title, title, has_yoy, period, periods, accounts: [{name, values: [{period, fp_end, value, show_value, yoy}]}]}]}}
        server.route("GET", "/v1/quote/financial/indicators", (query, body, s) -> indicators(statements, query));
        // {report_type, currency, list: [{report_period, report, day, value, needPercentValue, valueSecond, convertValueSecond, rate, needPercentRate, otherRateEmpty, currency}]}
        server.route("GET", "/v1/quote/financial/chart", (query, body, s) -> chart(statements, query));
    }

    /** The company's reports, oldest first. */
    private static List<JsonObject> reports(JsonObject statements, String counterId) {
        List<JsonObject> reports = new ArrayList<>();
        JsonElement company = statements.get(String.valueOf(counterId));
        if (company != null) {
            company.getAsJsonObject().getAsJsonArray("reports").forEach(r -> reports.add(r.getAsJsonObject()));
        }
        reports.sort((a, b) -> end(a).compareTo(end(b)));
        return reports;
    }

    private static LocalDate end(JsonObject report) {
        return LocalDate.parse(report.get("fp_end").getAsString());
    }

    /** The period types the reports have, yearly first. */
    private static JsonArray periodTypes(List<JsonObject> reports) {
        JsonArray types = new JsonArray();
        for (String type : PERIOD_TYPES) {
            if (reports.stream().anyMatch(r -> type.equals(r.get("kind").getAsString()))) {
                types.add(type);
            }
        }
        return types;
    }

    /** The asked type when the reports have it, else the newest report's. */
    private static String periodType(List<JsonObject> reports, String asked) {
        if (reports.stream().anyMatch(r -> r.get("kind").getAsString().equals(asked))) {
            return asked;
        }
        return reports.isEmpty() ? null : reports.get(reports.size() - 1).get("kind").getAsString();
    }

    /** Months between two reports of a type: a quarter for quarterly ones, half a year, else a year. */
    private static int step(String type) {
        return "qf".equals(type) ? 3 : "saf".equals(type) ? 6 : 12;
    }

    /** The report of [type] whose period ended in the month of [end], or null. */
    private static JsonObject reportOf(List<JsonObject> reports, String type, LocalDate end) {
        for (JsonObject r : reports) {
            LocalDate e = end(r);
            if (r.get("kind").getAsString().equals(type) && e.getYear() == end.getYear() && e.getMonth() == end.getMonth()) {
                return r;
            }
        }
        return null;
    }

    /** The change from [before] to [now], percent with two places, or null without both (or from zero). */
    private static BigDecimal growth(BigDecimal now, BigDecimal before) {
        if (now == null || before == null || before.signum() == 0) {
            return null;
        }
        return now.subtract(before).multiply(BigDecimal.valueOf(100)).divide(before.abs(), 2, RoundingMode.HALF_UP);
    }

    private static String signed(BigDecimal percent) {
        return percent == null ? "--" : (percent.signum() > 0 ? "+" : "") + percent.toPlainString() + "%";
    }

    static JsonElement indicators(JsonObject statements, Map<String, String> query) throws BackendServer.ApiError {
        String kind = query.get("kind");
        List<JsonObject> all = reports(statements, query.get("counter_id"));
        JsonArray types = periodTypes(all);
        String type = periodType(all, query.get("period"));
        List<JsonObject> reports = new ArrayList<>(all);
        reports.removeIf(r -> !r.get("kind").getAsString().equals(type));
        JsonObject out = new JsonObject();
        for (int k = 0; k < KINDS.length; k++) {
            if (kind != null && !kind.isEmpty() && !kind.equals(KINDS[k])) {
                continue;
            }
            JsonArray tabs = new JsonArray();
            for (String[] item : PartM2Routes.STATEMENT_ITEMS[k]) {
                JsonArray values = new JsonArray();
                boolean hasValue = false;
                for (JsonObject report : reports) {
                    BigDecimal value = PartM2Routes.figure(report, item[0]);
                    hasValue |= value != null;
                    JsonObject before = reportOf(all, type, end(report).minusMonths(step(type)));
                    JsonObject cell = new JsonObject();
                    cell.addProperty("period", report.get("period").getAsString());
                    cell.addProperty("fp_end", String.valueOf(end(report).atTime(12, 0).toEpochSecond(ZoneOffset.UTC)));
                    cell.addProperty("value", value == null ? null : value.toPlainString());
                    cell.addProperty("show_value", value == null ? "--" : item[0].equals("eps") ? value.toPlainString() : PartM2Routes.shortAmount(value));
                    cell.addProperty("yoy", signed(growth(value, before == null ? null : PartM2Routes.figure(before, item[0]))));
                    values.add(cell);
                }
                if (!hasValue) {
                    continue;
                }
                JsonObject account = new JsonObject();
                account.addProperty("name", item[1]);
                account.add("values", values);
                JsonArray accounts = new JsonArray();
                accounts.add(account);
                JsonObject tab = new JsonObject();
                tab.addProperty("tab_title", item[1]);
                tab.addProperty("title", KIND_TITLES[k]);
                tab.addProperty("has_yoy", true);
                tab.addProperty("period", type);
                tab.add("periods", types);
                tab.add("accounts", accounts);
                tabs.add(tab);
            }
            out.add(KINDS[k], tabs);
        }
        if (kind != null && !kind.isEmpty() && out.size() == 0) {
            throw new BackendServer.ApiError(400, "kind must be IS, BS or CF");
        }
        JsonObject answer = new JsonObject();
        answer.add("statements", out);
        return answer;
    }

    /** The figures of each chart type: the bar's field and, for the balance chart, the second bar's. */
    private static String[] chartFields(String chartType) {
        switch (String.valueOf(chartType)) {
            case "income":
                return new String[]{"net_profit"};
            case "revenue":
                return new String[]{"operating_revenue"};
            case "balance":
                return new String[]{"total_assets", "total_liabilities"};
            case "debt":
                return new String[]{"total_liabilities", "total_assets"};
            case "operating_cash":
            case "investing_cash":
            case "financing_cash":
                return new String[]{chartType};
            default:
                return null;
        }
    }

    /** counter_id's chart_type over the five report periods of report_type up to the newest. */
    static JsonElement chart(JsonObject statements, Map<String, String> query) {
        List<JsonObject> all = reports(statements, query.get("counter_id"));
        String type = periodType(all, query.get("report_type"));
        String chartType = query.get("chart_type");
        String[] fields = chartFields(chartType);
        JsonObject answer = new JsonObject();
        JsonArray list = new JsonArray();
        answer.add("list", list);
        answer.addProperty("report_type", type);
        JsonElement company = statements.get(String.valueOf(query.get("counter_id")));
        if (fields == null || type == null || company == null) {
            return answer;
        }
        String currency = company.getAsJsonObject().get("currency").getAsString();
        answer.addProperty("currency", currency);
        LocalDate newest = null;
        for (JsonObject r : all) {
            if (r.get("kind").getAsString().equals(type)) {
                newest = end(r);
            }
        }
        for (int i = 4; i >= 0; i--) {
            LocalDate end = newest.minusMonths((long) step(type) * i);
            end = end.withDayOfMonth(end.lengthOfMonth());
            JsonObject report = reportOf(all, type, end);
            JsonObject before = reportOf(all, type, end.minusMonths(step(type)));
            BigDecimal value = report == null ? null : chartValue(report, chartType, fields);
            BigDecimal rate = "balance".equals(chartType) || "debt".equals(chartType) ? null
                    : growth(value, before == null ? null : chartValue(before, chartType, fields));
            JsonObject point = new JsonObject();
            point.addProperty("report_period", report == null ? String.format("%d-%02d", end.getYear(), end.getMonthValue()) : report.get("period").getAsString());
            point.addProperty("report", type);
            point.addProperty("day", (report == null ? end : end(report)).toString());
            point.addProperty("value", value == null ? "-255" : value.toPlainString());
            point.addProperty("needPercentValue", value == null ? "--" : "debt".equals(chartType)
                    ? value.toPlainString() + "%" : PartM2Routes.shortAmount(value));
            if ("balance".equals(chartType)) {
                BigDecimal second = report == null ? null : PartM2Routes.figure(report, fields[1]);
                point.addProperty("valueSecond", second == null ? "-255" : second.toPlainString());
                point.addProperty("convertValueSecond", second == null ? "-255" : PartM2Routes.shortAmount(second));
            }
            point.addProperty("rate", rate == null ? -255f : rate.floatValue());
            point.addProperty("needPercentRate", signed(rate));
            point.addProperty("otherRateEmpty", rate == null);
            point.addProperty("currency", currency);
            list.add(point);
        }
        return answer;
    }

    /** A report's chart figure: the field, or for the debt chart liabilities as a percent of assets. */
    private static BigDecimal chartValue(JsonObject report, String chartType, String[] fields) {
        BigDecimal value = PartM2Routes.figure(report, fields[0]);
        if (!"debt".equals(chartType) || value == null) {
            return value;
        }
        BigDecimal assets = PartM2Routes.figure(report, fields[1]);
        return assets == null || assets.signum() == 0 ? null
                : value.multiply(BigDecimal.valueOf(100)).divide(assets, 2, RoundingMode.HALF_UP);
    }
}
