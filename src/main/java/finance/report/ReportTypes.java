/*
 * Shared string constants that name report types; callers match them as exact, case-sensitive
 * text.
 */
package finance.report;

public class ReportTypes {
    public static final String FINANCIAL_REPORT = "FinancialReport";
    public static final String DIVIDEND_EX_DATE = "DividendExDate";
    public static final String STOCK_SPLIT = "StockSplit";
    public static final String REVERSE_STOCK_SPLIT = "ReverseStockSplit";
    public static final String V3_TOTAL = "V3Total";
}
