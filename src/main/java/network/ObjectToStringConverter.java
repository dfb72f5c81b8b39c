/*
 * Passes String input through unchanged and renders any other object as JSON with
 * JsonUtils.toJson.
 */
package network;

import com.melritec.core.uitls.JsonUtils;

public class ObjectToStringConverter implements ResponseConverter<Object, String> {

    @Override
    public String convert(Object raw, String url) {
        if (raw instanceof String) {
            return (String) raw;
        }
        return JsonUtils.toJson(raw);
    }
}
