/*
 * Turns the server's quote strings into display texts and writes them into TextViews. Most methods
 * first run each input through parse, so an empty, "--" or non-numeric value becomes null and the
 * whole field shows the placeholder. Derived ratios then check their divisor before dividing.
 * Rounding goes through fixed, which rounds half up, and percentages always carry two decimals.
 * Each set... method writes the result of its matching get or format method into the view, so a
 * change to a format rule belongs in that method.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.melritec.common.global.entity.StockDetail;
import com.ll.chart.compat.ChartFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Texts of the stock detail quote fields. Values arrive as the server's decimal strings; a value
 * that is missing or not a number shows "--". Large numbers are shortened with the language's
 * units (ChartFormatter).
 */
public final class StockDetailTextUtils {

    /**
     * This text is both the output for a missing value and an input that parse treats as missing,
     * so a "--" from the server comes back out as "--".
     */
    private static final String PLACEHOLDER = "--";

    private StockDetailTextUtils() {
    }

    /**
     * Thousands separators are stripped before parsing, so "1,234.5" gives 1234.5. Empty text, the
     * placeholder or any text Double.parseDouble rejects gives null, never an exception.
     */
    private static Double parse(String value) {
        if (TextUtils.isEmpty(value) || PLACEHOLDER.equals(value)) {
            return null;
        }
        try {
            return Double.parseDouble(value.replace(",", ""));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * BigDecimal.valueOf starts from the double's shortest decimal form, so 2.675 rounds half up
     * to 2.68 rather than falling to 2.67. A negative decimals count is clamped to 0, and
     * toPlainString keeps large values out of exponent form such as 1E+3.
     */
    private static String fixed(double value, int decimals) {
        return BigDecimal.valueOf(value).setScale(Math.max(decimals, 0), RoundingMode.HALF_UP).toPlainString();
    }

    private static String percent(double value) {
        return fixed(value, 2) + "%";
    }

    /**
     * A text precision is cut toward zero, so "2.9" gives 2 decimals. Text that is missing or not
     * a number gives 0.
     */
    private static int precision(String precision) {
        Double p = parse(precision);
        return p == null ? 0 : p.intValue();
    }

    /** A price as the server formats it. */
    public static void setPriceText(TextView textView, String price) {
        // The server's own text is shown unchanged, keeping its decimals and commas. parse only
        // checks that the text is a number.
        textView.setText(parse(price) == null ? PLACEHOLDER : price);
    }

    /** The previous close as the server formats it. */
    public static void setPrevCloseText(TextView textView, String prevClose) {
        setPriceText(textView, prevClose);
    }

    /** A large amount of money shortened with units, e.g. "1.23M" / "1.23亿". */
    public static String formatMoney(Context context, String value) {
        Double v = parse(value);
        return v == null ? PLACEHOLDER : ChartFormatter.formatNumber(v, true);
    }

    public static void setBalanceText(TextView textView, String balance, Context context) {
        textView.setText(formatMoney(context, balance));
    }

    /** A volume: below the first unit with the given decimals, above it shortened with units. */
    public static String formatAmountWithPrecision(String amount, String counterId, Context context, int precision) {
        Double v = parse(amount);
        if (v == null) {
            return PLACEHOLDER;
        }
        // Values below the first unit size are shown plainly with the requested decimals, so 950
        // with precision 0 gives "950". At or above that size the value is shortened with units.
        if (Math.abs(v) < ChartFormatter.UNIT_SIZES[0]) {
            return fixed(v, precision);
        }
        return ChartFormatter.formatNumber(v, true);
    }

    public static String formatAmountWithPrecision(String amount, String counterId, Context context, String precision) {
        return formatAmountWithPrecision(amount, counterId, context, precision(precision));
    }

    public static void setAmountText(TextView textView, String amount, String counterId, Context context) {
        textView.setText(formatAmountWithPrecision(amount, counterId, context, 0));
    }

    public static void setAmountTextWithPrecision(TextView textView, String amount, String counterId, Context context, int precision) {
        textView.setText(formatAmountWithPrecision(amount, counterId, context, precision));
    }

    public static void setAmountTextWithPrecision(TextView textView, String amount, String counterId, Context context, String precision) {
        textView.setText(formatAmountWithPrecision(amount, counterId, context, precision));
    }

    /** (high - low) / previous close, in percent. */
    public static String getAmplitude(String high, String low, String prevClose) {
        Double h = parse(high);
        Double l = parse(low);
        Double p = parse(prevClose);
        // A zero previous close would make the division give Infinity, so it shows the placeholder
        // instead. Example: high 11, low 9 and previous close 10 give (2 / 10) * 100 = "20.00%".
        if (h == null || l == null || p == null || p == 0) {
            return PLACEHOLDER;
        }
        return percent((h - l) / p * 100);
    }

    public static void setAmplitudeText(TextView textView, String high, String low, String prevClose) {
        textView.setText(getAmplitude(high, low, prevClose));
    }

    /** Traded volume / shares, in percent. */
    public static String turnover(String amount, String shares, String counterId) {
        Double a = parse(amount);
        Double s = parse(shares);
        // Example: a volume of 5000 against 1000000 shares gives 0.5, shown as "0.50%". Zero
        // shares are treated as unknown.
        if (a == null || s == null || s == 0) {
            return PLACEHOLDER;
        }
        return percent(a / s * 100);
    }

    public static void setTurnoverRateText(TextView textView, String amount, String shares, String counterId) {
        textView.setText(turnover(amount, shares, counterId));
    }

    /** Market value given by the server. */
    public static void setMarketValue(TextView textView, String marketCap, Context context) {
        textView.setText(formatMoney(context, marketCap));
    }

    /** Market value as last price times shares; returns it (0 when unknown). */
    public static double setMarketValue(TextView textView, String lastDone, String totalShares, Context context) {
        Double price = parse(lastDone);
        Double shares = parse(totalShares);
        // A zero or negative product counts as unknown, so the view shows the placeholder and the
        // method returns 0.
        if (price == null || shares == null || price * shares <= 0) {
            textView.setText(PLACEHOLDER);
            return 0;
        }
        double value = price * shares;
        textView.setText(ChartFormatter.formatNumber(value, true));
        return value;
    }

    /** value shortened with units; below minValue with two decimals. */
    public static String formatValue(Context context, String value, String minValue) {
        Double v = parse(value);
        if (v == null) {
            return PLACEHOLDER;
        }
        Double min = parse(minValue);
        // With no minimum given, every value is shortened with units. Example: a minimum of 10000
        // and a value of 1234.567 give "1234.57".
        boolean withUnit = min == null || Math.abs(v) >= min;
        return withUnit ? ChartFormatter.formatNumber(v, true) : fixed(v, 2);
    }

    public static String formatValue(Context context, String value, boolean withUnit) {
        Double v = parse(value);
        return v == null ? PLACEHOLDER : ChartFormatter.formatNumber(v, withUnit);
    }

    /** A count of shares shortened with units. */
    public static String floatShares(String shares, Context context) {
        Double v = parse(shares);
        // A zero or negative share count is shown as missing.
        return v == null || v <= 0 ? PLACEHOLDER : ChartFormatter.formatNumber(v, true);
    }

    /** Shares per lot. */
    public static String lotSize(String unit, Context context) {
        Double v = parse(unit);
        // The lot is rounded half up to whole shares, so "100.5" shows as "101".
        return v == null ? PLACEHOLDER : fixed(v, 0);
    }

    public static void setMinLotSize(TextView textView, String unit, Context context) {
        textView.setText(lotSize(unit, context));
    }

    public static void setCurrency(TextView textView, String currency) {
        textView.setText(TextUtils.isEmpty(currency) ? PLACEHOLDER : currency);
    }

    public static void setDepthRateText(TextView textView, String depthRate, Context context) {
        Double v = parse(depthRate);
        // The rate is taken as already in percent, so 12.345 shows as "12.35%".
        textView.setText(v == null ? PLACEHOLDER : percent(v));
    }

    public static void setEpsTtm(TextView textView, String epsTtm, String lastDone, Context context) {
        Double v = parse(epsTtm);
        textView.setText(v == null ? PLACEHOLDER : fixed(v, 3));
    }

    /** Last price / earnings per share; a loss or no earnings shows "--". */
    public static String getPeRatio(String eps, String lastDone, Context context) {
        Double e = parse(eps);
        Double p = parse(lastDone);
        if (e == null || p == null || e <= 0) {
            return PLACEHOLDER;
        }
        // Example: a last price of 20 and earnings per share of 1.6 give "12.50".
        return fixed(p / e, 2);
    }

    /** Last price / book value per share. */
    public static String getPb(String bps, String lastDone, Context context) {
        Double b = parse(bps);
        Double p = parse(lastDone);
        if (b == null || p == null || b <= 0) {
            return PLACEHOLDER;
        }
        // Example: a last price of 15 and a book value per share of 6 give "2.50".
        return fixed(p / b, 2);
    }

    /** The dividend yield the server gives, else dividend per share / last price, in percent. */
    public static String getDivYield(String dpsRate, String dividendYield, String lastDone, Context context) {
        Double y = parse(dividendYield);
        // The server's yield wins even when a dividend per share is also given. It is taken as
        // already in percent and is not multiplied by 100.
        if (y != null) {
            return percent(y);
        }
        Double d = parse(dpsRate);
        Double p = parse(lastDone);
        if (d == null || p == null || p == 0) {
            return PLACEHOLDER;
        }
        return percent(d / p * 100);
    }

    /** Turnover / volume; with no volume the last price. */
    public static String avgPrice(String counterId, String lastDone, String amount, String balance) {
        Double a = parse(amount);
        Double b = parse(balance);
        if (a == null || b == null || a == 0) {
            // Without volume, the last price is returned as the server's own text, not
            // reformatted.
            return parse(lastDone) == null ? PLACEHOLDER : lastDone;
        }
        // Example: a turnover of 1234500 over a volume of 100000 gives "12.345", always with three
        // decimals.
        return fixed(b / a, 3);
    }

    /** The 52-week high in the stock's price format. */
    public static String getYearHigh(Context context, StockDetail stockDetail, DecimalFormat format) {
        return yearPrice(stockDetail == null ? null : stockDetail.year_high, format);
    }

    /** The 52-week low in the stock's price format. */
    public static String getYearLow(Context context, StockDetail stockDetail, DecimalFormat format) {
        return yearPrice(stockDetail == null ? null : stockDetail.year_low, format);
    }

    public static void setYearHigh(Context context, TextView textView, StockDetail stockDetail, DecimalFormat format) {
        textView.setText(getYearHigh(context, stockDetail, format));
    }

    public static void setYearLow(Context context, TextView textView, StockDetail stockDetail, DecimalFormat format) {
        textView.setText(getYearLow(context, stockDetail, format));
    }

    private static String yearPrice(String price, DecimalFormat format) {
        Double v = parse(price);
        // With no format, the server's text is kept as it is. Otherwise the given format decides
        // the decimals, applied to the parsed value.
        return v == null ? PLACEHOLDER : format == null ? price : format.format(v);
    }
}
