package com.melritec.common.quoteCenter;

import java.text.DecimalFormat;

import android.text.TextUtils;

import com.melritec.common.R;
import com.melritec.core.uitls.NumberUtils2;

import com.melritec.common.manager.ConfigManager2;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import appcontext.AppContextHolder;

/**
 * Reads counter ids ("TYPE/MARKET/CODE", e.g. "ST/US/AAPL", "OP/US/AAPL250117C150000",
 * "IX/HK/HSI") and formats quote changes for display.
 */
public final class QuoteUtils {

    /** The app's region (IpCheckUtil.applyRegionSettings): mainland China (Beijing) or global; the engine's headers read it. */
    public static boolean isBj;
    /** The device's address as the mainland and the Hong Kong servers see it (engine headers; nothing sets them yet). */
    public static String bjIp = "";
    public static String hkIp = "";

    private QuoteUtils() {
    }

    public static void setCN(boolean isCN) {
        isBj = isCN;
    }

    private static String part(String counterId, int index) {
        if (counterId == null) {
            return "";
        }
        String[] parts = counterId.split("/");
        return parts.length == 3 ? parts[index] : "";
    }

    /** Whether a page's market tab names no market (null or blank). */
    public static boolean isEmptyTab(String tab) {
        return tab == null || TextUtils.isEmpty(tab.trim());
    }

    /** Whether the app opens a stock page for the counter. */
    public static boolean isSupportedCounter(String counterId) {
        return isValidCounterId(counterId);
    }

    public static boolean isValidCounterId(String counterId) {
        return counterId != null && counterId.split("/").length == 3 && !part(counterId, 2).isEmpty();
    }

    /** The kind: ST stock, OP option, WT warrant, IX index, ETF... */
    public static String getType(String counterId) {
        return part(counterId, 0);
    }

    public static String getMarket(String counterId) {
        return part(counterId, 1);
    }

    public static String getMarketFromCounterId(String counterId) {
        return getMarket(counterId);
    }

    public static String getCode(String counterId) {
        return part(counterId, 2);
    }

    /** The symbol shown with a market: the given code, else the counter id's (the market is the counter's). */
    public static String getSymbol(String counterId, String market, String code) {
        return code == null || code.isEmpty() ? getCode(counterId) : code;
    }

    /** The currency a counter trades in, by its market (US USD, HK HKD, SH/SZ CNY, SG SGD); null for another market. */
    public static String getCurrencyByCounterId(String counterId) {
        String market = getMarket(counterId);
        return "US".equals(market) ? "USD" : "HK".equals(market) ? "HKD"
                : "SH".equals(market) || "SZ".equals(market) ? "CNY" : "SG".equals(market) ? "SGD" : null;
    }

    /** The market whose currency this is (USD US, HKD HK, CNY CN, SGD SG); "" for another. */
    public static String getMarketByCurrency(String currency) {
        return "USD".equals(currency) ? "US" : "HKD".equals(currency) ? "HK" : "CNY".equals(currency) ? "CN" : "SGD".equals(currency) ? "SG" : "";
    }

    /** The flag shown beside a market's currency (MarketValueConversionDialog); 0 (none) for another market. */
    public static int getMarketFlagRes(String market) {
        return "US".equals(market) ? R.mipmap.market_flag_us : "HK".equals(market) ? R.mipmap.market_flag_hk
                : "CN".equals(market) ? R.mipmap.market_flag_cn : "SG".equals(market) ? R.mipmap.market_flag_sg : 0;
    }

    /** The symbol shown after an amount in a currency: its code, as CurrencyHelper shows a market's ("HKD"); "" for none. */
    public static String getCurrencySymbol(String currency) {
        return currency == null ? "" : currency;
    }

    public static String getStockCode(String counterId) {
        return getCode(counterId);
    }

    public static boolean isOption(String counterId) {
        return "OP".equals(getType(counterId));
    }

    public static boolean isOptionCounter(String counterId) {
        return isOption(counterId);
    }

    public static boolean isWarrant(String counterId) {
        return "WT".equals(getType(counterId));
    }

    /** A virtual-asset region (virtual assets traded in Hong Kong: "VAHK"). */
    public static boolean isVirtualAsset(String region) {
        return region != null && region.toUpperCase().startsWith("VA");
    }

    /**
     * The detail template of a counter whose quote came without one: 20 option, 31 warrant,
     * 35 virtual asset, 12 not listed yet (trade status 1002), else 1 (a listed security).
     */
    public static int resolveTpl(String counterId, String tradeStatus) {
        if (isOption(counterId)) {
            return 20;
        }
        if (isWarrant(counterId)) {
            return 31;
        }
        if (isVirtualAsset(getMarket(counterId))) {
            return 35;
        }
        return "1002".equals(tradeStatus) ? 12 : 1;
    }

    /** A counter whose quotes the app cannot show: not of the TYPE/MARKET/CODE form. */
    public static boolean isUnsupportedCounterId(String counterId) {
        return !isValidCounterId(counterId);
    }

    /** Stocks shown by name alone, without "(CODE.MARKET)": those of the mainland markets (SH, SZ). */
    public static boolean isNameOnlyDisplay(String counterId) {
        String market = getMarket(counterId);
        return "SH".equals(market) || "SZ".equals(market);
    }

    /** An index counter (the same as isIndex). */
    public static boolean isIndexedStock(String counterId) {
        return isIndex(counterId);
    }

    /** An index whose quote lines are not numbered: none is known to the app. */
    public static boolean isIndexExcluded(String counterId) {
        return false;
    }

    public static boolean isIndex(String counterId) {
        return "IX".equals(getType(counterId));
    }

    /** The quote markets in tab order: the server's "markets" list, else HK, US, CN. */
    public static List<String> getMarkets() {
        List<String> markets = ConfigManager2.getInstance().getList("markets");
        return markets.isEmpty() ? Arrays.asList("HK", "US", "CN") : markets;
    }

