package template;

import android.text.TextUtils;

/**
 * Which frame template a document scan uses.
 */
public class TemplateUtil {

    /** The configured template, or the standard card frame when none is given. */
    public static String getTemplateName(String country, String template) {
        return TextUtils.isEmpty(template) ? "standard_frame" : template;
    }
}
