package com.melritec.market.mvvm.adapter;

import com.melritec.core.multilingual.LanguageUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Share volumes of order books and broker queues: whole below the first unit, shortened with the
 * unit of the app's language above it ("1.23M", "1.23万"). precision is the number of decimals of a
 * shortened volume; 0 or less keeps two.
 */
public final class VolumeFormatter {

    private static final double[] SIZES = {1e3, 1e6, 1e9, 1e12};
    private static final String[] UNITS = {"K", "M", "B", "T"};
    private static final double[] CHINESE_SIZES = {1e4, 1e8, 1e12};
    private static final String[] SIMPLIFIED_UNITS = {"万", "亿", "万亿"};
    private static final String[] TRADITIONAL_UNITS = {"萬", "億", "萬億"};

    private VolumeFormatter() {
    }

    public static String format(long volume) {
        return format(volume, 2);
    }

    public static String format(long volume, int precision) {
        boolean chinese = LanguageUtils.isChinese();
        double[] sizes = chinese ? CHINESE_SIZES : SIZES;
        String[] units = !chinese ? UNITS : LanguageUtils.isTraditionalChinese() ? TRADITIONAL_UNITS : SIMPLIFIED_UNITS;
        long abs = Math.abs(volume);
        for (int i = sizes.length - 1; i >= 0; i--) {
            if (abs >= sizes[i]) {
                return BigDecimal.valueOf(volume / sizes[i])
                        .setScale(precision > 0 ? precision : 2, RoundingMode.HALF_UP).toPlainString() + units[i];
            }
        }
        return String.valueOf(volume);
    }
}