    /** The counter's market (SH/SZ as CN) is one the server lists for the user. */
    public static boolean matchesAddedMarket(String counterId) {
        return getMarkets().contains(listedMarket(counterId));
    }

    /** The counter's market (SH/SZ as CN) is the user's default one, the first listed. */
    public static boolean matchesDefaultMarket(String counterId) {
        return getMarkets().get(0).equals(listedMarket(counterId));
    }

    private static String listedMarket(String counterId) {
        String market = getMarket(counterId);
        return isCNMarket(market) ? "CN" : market;
    }

    /** The market takes orders of this type (LO, ELO, ALO, MO...): the server's "order_types_<market>" list, else limit orders only. */
    public static boolean isOrderTypeSupported(String market, String orderType) {
        List<String> types = ConfigManager2.getInstance().getList("order_types_" + market);
        return types.isEmpty() ? "LO".equals(orderType) : types.contains(orderType);
    }

    /** The market gives this member basic (BMP, delayed) quotes: the server's "bmp_markets" list holds it. */
    public static boolean isBmpMarket(String counterId) {
        return ConfigManager2.getInstance().getList("bmp_markets").contains(getMarket(counterId));
    }

    /** The member holds real-time quotes of the counter's market: the server's "realtime_quote_markets" list. */
    public static boolean hasRealtimeQuote(String counterId) {
        return ConfigManager2.getInstance().getList("realtime_quote_markets").contains(getMarket(counterId));
    }

    /** Fills a list row from its counter id (code, market) and from the quote the quote center holds for it. */
    public static void initStock(com.melritec.common.global.entity.Stock stock) {
        String id = stock.getCounter_id();
        if (!isValidCounterId(id)) {
            return;
        }
        stock.code = getCode(id);
        stock.market = getMarket(id);
        com.melritec.common.global.entity.Stock quote = QuoteDataCenter.getInstance().getStock(id);
        if (quote != null && quote != stock) {
            stock.last_done = quote.last_done;
            stock.prev_close = quote.prev_close;
            stock.trade_status = quote.trade_status;
            stock.tpl = quote.tpl;
            if (TextUtils.isEmpty(stock.name)) {
                stock.name = quote.name;
            }
        }
    }

    /** US session trade statuses: pre-market 201, post-market 203, overnight 207. */
    public static boolean isPreMarket(int tradeStatus) {
        return tradeStatus == 201;
    }

    public static boolean isPostMarket(int tradeStatus) {
        return tradeStatus == 203;
    }

    /** The post-market session has ended (204). */
    public static boolean isPostMarketClosed(int tradeStatus) {
        return tradeStatus == 204;
    }

    /** isPreMarket/isPostMarket of a trade status as the quote carries it (text). */
    public static boolean isPreTrade(String tradeStatus) {
        return isPreMarket(NumberUtils2.toInt(tradeStatus));
    }

    public static boolean isPostTrade(String tradeStatus) {
        return isPostMarket(NumberUtils2.toInt(tradeStatus));
    }

    /** A US extended session (pre-market, post-market, overnight), where market_price is the session's price. */
    public static boolean isUsTradingStatus(int tradeStatus) {
        return isPreMarket(tradeStatus) || isPostMarket(tradeStatus) || isOvernight(tradeStatus);
    }

    public static boolean isOvernight(int tradeStatus) {
        return tradeStatus == 207;
    }

    /** The price a session's change is measured from: the pre-market close in the pre-market when given, else lastDone. */
    public static String getPrevClose(int tradeStatus, String pretradeClose, String lastDone) {
        return isPreMarket(tradeStatus) && !TextUtils.isEmpty(pretradeClose) ? pretradeClose : lastDone;
    }

    /** The price a quote's colour compares against in this session: the overnight or pre-market close when given, else prevClose (lastDone without one). */
    public static String calcComparePrice(int tradeStatus, String prevClose, String lastDone, String overnightPrevClose, String pretradeClose) {
        if (isOvernight(tradeStatus) && !TextUtils.isEmpty(overnightPrevClose)) {
            return overnightPrevClose;
        }
        if (isPreMarket(tradeStatus) && !TextUtils.isEmpty(pretradeClose)) {
            return pretradeClose;
        }
        return TextUtils.isEmpty(prevClose) ? lastDone : prevClose;
    }

    /** The price a book's rows compare against: in the pre-market the pre-market close, else the pre/after-hours last done, when given; else prevClose (lastDone without one). */
    public static String getComparePrice(int tradeStatus, String prevClose, String lastDone, String pretradeLastDone, String pretradeClose) {
        if (isPreMarket(tradeStatus)) {
            String pretrade = TextUtils.isEmpty(pretradeClose) ? pretradeLastDone : pretradeClose;
            if (!TextUtils.isEmpty(pretrade)) {
                return pretrade;
            }
        }
        return TextUtils.isEmpty(prevClose) ? lastDone : prevClose;
    }

    /** A-shares: the Shanghai and Shenzhen markets. */
    public static boolean isAShare(String counterId) {
        String market = getMarket(counterId);
        return "SH".equals(market) || "SZ".equals(market);
    }

    /** Counters whose volume counts lots of 100 shares (A-shares): a turnover ratio of volume over shares takes 10000, not 100. */
    public static boolean usesTenThousandRatio(String counterId) {
        return isAShare(counterId);
    }

    /** The trade statuses whose quote time is not shown (the server's "hide_time_trade_statuses" list). */
    public static boolean shouldHideMarketTime(int tradeStatus) {
        return ConfigManager2.getInstance().getList("hide_time_trade_statuses").contains(String.valueOf(tradeStatus));
    }

    /** The markets whose counters show no trade status (the server's "hide_trade_status_markets" list). */
    public static boolean shouldHideTradeStatus(String counterId) {
        return ConfigManager2.getInstance().getList("hide_trade_status_markets").contains(getMarket(counterId));
    }

