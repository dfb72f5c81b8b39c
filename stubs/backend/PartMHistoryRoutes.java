/*
 * Part M's endpoint for the stock page's history return card (backend stand-in): a stock's return over its
 * history, split into growth, valuation change and share return per valuation indicator and dividend mode,
 * from m_history_income.json beside this file (by counter id; rates as fractions).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class PartMHistoryRoutes {

    static final String HISTORY_INCOME = "stubs/backend/m_history_income.json";

    private PartMHistoryRoutes() {
    }

    public static void install(BackendServer server) {
        JsonObject incomes = read(HISTORY_INCOME).getAsJsonObject();
        // StockHistoryIncomeData of counter_id; {} (no figures) for a counter without history
        server.route("GET", "/v1/quote/stock/history_income", (query, body, s) -> {
            JsonElement income = incomes.get(String.valueOf(query.get("counter_id")));
            return income == null ? new JsonObject() : income;
        });
    }

    private static JsonElement read(String file) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }
}
