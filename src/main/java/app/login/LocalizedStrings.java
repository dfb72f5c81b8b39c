/*
 * Holds UI strings for one language, loaded from a JSON asset into a map that getString reads. The
 * constructor keeps the application context, initialises AppConfig and starts a background load
 * for the language AppUtils reports; loadLanguage can start another load later. Each load picks an
 * asset folder, parses the file with Gson and swaps in a new map only when the result is
 * non-empty. Until the first load finishes, or after a failed load, getString returns the previous
 * strings or an empty string.
 */
package app.login;

import android.content.Context;

import com.google.gson.Gson;
import com.ralberio.pandalib.utils.AppConfig;
import com.ralberio.pandalib.utils.AppUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalizedStrings {
    public volatile static LocalizedStrings instance;

    public static LocalizedStrings getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must call initialize() first!");
        }
        return instance;
    }

    /**
     * Volatile so a map published by the loader thread is visible to readers. It is replaced
     * whole, not edited in place.
     */
    public volatile Map<String, String> strings = new HashMap<>();
    public final Context context;
    public LocalizedStrings(Context context) {
        this.context=context.getApplicationContext();
        AppConfig.init(context);
        String language = AppUtils.getLanguage();
        loadLanguage(language);
    }

    private void loadStrings(String lang) {
        Map<String, String> newStrings = new HashMap<>();

        // 定义语言映射表
        String languageDir;
        // zh-cn, zh-hk and the other listed codes must match exactly, any tag starting with en or
        // ar maps to that folder, and anything else falls back to en.
        if (lang.equals("zh-cn")) {
            languageDir = "zh-cn";
        } else if (lang.startsWith("en")) {
            languageDir = "en";
        } else if (lang.startsWith("ar")) {
            languageDir = "ar";
        } else if (lang.equals("zh-hk")) {
            languageDir = "zh-hk";
        } else if (lang.equals("bg")) {
            languageDir = "bg";
        } else if (lang.equals("da")) {
            languageDir = "da";
        } else if (lang.equals("de")) {
            languageDir = "de";
        } else if (lang.equals("es")) {
            languageDir = "es";
        } else if (lang.equals("fa")) {
            languageDir = "fa";
        } else if (lang.equals("fr")) {
            languageDir = "fr";
        } else if (lang.equals("hy")) {
            languageDir = "hy";
        } else if (lang.equals("id")) {
            languageDir = "id";
        } else if (lang.equals("it")) {
            languageDir = "it";
        } else if (lang.equals("kk")) {
            languageDir = "kk";
        } else if (lang.equals("ko")) {
            languageDir = "ko";
        } else if (lang.equals("lo")) {
            languageDir = "lo";
        } else if (lang.equals("ms")) {
            languageDir = "ms";
        } else if (lang.equals("my")) {
            languageDir = "my";
        } else if (lang.equals("no")) {
            languageDir = "no";
        } else if (lang.equals("pcm")) {
            languageDir = "pcm";
        } else if (lang.equals("pl")) {
            languageDir = "pl";
        } else if (lang.equals("pt")) {
            languageDir = "pt";
        } else if (lang.equals("ro")) {
            languageDir = "ro";
        } else if (lang.equals("ru")) {
            languageDir = "ru";
        } else if (lang.equals("sw")) {
            languageDir = "sw";
        } else if (lang.equals("ta")) {
            languageDir = "ta";
        } else if (lang.equals("th")) {
            languageDir = "th";
        } else if (lang.equals("tr")) {
            languageDir = "tr";
        } else if (lang.equals("ur")) {
            languageDir = "ur";
        } else if (lang.equals("uz")) {
            languageDir = "uz";
        } else if (lang.equals("vi")) {
            languageDir = "vi";
        } else if (lang.equals("bn")) {
            languageDir = "bn";
        }else {
            languageDir = "en";
        }

        String filePath = "language/" + languageDir + "/strings.json";

        // If opening or parsing the asset fails, newStrings stays empty and the current map is
        // kept.
        try (InputStream is = context.getAssets().open(filePath);
             Reader reader = new InputStreamReader(is)) {

            Gson gson = new Gson();
            Map<String, String> loaded = gson.fromJson(reader, new StringMapTypeToken(this).getType());
            if (loaded != null) {
                newStrings = loaded;
            }
        } catch (Exception e) {

        }

        if (!newStrings.isEmpty()) {
            synchronized(this) {
                // The new map is published in one assignment, so readers see either the old set or
                // the new one, never a mix.
                strings = new ConcurrentHashMap<>(newStrings);
            }
        }
    }

    public String getString(String key) {
        try {
            // A missing key gives an empty string.
            return strings.getOrDefault(key, "");
        }catch (Exception e){
            return "";
        }
    }

    public void loadLanguage(String lang) {
        // Each call starts its own thread, so when loads overlap, the map from whichever finishes
        // last is the one kept.
        new Thread(() -> loadStrings(lang)).start();
    }
}
