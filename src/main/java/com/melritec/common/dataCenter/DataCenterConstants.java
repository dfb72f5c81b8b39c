/*
 * Holds shared string codes and int constants for regions, markets, currencies, placeholders,
 * flags, levels, profit and loss model keys and fund record types, plus fixed-order key lists
 * built from those keys. Nested interfaces group page routes, UI keys, value codes and a report
 * date key, and their fields are implicitly public static final. Only syncEnabled and lastSyncTime
 * are not final, so there is one changeable copy of each for the whole process that any class can
 * read and set.
 */
package com.melritec.common.dataCenter;

import java.util.Arrays;
import java.util.List;

public class DataCenterConstants {
    // 常用缩略字定义
    // 股票区域
    public static final String regionAll = "ALL";
    public static final String regionUs = "US";
    public static final String regionHk = "HK";
    public static final String regionCn = "CN";
    public static final String regionSingapore = "SG";
    public static final String regionJapan = "JP";
    public static final String regionUk = "UK";
    public static final String regionGermany = "DE";
    public static final String regionAustralia = "AU";
    public static final String regionVahk = "VAHK";
    //交易市场
    public static final String marketAll = "ALL";
    public static final String marketMainland = "MAINLAND";
    public static final String marketHongKong = "HONGKONG";
    public static final String marketAbroad = "ABROAD";
    //币种
    public static final String currencyAll = "ALL";
    public static final String currencyUsd = "USD";
    public static final String currencyHkd = "HKD";
    public static final String currencyCny = "CNY";
    public static final String currencyCnh = "CNH";
    public static final String currencySgd = "SGD";
    public static final String currencyJpy = "JPY";
    public static final String currencyGbp = "GBP";
    public static final String currencyGbx = "GBX";
    public static final String currencyEur = "EUR";
    public static final String currencyAud = "AUD";
    public static final String currencyCad = "CAD";
    public static final String currencyMyr = "MYR";

    //占位值
    public static final String placeholderDash = "--";
    /**
     * Kept as text with two decimals, so a string comparison against "0" or "0.0" will not match
     * it.
     */
    public static final String zeroPrice = "0.00";
    //条件标志
    public static final int flagFalse = 0;
    public static final int flagTrue = 1;
    //位移
    public static final int indexInvalid = -1;
    //档位
    public static final int levelZero = 0;
    public static final int levelOne = 1;
    public static final int levelTwo = 2;
    public static final int levelThree = 3;
    public static final int levelFour = 4;

    // 盈亏模型主要内容
    public static final String keyStockHold = "stock_hold";
    public static final String keyOptionHold = "option_hold";
    public static final String keyNameCode = "name_code";
    public static final String keyMarketQuantity = "market_quantity";
    public static final String keyTodayIncome = "today_income";
    public static final String keyFloatIncome = "float_income";
    public static final String keyPriceCost = "price_cost";
    public static final String keyHoldRatio = "hold_ratio";
    public static final String keyImpliedVolatility = "implied_volatility";
    public static final String keyRemainingDays = "remaining_days";
    public static final String keyWealthLog = "wealth_log";
    public static final String keyDelta = "delta";
    public static final String keyTheta = "theta";
    public static final String keyGamma = "gamma";
    public static final String keyVega = "vega";
    public static final String keyRho = "rho";
    public static final String keyPremium = "premium";
    public static final String keyTimeValue = "time_value";
    public static final String keyIntrinsicValue = "intrinsic_value";
    public static final String keyOpenInterest = "open_interest";

