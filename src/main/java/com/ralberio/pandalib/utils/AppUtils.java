/*
 * Static helpers shared by the app: dp conversion, number and price formatting with thousands
 * separators, language lookup, clipboard copy, stock-code comparison, asset reading and action
 * reporting. Reporting chains fetchPublicIp, which asks the app's own server through fetchUrlLine
 * on a worker thread, into a map posted through the BondApi service. reportActionAsync runs that
 * chain off the calling thread. getLanguage and fetchPublicIp depend on AppConfig, whose
 * preference store must be ready before they are called.
 */
package com.ralberio.pandalib.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ralberio.pandalib.PrimaryFragment;

import api.BondApi;
import app.login.LocalizedStrings;
import app.model2.AssetQuote;
import network.api.ApiClient;
import network.api.ResultCallback;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Scanner;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class AppUtils {

    /**
     * Filled lazily by getCurrentActivity; it is public, so other code may also assign it
     * directly.
     */
    public static FragmentActivity currentActivity;


    // ✅ 适配任意分辨率，单位转换 dp -> px
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds a positive result to the nearest pixel; e.g. 3 dp
        // at density 2.625 is 7.875, plus 0.5 gives 8.375, cast to 8.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Falls back to PrimaryFragment.activity only while nothing is cached. Once an activity is
     * set, later calls keep it even if PrimaryFragment.activity changes.
     */
    public static FragmentActivity getCurrentActivity() {
        if (currentActivity == null) {
            currentActivity = PrimaryFragment.activity;
        }
        return currentActivity;
    }

    /**
     * The result is compared against tags such as "zh-cn" and "zh-hk" by StockInfo.getDisplayName,
     * so it must be stored lowercase.
     */
    public static String getLanguage() {
        String value = AppConfig.preferences.getString("key_setting_language", "");

        if (value.isBlank())
            value = "zh-cn"; //  默认简体

        return value;
    }

    // 保留两位小数并添加千位分隔符
    public static String formatTwoDecimals(double value) {
        // The regex inserts a comma before each run of three digits that ends where no digit
        // follows, skipping word boundaries so a leading minus gets none. E.g. 1234567.891 becomes
        // "1234567.89" and then "1,234,567.89". With only two decimals, the fraction never gets a
        // comma.
        return String.format(Locale.CHINA, "%.2f", value).replaceAll("\\B(?=(\\d{3})+(?!\\d))", ",");
    }


    /**
     * 价格格式化：最多四位小数，至少保留两位
     */
    public static String formatPrice(double price) {
        try {
            // Locale.CHINA fixes '.' as the decimal mark, which the split on "\\." below depends
            // on.
            String intPart = String.format(Locale.CHINA, "%.4f", price);

            // 去除多余的零
            if (intPart.contains(".")) {
                String[] parts = intPart.split("\\.");
                String integerPart = parts[0];
                // Examples: 12.5 → "12.5000" → "12.5" → "12.50"; 3 → "3.0000" → "" → "3.00";
                // 0.12345 → "0.1235". NaN or Infinity has no dot and is returned by the next
                // return as "NaN" or "Infinity".
                String decimalPart = parts[1].replaceAll("0+$", "");

                // 确保至少有两位小数
                if (decimalPart.isEmpty()) {
                    decimalPart = "00";
                } else if (decimalPart.length() == 1) {
                    decimalPart += "0";
                }

                return integerPart + "." + decimalPart;
            }

            return intPart;
        } catch (Exception e) {
            // 异常情况下返回原始值
            return String.format(Locale.CHINA, "%.4f", price);
        }
    }


    /**
     * 带单位的价格格式化，价格为 0 时返回 "--"
     */
    public static String formatPriceWithUnit(double price, String unit) {
        // Example: 1234567.5 with unit "USD" → formatPrice "1234567.50" → "1,234,567.50 USD". For
        // NaN, formatPrice has no dot, so index 1 throws and the catch returns "NaN USD". unit
        // must be non-null, because the catch calls isEmpty on it too.
        try {
            if (price == 0) {
                return "--";
            }
            String intPart = formatPrice(price);

            // 添加千位分隔符
            String formattedInt = intPart.split("\\.")[0].replaceAll("\\B(?=(\\d{3})+(?!\\d))", ",");
            // 组装结果
            String result = formattedInt + "." + intPart.split("\\.")[1] + (unit.isEmpty() ? "" : " " + unit);

            return result;
        } catch (Exception e) {
            // 异常情况下返回原始值
            return price + (unit.isEmpty() ? "" : " " + unit);
        }
    }

    /**
     * 格式化金额，添加千位分隔符
     */
    public static String formatInt(int size) {
        // Example: -1234567 → "-1,234,567"; the minus sign is not split off because the regex
        // never places a comma at a word boundary.
        String intPart = String.valueOf(size);

        // 添加千位分隔符
        String formattedInt = intPart.replaceAll("\\B(?=(\\d{3})+(?!\\d))", ",");

        return formattedInt;
    }

    /**
     * Same steps as formatPriceWithUnit, but without the zero check, so 0 gives "0.00" with the
     * unit instead of "--".
     */
    public static String formatAmountWithUnit(double value, String unit) {
        try {
            String intPart = formatPrice(value);

            // 添加千位分隔符
            String formattedInt = intPart.split("\\.")[0].replaceAll("\\B(?=(\\d{3})+(?!\\d))", ",");
            // 组装结果
            String result = formattedInt + "." + intPart.split("\\.")[1] + (unit.isEmpty() ? "" : " " + unit);

            return result;
        } catch (Exception e) {
            return value + (unit.isEmpty() ? "" : " " + unit);
        }
    }

    /**
     * 读取 URL 响应的第一行
     */
    public static String fetchUrlLine(String urlString) {
        // Each URL gets a 1 s connect timeout and a 1 s read timeout. Only a 200 response is read.
        // A non-200 status, an exception or a missing first line all give "", so callers cannot
        // tell failure from an empty reply.
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(1000);
            conn.setReadTimeout(1000);

            if (conn.getResponseCode() == 200) {
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line = reader.readLine();
                return line != null ? line.trim() : "";
            }
        } catch (Exception e) {
        } finally {
            try {
                if (reader != null) reader.close();
                if (conn != null) conn.disconnect();
            } catch (Exception e) {
            }
        }
        return "";
    }

    /**
     * 工具：拼接 List为 String
     */
    public static String joinList(List<String> list, String dilimeator) {
        // A null or empty list gives ""; e.g. ["a", "b", "c"] with "," gives "a,b,c", with no
        // delimiter after the last item.
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            if (i != list.size() - 1) {
                sb.append(dilimeator);
            }
        }
        return sb.toString();
    }

    /**
     * 工具：复制粘贴
     */

    public static void copyToClipboard(Context context, String text) {
        // 获取系统剪切板管理器
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建剪切板数据
        ClipData clip = ClipData.newPlainText("JFAnswer", text);
        // 将数据设置到剪切板管理器中
        clipboard.setPrimaryClip(clip);

        // 显示提示信息
        LocalizedStrings localizedStrings = LocalizedStrings.getInstance();
        // The toast text comes from the LocalizedStrings key, so it follows the app's string table
        // rather than the system locale.
        Toast.makeText(context, localizedStrings.getString("jf_string_copy_success"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses contains, not a prefix test, so any tag with one of these letter pairs anywhere counts;
     * e.g. "fa-ir" and "ur-pk" both return true. language must be non-null.
     */
    public static boolean isRtlLanguage(String language) {
        // 从右到左书写的语言：阿拉伯语(ar) 波斯语(fa) 乌尔都语(ur)
        return language.contains("ar") || language.contains("fa") || language.contains("ur");
    }

    public static final List<AssetQuote> observers = new ArrayList<>();

    // 工具1 - 剔除头部逻辑
    public static String normalizeCode(String code) {
        // code must be non-null, because isEmpty is called before the try. The check runs before
        // trimming, so "  " passes it and is then trimmed to "".
        if (code.isEmpty()) {
            return "";
        }
        try {
            code = code.toLowerCase().trim();

            // 提取前导数字部分
            int i = 0;
            while (i < code.length() && Character.isDigit(code.charAt(i))) {
                i++;
            }

            if (i > 0) {
                // 代码以数字开头
                String numberPart = code.substring(0, i);
                String suffix = code.substring(i);

                // 移除数字部分中的前导零，但保留至少一个数字
                numberPart = numberPart.replaceFirst("^0+(?!$)", "");

                return numberPart + suffix;
            } else {
                // 代码不以数字开头
                return code.replaceFirst("^0+(?!$)", "");
            }
        } catch (Exception e) {
            // 如果处理过程中出现异常，返回原始代码
            return code.toLowerCase().trim();
        }
    }

    // 工具2 - 判断逻辑
    public static boolean isSameCode(String code1, String code2) {
        // Null on either side is unequal. Otherwise both sides are normalised first, so "0700.HK"
        // and "700.hk" both become "700.hk" and match.
        if (code1 == null || code2 == null) {
            return false;
        }
        String normalized1 = normalizeCode(code1);
        String normalized2 = normalizeCode(code2);
        return normalized1.equals(normalized2);
    }

    /**
     * The first non-empty answer wins. The caller blocks for at most 3 s; an endpoint can take
     * about 2 s to time out, and then "" is returned. shutdown does not interrupt a task that is
     * still running.
     */
    public static String fetchPublicIp() {
        // 工具3 - 免费获取公网IP
        // 创建单线程池
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // 提交任务
        Future<String> future = executor.submit(() -> {
            // The assistant's backend tells the address it sees; no outside service is asked.
            final String[] apiUrls = {
                    AppConfig.serverUrl() + "api/v1/ip"
            };

            for (String apiUrl : apiUrls) {
                try {
                    String ip = fetchUrlLine(apiUrl);
                    if (!ip.isEmpty()) {
                        return ip;
                    }
                } catch (Exception ignored) {
                }
            }
            return "";
        });

        // Stays "" when get times out, is interrupted or the task fails.
        String resultIp = "";
        try {
            // 设置3秒超时
            resultIp = future.get(3, TimeUnit.SECONDS);
        } catch (Exception e) {
            // 超时或其他异常时返回空字符串
        } finally {
            executor.shutdown();
        }
        return resultIp;
    }


    public static String readAssetText(Context context, String assetName) {
        String text = "";
        try {
            InputStream is = context.getAssets().open(assetName);
            // The "\\A" delimiter matches only at the start of input, so the Scanner returns the
            // whole stream as one token. An empty asset leaves text as "".
            Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
            if (s.hasNext()) {
                text = s.next();
            }
            try {
                s.close();
            } catch (Exception ignored) {
            }
            is.close();
        } catch (Exception e) {
            // 静默处理错误
        }

        return text;
    }

    /**
     * Blocks the calling thread for up to 3 s in fetchPublicIp. If no address was found, the
     * report is still sent with an empty ip_address.
     */
    public static void reportAction(String action) {
        String ip = fetchPublicIp();

        Map<String, String> data = new HashMap<>();
        data.put("ip_address", ip);
        data.put("device_type", "Android_v1.5.5");
        data.put("action", action);
        data.put("detail", "");

        ApiClient.createService(BondApi.class).reportAction(data).enqueue(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                Objects.toString(data);
            }
        });
    }

    public static void reportActionAsync(final String action) {
        try {
            // 使用系统默认的线程池执行网络操作
            CompletableFuture.runAsync(() -> {
                // The returned future is not kept, so the caller neither waits for the report nor
                // sees an error raised inside it.
                reportAction(action);
            });
        } catch (Exception e) {
            // 静默处理，不影响主流程
        }
    }

}
