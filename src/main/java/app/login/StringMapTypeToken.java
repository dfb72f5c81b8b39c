/*
 * Gson type token describing Map<String, String>, used when parsing the strings asset.
 */
package app.login;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class StringMapTypeToken extends TypeToken<Map<String, String>> {

    public StringMapTypeToken(LocalizedStrings owner) {}
}
