/*
 * Stand-in backend endpoints of part T: an option's greeks for the order
 * page's option chart row (GET /v1/quote/option/greeks), worked out from the options the backend
 * knows (part B's "option_details") and its underlying's quote.
 */
package backend;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Map;

public final class PartTOptionGreeksRoutes {

    private PartTOptionGreeksRoutes() {
    }

    public static void install(BackendServer server) {
        // Black-Scholes with no interest: the volatility is the one the option's last price implies
        // (found by bisection), delta per unit of the underlying and theta per calendar day. An
        // expired option has its intrinsic delta and no theta; a price no volatility gives has none.
        server.route("GET", "/v1/quote/option/greeks", (q, body, s) -> {
            String id = q.getOrDefault("counter_id", "");
            JsonObject options = (JsonObject) s.state.get("option_details");
            if (options == null || !options.has(id)) {
                throw new BackendServer.ApiError(404001, "unknown option " + id);
            }
            JsonObject o = options.getAsJsonObject(id);
            @SuppressWarnings("unchecked")
            JsonObject underlying = ((Map<String, JsonObject>) s.state.get("quotes")).get(o.get("underlying_counter_id").getAsString());
            JsonObject greeks = new JsonObject();
            if (underlying == null) {
                return greeks;
            }
            double spot = underlying.get("last_done").getAsDouble();
            double strike = o.get("strike_price").getAsDouble();
            double price = o.get("last_done").getAsDouble();
            boolean call = o.get("direction").getAsString().startsWith("C");
            double years = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(o.get("expire_date").getAsString())) / 365.0;
            if (years <= 0) {
                greeks.addProperty("delta", call ? (spot > strike ? 1 : 0) : (spot < strike ? -1 : 0));
                greeks.addProperty("theta", 0);
                return greeks;
            }
            double low = 1e-4, high = 5;
            if (price < value(call, spot, strike, years, low) || price > value(call, spot, strike, years, high)) {
                return greeks;
            }
            for (int i = 0; i < 100; i++) {
                double mid = (low + high) / 2;
                if (value(call, spot, strike, years, mid) < price) {
                    low = mid;
                } else {
                    high = mid;
                }
            }
            double vol = (low + high) / 2;
            double d1 = d1(spot, strike, years, vol);
            greeks.addProperty("delta", call ? cdf(d1) : cdf(d1) - 1);
            greeks.addProperty("theta", -spot * Math.exp(-d1 * d1 / 2) / Math.sqrt(2 * Math.PI) * vol / (2 * Math.sqrt(years)) / 365);
            return greeks;
        });
    }

    private static double d1(double spot, double strike, double years, double vol) {
        return (Math.log(spot / strike) + vol * vol / 2 * years) / (vol * Math.sqrt(years));
    }

    /** The option's Black-Scholes value per share at volatility vol. */
    private static double value(boolean call, double spot, double strike, double years, double vol) {
        double d1 = d1(spot, strike, years, vol);
        double d2 = d1 - vol * Math.sqrt(years);
        return call ? spot * cdf(d1) - strike * cdf(d2) : strike * cdf(-d2) - spot * cdf(-d1);
    }

    /** The standard normal distribution function (Abramowitz-Stegun 26.2.17). */
    private static double cdf(double x) {
        double t = 1 / (1 + 0.2316419 * Math.abs(x));
        double poly = t * (0.319381530 + t * (-0.356563782 + t * (1.781477937 + t * (-1.821255978 + t * 1.330274429))));
        double tail = Math.exp(-x * x / 2) / Math.sqrt(2 * Math.PI) * poly;
        return x >= 0 ? 1 - tail : tail;
    }
}