    /** Decimals a counter's prices are shown with: as many as the price carries, at least 2 (3 for an HK price under 1). */
    public static int getPricePrecision(String counterId, String price) {
        int dot = price == null ? -1 : price.indexOf('.');
        int decimals = dot < 0 ? 0 : price.length() - dot - 1;
        int least = isHK(getMarket(counterId)) && NumberUtils2.parseDouble(price) < 1 ? 3 : 2;
        return Math.max(decimals, least);
    }

    /** A price with precision decimals, rounded half-up: 0.5 -> "0.50". */
    public static String formatPrice(double price, int precision) {
        return formatDecimal(price, precision);
    }

    /** A counter that can be the other listing of an A/H pair: a stock of HK or of an A-share market. */
    public static boolean isValidAhCounter(String counterId) {
        return isStock(counterId) && hasMultiMarket(counterId);
    }

    /** A stock that may be listed in several markets (A+H shares): its title opens a market picker. */
    public static boolean hasMultiMarket(String counterId) {
        return isHK(getMarket(counterId)) || isAShare(counterId);
    }

    /** The square icon of a market code; a blank one for a market without icon. */
    public static int getMarketIconRes(String market) {
        if ("HK".equals(market)) {
            return R.mipmap.jf_icon_tg_square_hk;
        } else if ("US".equals(market)) {
            return R.mipmap.jf_icon_tg_square_us;
        } else if ("CN".equals(market) || "SH".equals(market) || "SZ".equals(market)) {
            return R.mipmap.jf_icon_tg_square_cn;
        } else if ("SG".equals(market)) {
            return R.mipmap.jf_icon_tg_square_sg;
        }
        return android.R.color.transparent;
    }

    /** A number rounded half-up to decimals, written plainly. */
    public static String formatDecimal(double value, int decimals) {
        return formatDecimal(BigDecimal.valueOf(value).toPlainString(), decimals);
    }

    /** Quotes the member sees as "Lite" (its market is in the server's "lite_markets" list). */
    public static boolean isLiteStock(String counterId) {
        return ConfigManager2.getInstance().getList("lite_markets").contains(getMarket(counterId));
    }

    /** A stock preparing to list (template 12, as resolveTpl gives it). */
    public static boolean isPreparing(String counterId) {
        com.melritec.common.global.entity.Stock stock = QuoteDataCenter.getInstance().getStock(counterId);
        return stock != null && "12".equals(stock.tpl);
    }

    /** Quotes no page refreshes by hand (the counter type is in the server's "no_refresh_types" list). */
    public static boolean isNoRefreshStock(String counterId) {
        return ConfigManager2.getInstance().getList("no_refresh_types").contains(getType(counterId));
    }

    /** The market is closed in this trade status (the server's "closed_trade_statuses" list). */
    public static boolean isClosed(int tradeStatus) {
        return ConfigManager2.getInstance().getList("closed_trade_statuses").contains(String.valueOf(tradeStatus));
    }

    public static void setLiteLabelStyle(android.widget.TextView view, String text) {
        setLabelStyle(view, text, R.color.common_color_new_brand);
    }

    public static void setNaLabelStyle(android.widget.TextView view, String text) {
        setLabelStyle(view, text, R.color.text_color_3);
    }

    /** A small label: white text on a rounded patch of the colour. */
    private static void setLabelStyle(android.widget.TextView view, String text, int colorRes) {
        android.graphics.drawable.GradientDrawable patch = new android.graphics.drawable.GradientDrawable();
        patch.setColor(androidx.core.content.ContextCompat.getColor(view.getContext(), colorRes));
        patch.setCornerRadius(2 * view.getResources().getDisplayMetrics().density);
        view.setBackground(patch);
        view.setTextColor(android.graphics.Color.WHITE);
        view.setText(text);
    }

    /** A typed number cut (not rounded) to decimals: "1.239", 2 -> "1.23"; text without a dot as it is. */
    public static String limitDecimalStr(String value, int decimals) {
        int dot = value == null ? -1 : value.indexOf('.');
        if (dot < 0 || value.length() - dot - 1 <= decimals) {
            return value;
        }
        return value.substring(0, decimals > 0 ? dot + 1 + decimals : dot);
    }

    /** The market takes sell orders of odd lots (below one board lot): HK and the A-share markets. */
    public static boolean canSellOddLot(String counterId) {
        return isHK(getMarket(counterId)) || isAShare(counterId);
    }

    /** An order price may follow the quote: stocks of markets with a live order book (HK, US, SH, SZ), no funds or indexes. */
    public static boolean isTraceSupported(String counterId) {
        String market = getMarket(counterId);
        return (isHK(market) || isUSMarket(market) || isAShare(counterId)) && !isFund(counterId) && !isIndex(counterId);
    }

    /** Markets where the server may switch price following off (ConfigManager.isTraceDisabled): the A-share markets. */
    public static boolean isTraceRestricted(String counterId) {
        return isAShare(counterId);
    }

    /** Mainland markets: CN, SH, SZ. */
    public static boolean isCNMarket(String market) {
        return "CN".equals(market) || "SH".equals(market) || "SZ".equals(market);
    }

    public static boolean isSGMarket(String market) {
        return "SG".equals(market);
    }

    /** Markets (a code or a counter's) whose order book is the best bid/offer alone: US. */
    public static boolean isBboMarket(String marketOrCounterId) {
        return isUSMarket(marketOrCounterId != null && marketOrCounterId.contains("/") ? getMarket(marketOrCounterId) : marketOrCounterId);
    }

    /** Depth rows of the market carry BBO counts (server list "bbo_markets"). */
    public static boolean hasBbo(String market) {
        return ConfigManager2.getInstance().getList("bbo_markets").contains(market);
    }

    /** The market quotes special (odd-lot / auction) depth levels (server list "special_quote_markets"). */
    public static boolean hasSpecialQuote(String market) {
        return ConfigManager2.getInstance().getList("special_quote_markets").contains(market);
    }

    /** Depth rows of the market are numbered price levels (server list "price_level_markets"). */
    public static boolean hasPriceLevel(String market) {
        return ConfigManager2.getInstance().getList("price_level_markets").contains(market);
    }

