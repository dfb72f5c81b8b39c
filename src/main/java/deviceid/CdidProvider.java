/*
 * Supplies a device ID through a SingletonHolder. Its create reads key cdid from the
 * SharedPreferences given as the first argument. An empty or missing value is replaced by a random
 * UUID that is saved under that key.
 */
package deviceid;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

import prefs.PrefsWriter;

public final class CdidProvider {
    public static SingletonHolder<String> cdid = new SingletonHolder<String>() {
        @Override
        public String create(Object... args) {
            SharedPreferences sharedPreferences = (SharedPreferences) args[0];
            String string = sharedPreferences.getString("cdid", "");
            if (!TextUtils.isEmpty(string)) {
                return string;
            }
            String uuid = UUID.randomUUID().toString();
            PrefsWriter.putString(sharedPreferences, "cdid", uuid);
            return uuid;
        }
    };

}