    // 常用 List 数组
    public static final List<String> summaryKeys = Arrays.asList(
            DataCenterConstants.keyMarketQuantity, DataCenterConstants.keyPriceCost,
            DataCenterConstants.keyTodayIncome, DataCenterConstants.keyFloatIncome,
            DataCenterConstants.keyHoldRatio);
    /**
     * Holds the same five keys in the same order as summaryKeys but is a separate list object, so
     * equals on the two is true while == is false.
     */
    public static final List<String> compactKeys = Arrays.asList(
            DataCenterConstants.keyMarketQuantity, DataCenterConstants.keyPriceCost,
            DataCenterConstants.keyTodayIncome, DataCenterConstants.keyFloatIncome,
            DataCenterConstants.keyHoldRatio);
    /**
     * Seventeen keys: name and quantity first, then option metrics such as the Greeks, premium and
     * open interest, then the four cost and income keys. stock_hold, option_hold and wealth_log
     * are not included.
     */
    public static final List<String> detailKeys = Arrays.asList(
            DataCenterConstants.keyNameCode, DataCenterConstants.keyMarketQuantity, DataCenterConstants.keyDelta,
            DataCenterConstants.keyImpliedVolatility, DataCenterConstants.keyTheta, DataCenterConstants.keyRemainingDays,
            DataCenterConstants.keyGamma, DataCenterConstants.keyVega, DataCenterConstants.keyRho,
            DataCenterConstants.keyPremium, DataCenterConstants.keyTimeValue, DataCenterConstants.keyIntrinsicValue, DataCenterConstants.keyOpenInterest,
            DataCenterConstants.keyPriceCost, DataCenterConstants.keyTodayIncome, DataCenterConstants.keyFloatIncome,
            DataCenterConstants.keyHoldRatio);
    /**
     * Six keys. Here gamma comes before theta, while detailKeys lists theta first, so code that
     * relies on position must use the list it actually reads.
     */
    public static final List<String> greekKeys = Arrays.asList(DataCenterConstants.keyNameCode, DataCenterConstants.keyMarketQuantity, DataCenterConstants.keyDelta,
            DataCenterConstants.keyGamma, DataCenterConstants.keyTheta, DataCenterConstants.keyRemainingDays);

    //产品特性定义
    public static final long delayMillis = 600;
    public static final int maxSize = 16;
    public static final int countFour = 4;
    public static final int countTwo = 2;
    public static final int codeMinusOne = -1;
    public static final int codeZero = 0;
    public static final int codeOne = 1;
    public static final int codeTwo = 2;
    public static final int codeThree = 3;
    /**
     * Not final: these start as true and 0 when the class loads and can be changed by any caller.
     */
    public static boolean syncEnabled = true;
    public static long lastSyncTime = 0;

    /**
     * The values repeat, for example stepOne, stepOneAlt and stepOneB are all 1. A step value
     * therefore cannot tell which name produced it, and names that share a value cannot be
     * separate case labels in one switch.
     */
    public static final int stepZero = 0;
    public static final int stepOne = 1;
    public static final int stepOneAlt = 1;
    public static final int stepTwo = 2;
    public static final int stepThree = 2;
    //定义了一个常量 stepFour，其值为 3
    public static final int stepFour = 3;
    public static final int stepOneB = 1;
    public static final int stepTwoB = 2;

    //页面路由
    public interface PageRoutes {
        public static final String pageCommonRecordDetail = "lb://page/fortune/common_record/detail";
        public static final String pageChargeBillingDetail = "lb://page/fortune/charge_billing/detail";
    }

    //界面控制参数
    public interface UiKeys {
        public static final String keyUiOrder = "ui_order";
        public static final String keyUiFund = "ui_fund";
    }

    //常用值映射
    public interface ValueCodes {
        /**
         * These hold the same ints as codeZero to codeThree in the outer class, so
         * ValueCodes.valueTwo == codeTwo is true.
         */
        public static final int valueZero = 0;
        public static final int valueOne = 1;
        public static final int valueTwo = 2;
        public static final int valueThree = 3;
    }

    //日期化定义
    public interface ReportKeys {
        /**
         * The key is camel case, unlike the snake-case model keys above, and must be matched
         * exactly as written.
         */
        public static final String reportDateKey = "ReportDate";
    }

    //通用字段值
    public interface FundTypes {
        /**
         * Lowercase "all", unlike the uppercase "ALL" in the outer class. String.equals is
         * case-sensitive, so the two never match.
         */
        public static final String scopeAll = "all";
        public static final String typeDeposit = "deposit";
        public static final String typeWithdraw = "withdraw";
        public static final String typeExchange = "exchange";
        public static final String typeTransfer = "transfer";
        public static final String typeCard = "card";
        public static final String typeFundTransfer = "fund_transfer";
        public static final String typeMainSub = "main_sub";
        public static final String typeTrade = "trade";
        public static final String typeCondition = "condition";
        public static final String typeOrders = "orders";
        public static final String typeRecords = "records";
        public static final String typeDaily = "daily";
        public static final String typeSetting = "setting";
        public static final String typeProfit = "profit";
        public static final String typeNorthboundTransfer = "hk_cgis_northbound_transfer";
        public static final String typeCorporateAction = "corporate_action";
        public static final String typeBill = "bill";
        public static final String typeStockInvestmentPlan = "stock_investment_plan";
    }
}