    /** Rows show a US ticker as it is; other codes in their display form (getDisplayCode). */
    public static boolean isShowCode(String counterId) {
        return isUsStock(counterId);
    }

    /** The picture of counterId's stock, on the static host ("" without an id). */
    public static String getStockIconUrl(String counterId) {
        return TextUtils.isEmpty(counterId) ? "" : com.melritec.common.global.constant.ApiConstant.STATIC_URL_GLOBAL + "/stock_icons/" + counterId + ".png";
    }

    /** The code with its market: "700.HK". */
    public static String getDisplayCode(String counterId) {
        return getCode(counterId) + "." + getMarket(counterId);
    }

    /** A counter id from a display code ("700.HK" -> "ST/HK/700"); a counter id or other text as it is. */
    public static String formatCounterId(String counterId) {
        if (counterId == null || isValidCounterId(counterId)) {
            return counterId;
        }
        int dot = counterId.lastIndexOf('.');
        return dot > 0 && dot < counterId.length() - 1
                ? "ST/" + counterId.substring(dot + 1).toUpperCase(Locale.US) + "/" + counterId.substring(0, dot)
                : counterId;
    }

    /** The colour a display code ("700.HK") is written in: the secondary text colour. */
    public static int getDisplayColor(String displayCode) {
        return androidx.core.content.ContextCompat.getColor(AppContextHolder.getContext(), R.color.text_color_2);
    }

    /** lastDone / prevClose - 1, rounded half-up to scale decimals; 0 without two prices. */
    public static double calcChangeRate(String prevClose, String lastDone, int scale) {
        try {
            BigDecimal prev = new BigDecimal(prevClose.trim());
            if (prev.signum() == 0) {
                return 0;
            }
            return new BigDecimal(lastDone.trim()).subtract(prev).divide(prev, scale, RoundingMode.HALF_UP).doubleValue();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A trade status with no normal trading (halted, suspended, delisted...: the server's "abnormal_trade_statuses" list). */
    public static boolean isAbnormalStatus(int tradeStatus) {
        return ConfigManager2.getInstance().getList("abnormal_trade_statuses").contains(String.valueOf(tradeStatus));
    }

    /** US stocks quote pre- and post-market prices. */
    public static boolean supportsExtendedHours(String counterId) {
        return isUsStock(counterId) && "ST".equals(getType(counterId));
    }

    /** Counters traded one by one, without board lots (US stocks, option contracts): an order starts at quantity 1. */
    public static boolean isUnitQtyCounter(String counterId) {
        return isUsStock(counterId) || isOption(counterId);
    }

    /** The decimals a price text shows ("12.340" -> 3); 0 for none or no number. */
    public static int getDecimalCount(String price) {
        int dot = price == null ? -1 : price.trim().indexOf('.');
        return dot < 0 || !NumberUtils2.isNumber(price) ? 0 : price.trim().length() - dot - 1;
    }

    /** A company with no listing: no counter, or an unlisted company's counter (type "UN", e.g. UN/CN/ACME). */
    public static boolean isUnlisted(String counterId) {
        return TextUtils.isEmpty(counterId) || "UN".equals(getType(counterId));
    }

    /** The counter's quote may be shown: not when its market is in the server's "no_quote_markets" list. */
    public static boolean isShowPrice(String counterId) {
        return !ConfigManager2.getInstance().getList("no_quote_markets").contains(getMarket(counterId));
    }

    /** A counter whose amounts carry no unit (indexes). */
    public static boolean isUnitless(String counterId) {
        return isIndex(counterId);
    }

    /** A counter no trade panel takes (indexes). */
    public static boolean isTradeUnsupported(String counterId) {
        return isIndex(counterId);
    }

    /** A counter whose quote may not be refreshed by hand: its market is in the server's "refresh_restricted_markets". */
    public static boolean isRefreshRestricted(String counterId) {
        return ConfigManager2.getInstance().getList("refresh_restricted_markets").contains(getMarket(counterId));
    }

    /**
     * A market-time push for the counter's market: QuoteDataCenter keeps the market's status from the
     * same push (its market-time listeners), so the counter's status is read from there.
     */
    public static void updateMarketStatus(String market, String counterId) {
    }

    /** A counter whose live trading room has no chat: one that can't be traded. */
    public static boolean isLiveChatDisabled(String counterId) {
        return isTradeUnsupported(counterId);
    }

    /** A counter analysts don't rate (no institutional grades): anything but a stock (type ST). */
    public static boolean isGradeUnsupported(String counterId) {
        return !"ST".equals(getType(counterId));
    }

    /** A fund counter (type FD). */
    public static boolean isFund(String counterId) {
        return "FD".equals(getType(counterId));
    }

    /** The market as quote notices name it: the mainland exchanges (SH, SZ) are CN. */
    public static String getNotifyMarket(String market) {
        return "SH".equals(market) || "SZ".equals(market) ? "CN" : market;
    }

    /** The display name of a market code ("HK") or of a counter id's market; an unknown code as it is. */
    public static String getMarketName(String market) {
        String code = market != null && market.contains("/") ? getMarket(market) : market;
        int name;
        if ("HK".equals(code)) {
            name = R.string.quote_market_name_hk;
        } else if ("US".equals(code)) {
            name = R.string.quote_market_name_us;
        } else if ("CN".equals(code) || "SH".equals(code) || "SZ".equals(code)) {
            name = R.string.quote_market_name_cn;
        } else if ("SG".equals(code)) {
            name = R.string.quote_market_name_sg;
        } else {
            return code == null ? "" : code;
        }
        return AppContextHolder.getContext().getString(name);
    }

    /** A typed number rounded half-up to decimals, written plainly ("12.345", 2 -> "12.35"); other text unchanged. */
    public static String formatDecimal(String value, int decimals) {
        try {
            return new BigDecimal(value.trim()).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return value;
        }
    }

    public static boolean isUsStock(String counterId) {
        return "US".equals(getMarket(counterId));
    }

    public static boolean isUSMarket(String market) {
        return "US".equalsIgnoreCase(market);
    }

    public static boolean isHkStock(String counterId) {
        return "HK".equals(getMarket(counterId));
    }

    public static boolean isSgStock(String counterId) {
        return "SG".equals(getMarket(counterId));
    }

    public static boolean isHK(String market) {
        return "HK".equalsIgnoreCase(market);
    }

    public static boolean isShCounter(String counterId) {
        return "SH".equals(getMarket(counterId));
    }

    public static boolean isSzCounter(String counterId) {
        return "SZ".equals(getMarket(counterId));
    }

    /** The short tag of a market code ("HK") or of a counter id's market, as market labels show it. */
    public static String getMarketLabel(String market) {
        String code = market != null && market.contains("/") ? getMarket(market) : market;
        return code == null ? "" : code.toUpperCase(Locale.US);
    }

    /** Minutes of a market's regular session (getDefaultMinuteCount); day and session unused. */
    public static int getTradeMinutes(int day, String market, int session) {
        return getDefaultMinuteCount(market, false);
    }

    private static String signed(double value, int decimals) {
        String text = String.format(Locale.US, "%." + Math.max(0, decimals) + "f", value);
        return value > 0 ? "+" + text : text;
    }

    /** The decimals a price is quoted to ("412.40" has 2, "--" or null 0). */
    public static int getPriceScale(String price) {
        if (price == null || !price.matches("-?\\d+(\\.\\d+)?")) {
            return 0;
        }
        int dot = price.indexOf('.');
        return dot < 0 ? 0 : price.length() - dot - 1;
    }

    /** A price change with its sign, e.g. "+1.25". */
    public static String formatChange(double change, int decimals) {
        return signed(change, decimals);
    }

    public static String formatChange(String change, int decimals) {
        return TextUtils.isEmpty(change) ? "--" : signed(NumberUtils2.parseDouble(change), decimals);
    }

    /** lastDone less prevClose (0 for a price that is not a number). */
    public static double calcChange(String prevClose, String lastDone) {
        try {
            return new java.math.BigDecimal(lastDone.trim()).subtract(new java.math.BigDecimal(prevClose.trim())).doubleValue();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A change with its sign, to the price's usual 3 decimals. */
    public static String formatChange(double change) {
        return formatChange(change, 3);
    }

    /** Whether a counter is an option (a mainland exchange's or a US one), the counters whose page opens from a call. */
    public static boolean isCHEOrUsSuoOption(String counterId) {
        return isOption(counterId);
    }

    /** Prices of US stocks show 2 decimals, others 3. */
    public static boolean useTwoDecimalPlaces(String counterId) {
        return isUsStock(counterId);
    }

    /** A change rate given as a fraction (0.0123), shown as a signed percent: "+1.23%". */
    /** A change in the quote's format, signed ("+0.50"). */
    public static String formatChangeAmount(double change, DecimalFormat format) {
        return (change > 0 ? "+" : "") + format.format(change);
    }

    public static String formatChangeRate(double rate) {
        return signed(rate * 100, 2) + "%";
    }

    public static String formatChangeRate(String rate) {
        return TextUtils.isEmpty(rate) ? "--" : formatChangeRate(NumberUtils2.parseDouble(rate));
    }

    /** A fraction as a percent without sign: 0.0123 -> "1.23%". */
    public static String formatRate(double rate) {
        return String.format(Locale.US, "%.2f%%", rate * 100);
    }

    public static String formatRate(String rate) {
        return TextUtils.isEmpty(rate) ? "--" : formatRate(NumberUtils2.parseDouble(rate));
    }

    public static String formatPercent(String rate) {
        return formatRate(rate);
    }

    /** A fraction as a percent (an option's implied volatility): 0.2534 -> "25.34%". */
    public static String formatPercent(double rate) {
        return formatRate(rate);
    }

    private static boolean groupNamed(String name, String key, String zh) {
        return name != null && (key.equalsIgnoreCase(name.trim()) || zh.equals(name.trim()));
    }

    public static boolean isAllGroup(String name) {
        return groupNamed(name, "all", "全部");
    }

    public static boolean isHoldingGroup(String name) {
        return groupNamed(name, "holding", "持仓");
    }

    public static boolean isOptionsGroup(String name) {
        return groupNamed(name, "options", "期权");
    }

    public static boolean isUsGroup(String name) {
        return groupNamed(name, "us", "美股");
    }

    public static boolean isFundGroup(String name) {
        return groupNamed(name, "fund", "基金");
    }

    /** The groups the app keeps itself. */
    public static boolean isSpecialGroupName(String name) {
        return isAllGroup(name) || isHoldingGroup(name) || isOptionsGroup(name) || isUsGroup(name) || isFundGroup(name);
    }

    /** The market is in its pre-open auction (the server's "pre_open_trade_statuses" list). */
    public static boolean isPreOpenStatus(int tradeStatus) {
        return ConfigManager2.getInstance().getList("pre_open_trade_statuses").contains(String.valueOf(tradeStatus));
    }

    /** Counters drawn in the variant (virtual-asset) colours: those of the virtual-asset markets. */
    public static boolean isVariantStyle(String counterId) {
        return isVirtualAsset(getMarket(counterId));
    }

    public static void setMarketTag(android.widget.TextView view, String market) {
        setMarketTag(view, market, 10f);
    }

    /** A row's market tag: the market code as a small label of sizeSp; gone without a market. */
    public static void setMarketTag(android.widget.TextView view, String market, float sizeSp) {
        if (view == null) {
            return;
        }
        view.setVisibility(TextUtils.isEmpty(market) ? android.view.View.GONE : android.view.View.VISIBLE);
        view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, sizeSp);
        setLabelStyle(view, market, R.color.text_color_3);
    }

    /** Markets whose codes need the wide code column: the mainland markets (six-digit codes). */
    public static boolean isWideCodeMarket(String market) {
        return isCNMarket(market);
    }

    /** The trade status holds the change at zero (halted, suspended...: no price flash). */
    public static boolean isPlEvenZero(int tradeStatus) {
        return isAbnormalStatus(tradeStatus);
    }

    /** The market is not trading yet in this status: closed or in its pre-open auction. */
    public static boolean isNotOpen(int tradeStatus) {
        return isClosed(tradeStatus) || isPreOpenStatus(tradeStatus);
    }

    /** A push for this chart type carries nothing to merge: a type the page does not draw (negative). */
    public static boolean isNoPushType(int klineType) {
        return klineType < 0;
    }

    public static boolean isHalted(int tradeStatus) {
        return isAbnormalStatus(tradeStatus);
    }

    /** No order book moves while the counter is halted (its depth is not subscribed). */
    public static boolean isDepthPaused(int tradeStatus) {
        return isHalted(tradeStatus);
    }

    /** US trading after the regular session: post-market or overnight. */
    public static boolean isAfterHours(int tradeStatus) {
        return isPostMarket(tradeStatus) || isOvernight(tradeStatus);
    }

    /** A market whose own clock the app knows (US, HK, A-shares, SG): its times are shown in that market's time zone. */
    public static boolean useMarketTimeZone(String market) {
        return isUSMarket(market) || isHK(market) || isCNMarket(market) || isSGMarket(market);
    }

    /** Minutes of the market's regular session (the width of a minute chart); a halted counter keeps the whole session. */
    public static int getDefaultMinuteCount(String market, boolean halted) {
        if (isHK(market)) {
            return 330;
        } else if (isCNMarket(market)) {
            return 240;
        } else if (isSGMarket(market)) {
            return 420;
        }
        return 390;
    }

    /** The market trades now: the regular session (202) or a US extended session. */
    public static boolean isTradingStatus(int tradeStatus) {
        return tradeStatus == 202 || isUsTradingStatus(tradeStatus);
    }

    public static boolean isTrading(int tradeStatus) {
        return isTradingStatus(tradeStatus);
    }

    /** The counter has an order book to show: stocks and derivatives of markets with live depth (HK, US, SH, SZ, SG), no funds or indexes. */
    public static boolean isDepthSupported(String counterId) {
        String market = getMarket(counterId);
        return (isHK(market) || isUSMarket(market) || isAShare(counterId) || isSGMarket(market)) && !isFund(counterId) && !isIndex(counterId);
    }

    /** The stock page shows no order book card for the counter's market (server list "no_order_book_card_markets"). */
    public static boolean isOrderBookCardUnsupported(String counterId) {
        return ConfigManager2.getInstance().getList("no_order_book_card_markets").contains(getMarket(counterId));
    }

    /** A market clear empties the counter's order book (server list "clear_book_markets"). */
    public static boolean needClearOnMarketClear(String counterId) {
        return ConfigManager2.getInstance().getList("clear_book_markets").contains(getMarket(counterId));
    }

    /** A stock counter (type ST). */
    public static boolean isStock(String counterId) {
        return "ST".equals(getType(counterId));
    }

    /** An ETF counter (type ETF). */
    public static boolean isEtf(String counterId) {
        return "ETF".equals(getType(counterId));
    }

    /** Turnover is taken on the counter's total shares, not its float: ETFs, whose units all circulate. */
    public static boolean usesTotalShares(String counterId) {
        return isEtf(counterId);
    }

    /** The stock page's fund flow module shows no tabs for the counter's market (server list "hide_flow_tabs_markets"). */
    public static boolean shouldHideFlowTabs(String counterId) {
        return ConfigManager2.getInstance().getList("hide_flow_tabs_markets").contains(getMarket(counterId));
    }

    /** The market has daily limit-up/limit-down prices: the A-share markets. */
    public static boolean hasPriceLimit(String counterId) {
        return isAShare(counterId);
    }

    /** The counter belongs to the market (a market code such as "US"). */
    public static boolean isSameMarket(String market, String counterId) {
        return market != null && market.equalsIgnoreCase(getMarket(counterId));
    }

    /** Both name the same counter (counter ids compare without case). */
    public static boolean isSameCounter(String counterId, String other) {
        return counterId != null && counterId.equalsIgnoreCase(other);
    }

    /** The quote source is a span source (server list "span_quote_srcs"). */
    public static boolean isSpanQuoteSrc(int quoteSrc) {
        return ConfigManager2.getInstance().getList("span_quote_srcs").contains(String.valueOf(quoteSrc));
    }

    /** The quote source is realtime (server list "realtime_quote_srcs"). */
    public static boolean isRealtimeQuoteSrc(int quoteSrc) {
        return ConfigManager2.getInstance().getList("realtime_quote_srcs").contains(String.valueOf(quoteSrc));
    }

    /** The market's depth pushes change single levels (server list "incremental_depth_markets"). */
    public static boolean isIncrementalDepthMarket(String market) {
        return ConfigManager2.getInstance().getList("incremental_depth_markets").contains(market);
    }

    /** The market's depth pushes carry levels by number (server list "level_depth_markets"). */
    public static boolean isLevelDepthMarket(String market) {
        return ConfigManager2.getInstance().getList("level_depth_markets").contains(market);
    }

    /** Depth pushes without levels are dropped for the counter's market (server list "skip_empty_depth_markets"). */
    public static boolean shouldSkipEmptyDepth(String counterId) {
        return ConfigManager2.getInstance().getList("skip_empty_depth_markets").contains(getMarket(counterId));
    }

    /** The counter's depth is subscribed whatever the depth push switch says (server list "always_depth_markets"). */
    public static boolean alwaysSubscribeDepth(String counterId) {
        return ConfigManager2.getInstance().getList("always_depth_markets").contains(getMarket(counterId));
    }

    /** Depth choices of the counter's market are tracked under the other page (server list "alt_depth_track_markets"). */
    public static boolean useAltDepthTracking(String counterId) {
        return ConfigManager2.getInstance().getList("alt_depth_track_markets").contains(getMarket(counterId));
    }

    /** The market is closed in this trade status (a status text, as quotes carry it). */
    public static boolean isClosingStatus(String tradeStatus) {
        return isClosed(NumberUtils2.toInt(tradeStatus));
    }

    /** Neither the regular session nor a US extended session trades in this status. */
    public static boolean isNotTrading(String tradeStatus) {
        return !isTradingStatus(NumberUtils2.toInt(tradeStatus));
    }

    /** The decimals to show the counter's price with: the price's own, at least 2 (3 below 1 in HK). */
    public static int getPriceDecimals(String counterId, String price) {
        int min = isHkStock(counterId) && NumberUtils2.toDouble(price) < 1 ? 3 : 2;
        return Math.max(min, getDecimalCount(price));
    }

    /** The live room's names of isHkStock, isAShare and isOvernight. */
    public static boolean isHKStock(String counterId) {
        return isHkStock(counterId);
    }

    public static boolean isCNStock(String counterId) {
        return isAShare(counterId);
    }

    public static boolean isOvernightStatus(int tradeStatus) {
        return isOvernight(tradeStatus);
    }

    /** Markets whose order book has one level only (the server's "single_depth_markets" list). */
    public static boolean isSingleDepthMarket(String counterId) {
        return ConfigManager2.getInstance().getList("single_depth_markets").contains(getMarket(counterId));
    }

    /** Trade statuses in which the order book shows whatever the quote level (the server's "full_depth_trade_status" list). */
    public static boolean isFullDepthStatus(int tradeStatus) {
        return ConfigManager2.getInstance().getList("full_depth_trade_status").contains(String.valueOf(tradeStatus));
    }

    /** An index has no trades of its own to list. */
    public static boolean isTransactionHidden(String counterId) {
        return isIndex(counterId);
    }

    /** The chart engine's status of a quote trade status: 1 while trading (the last bar still moves), else 0. */
    public static int toTradeStatus(int tradeStatus) {
        return isTradingStatus(tradeStatus) ? 1 : 0;
    }

    /** The hours the market's clock is ahead of UTC now, for a chart's times (type and trade status keep the market's zone). */
    public static int getTimeZone(int type, String market, String tradeStatus) {
        String zone = isHK(market) ? "Asia/Hong_Kong" : isCNMarket(market) ? "Asia/Shanghai"
                : isSGMarket(market) ? "Asia/Singapore" : "America/New_York";
        return java.util.TimeZone.getTimeZone(zone).getOffset(System.currentTimeMillis()) / 3_600_000;
    }

    /** The colour a currency's tag is drawn in (USD blue, HKD red, CNY/CNH orange, others grey). */
    public static int getCurrencyColor(String currency) {
        if ("USD".equals(currency)) {
            return 0xFF1E6FFF;
        } else if ("HKD".equals(currency)) {
            return 0xFFE5484D;
        } else if ("CNY".equals(currency) || "CNH".equals(currency)) {
            return 0xFFFF8A00;
        }
        return 0xFF999999;
    }

    /** A clear rectangle with corners of radius dp; the caller sets its stroke. */
    public static android.graphics.drawable.GradientDrawable createStrokeDrawable(android.content.Context context, float radius) {
        android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable();
        drawable.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius * context.getResources().getDisplayMetrics().density);
        drawable.setColor(android.graphics.Color.TRANSPARENT);
        return drawable;
    }

    /** A counter whose trades have no buy or sell side (indexes): its trades list stands alone, without statistics. */
    public static boolean isSpecialCounter(String counterId) {
        return isIndex(counterId);
    }

    /** Order book types that show no levels (server list "no_depth_book_types"). */
    public static boolean isNoDepthType(int bookType) {
        return ConfigManager2.getInstance().getList("no_depth_book_types").contains(String.valueOf(bookType));
    }

    /** Order book types with the full depth, subscribed even with basic quotes (server list "full_depth_book_types"). */
    public static boolean isFullDepthType(int bookType) {
        return ConfigManager2.getInstance().getList("full_depth_book_types").contains(String.valueOf(bookType));
    }

    /** Counters without trades statistics by side: indexes and option contracts. */
    public static boolean isStatisticsUnsupported(String counterId) {
        return isIndex(counterId) || isOption(counterId);
    }

    /** A trade status under which the day has no trades to count (an abnormal one: halted, suspended...). */
    public static boolean shouldClearStatistics(int tradeStatus) {
        return isAbnormalStatus(tradeStatus);
    }

    /** Shows the square icon of a market at the start of a label, sizeDp on a side; none for a market without icon. */
    public static void loadMarketIcon(android.widget.TextView view, String market, float sizeDp) {
        if (view == null) {
            return;
        }
        int res = getMarketIconRes(market);
        android.graphics.drawable.Drawable icon = res == android.R.color.transparent ? null : view.getContext().getDrawable(res);
        if (icon != null) {
            int size = Math.round(sizeDp * view.getResources().getDisplayMetrics().density);
            icon.setBounds(0, 0, size, size);
        }
        view.setCompoundDrawables(icon, null, null, null);
    }

    /** The colour of a market's tag, by its code or its name (getMarketName); grey for another market. */
    public static int getMarketColor(String market) {
        if ("HK".equals(market) || getMarketName("HK").equals(market)) {
            return 0xFFE8503A;
        } else if ("US".equals(market) || getMarketName("US").equals(market)) {
            return 0xFF2F7BF6;
        } else if ("CN".equals(market) || "SH".equals(market) || "SZ".equals(market) || getMarketName("CN").equals(market)) {
            return 0xFFF29D38;
        } else if ("SG".equals(market) || getMarketName("SG").equals(market)) {
            return 0xFF2BB673;
        }
        return 0xFF8A8F99;
    }

    /** The US extended sessions as the pre/after-hours chart names them: pre-market, post-market. */
    public static boolean isBeforeSession(int tradeStatus) {
        return isPreMarket(tradeStatus);
    }

    public static boolean isAfterSession(int tradeStatus) {
        return isPostMarket(tradeStatus);
    }

    /** getPrevClose of a trade status as the quote carries it (text): the base of the session's change. */
    public static String getDisplayPrice(String tradeStatus, String pretradeClose, String lastDone) {
        return getPrevClose(NumberUtils2.toInt(tradeStatus), pretradeClose, lastDone);
    }

    /** getPrevClose as a number: the base of a pre/after-hours minute's change. */
    public static float getUsBeforeAfterPriceBase(int tradeStatus, String pretradeClose, String lastDone) {
        return NumberUtils2.toFloat(getPrevClose(tradeStatus, pretradeClose, lastDone));
    }

    /** A counter whose market the server lists in "quick_deal_markets": a trade on it opens the quick order board whatever the member's setting. */
    public static boolean isQuickDealSupported(String counterId) {
        return !TextUtils.isEmpty(counterId) && ConfigManager2.getInstance().getList("quick_deal_markets").contains(getMarket(counterId));
    }

    /** A price as plain text ("1.0E-4" -> "0.0001"), its decimals kept; blank or no number: "0". */
    public static String normalizePrice(String price) {
        try {
            return new BigDecimal(price.trim()).toPlainString();
        } catch (RuntimeException e) {
            return "0";
        }
    }

    /** The counter's name from its kept quote (detail, else list row); its code when none is kept. */
    public static String getStockName(String counterId) {
        QuoteDataCenter center = QuoteDataCenter.getInstance();
        com.melritec.common.global.entity.StockDetail detail = center.getStockDetail(counterId);
        if (detail != null && !TextUtils.isEmpty(detail.getStock_name())) {
            return detail.getStock_name();
        }
        com.melritec.common.global.entity.Stock stock = center.getStock(counterId);
        if (stock != null && !TextUtils.isEmpty(stock.getName())) {
            return stock.getName();
        }
        return getCode(counterId);
    }

    /** formatChangeAmount: a change in the quote's format, signed. */
    public static String formatChange(double change, DecimalFormat format) {
        return formatChangeAmount(change, format);
    }

    /** A counter id from a symbol ("700.HK" is ST/HK/700); a counter id is given back as it is. */
    public static String toCounterId(String symbol) {
        if (symbol == null || symbol.contains("/") || !symbol.contains(".")) {
            return symbol;
        }
        int dot = symbol.lastIndexOf('.');
        return "ST/" + symbol.substring(dot + 1).toUpperCase() + "/" + symbol.substring(0, dot);
    }

    /** The currency a counter trades in (getCurrencyByCounterId). */
    public static String getCurrency(String counterId) {
        return getCurrencyByCounterId(counterId);
    }

    /** A counter that waits for its first trade on its listing day (trade status 1005): a US one, as the chart masks for that status. */
    public static boolean isEligibleCounter(String counterId) {
        return isUsStock(counterId);
    }

    /**
     * Readies a server row for quotes: a row named by market and code (or by a display code such as
     * "700.HK") gets its counter id, then initStock fills it from the quote centre.
     */
    public static void prepareStock(com.melritec.common.global.entity.Stock stock) {
        if (stock == null) {
            return;
        }
        if (TextUtils.isEmpty(stock.counter_id) && !TextUtils.isEmpty(stock.code) && !TextUtils.isEmpty(stock.market)) {
            stock.counter_id = formatCounterId(stock.code + "." + stock.market);
        } else {
            stock.counter_id = formatCounterId(stock.counter_id);
        }
        initStock(stock);
    }

    /** A list row shows the trade status in place of its change (the server's "status_text_trade_statuses" list). */
    public static boolean isShowStatusText(int tradeStatus) {
        return ConfigManager2.getInstance().getList("status_text_trade_statuses").contains(String.valueOf(tradeStatus));
    }

    /** Counters that expire (options and warrants): status 1007 shows them as expired. */
    public static boolean isExpirable(String counterId) {
        return isOption(counterId) || isWarrant(counterId);
    }

    /** A counter as the order confirmation names it: its name (the kept quote's when none is given), then its code. */
    public static String getStockDisplayName(String counterId, String name) {
        String shown = TextUtils.isEmpty(name) ? getStockName(counterId) : name;
        String code = getCode(counterId);
        return TextUtils.isEmpty(code) || code.equals(shown) ? shown : shown + " " + code;
    }

    /** An option listed in the UK (its market "UK"; the currencies are the quote's and the trade's). */
    public static boolean isUkOption(String counterId, String currency, String tradeCurrency) {
        return isOption(counterId) && "UK".equals(getMarket(counterId));
    }

    /** The type part of a counter id ("IX" for "IX/HK/HSI", "BK" for a board); "" for none. */
    public static String getCodeType(String counterId) {
        if (counterId == null || !counterId.contains("/")) {
            return "";
        }
        return counterId.substring(0, counterId.indexOf('/'));
    }

    /** The counter's turnover ratio is shown per ten thousand shares: its market is in the server list "turnover_ten_thousand_markets". */
    public static boolean isTurnoverInTenThousands(String counterId) {
        return ConfigManager2.getInstance().getList("turnover_ten_thousand_markets").contains(getMarket(counterId));
    }

    /** A counter shown by its name alone, with no code before it (no code in its id). */
    public static boolean hasNoNamePrefix(String counterId) {
        return TextUtils.isEmpty(getCode(counterId));
    }

    /** What the landscape header writes before a counter's name: its code ("AAPL", "700"). */
    public static String getNamePrefix(String counterId) {
        return getCode(counterId);
    }

    /** The counter's market is in a regular trading session at [millis] (epoch milliseconds). */
    public static boolean isMarketOpen(long millis, String counterId) {
        return com.melritec.android.mdmarket.export.util.DateTimeUtils.isMarketTrading(getMarket(counterId), millis);
    }
}
