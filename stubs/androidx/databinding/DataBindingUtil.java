/*
 * Stand-in for androidx.databinding.DataBindingUtil (Google's Maven only). The databinding compiler
 * would generate the layout-to-binding mapping; here the binding class of a layout is found by the
 * layout's name (my_layout -> MyLayoutBinding) in the app's databinding packages, and made with its
 * static bind(View).
 */
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import java.lang.reflect.Method;

public final class DataBindingUtil {

    /** The packages that hold binding classes, as the code names them. */
    private static final String[] PACKAGES = {
            "com.melritec.common.databinding",
            "com.melritec.android.libui.databinding",
            "com.melritec.account.databinding",
            "com.melritec.libcomment.databinding",
            "com.melritec.android.mdcomment.export.databinding",
            "com.melritec.libnews.databinding",
            "com.melritec.market.databinding",
            "com.melritec.android.mdmarket.export.databinding",
            "com.melritec.trade.databinding",
            "com.melritec.search.databinding",
            "com.melritec.watchlist.databinding",
            "com.melritec.homewidget.databinding",
            "global.melritec.android.databinding",
    };

    private static final int TAG_BINDING = 0x7f0f_ff01;

    private DataBindingUtil() {
    }

    static String bindingName(String layoutName) {
        StringBuilder sb = new StringBuilder();
        for (String part : layoutName.split("_")) {
            if (!part.isEmpty()) {
                sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return sb.append("Binding").toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bindTo(View root, int layoutId) {
        Object existing = root.getTag(TAG_BINDING);
        if (existing instanceof ViewDataBinding) {
            return (T) existing;
        }
        String name = bindingName(root.getResources().getResourceEntryName(layoutId));
        for (String pkg : PACKAGES) {
            Class<?> cls;
            try {
                cls = Class.forName(pkg + "." + name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                Method bind = cls.getMethod("bind", View.class);
                T binding = (T) bind.invoke(null, root);
                root.setTag(TAG_BINDING, binding);
                return binding;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot bind " + cls.getName(), e);
            }
        }
        throw new IllegalStateException("no binding class " + name + " for layout " + layoutId);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(layoutId, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bindTo(root, layoutId);
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        View root = LayoutInflater.from(activity).inflate(layoutId, null, false);
        activity.setContentView(root);
        return bindTo(root, layoutId);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public static <T extends ViewDataBinding> T getBinding(View view) {
        Object tag = view.getTag(TAG_BINDING);
        return tag instanceof ViewDataBinding ? (T) tag : null;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public static <T extends ViewDataBinding> T bind(View root) {
        T binding = getBinding(root);
        Object tag = root.getTag();
        // A view without a "layout/" string tag, or whose name matches no layout, gives null in
        // this stub, unlike the library's bind, which throws IllegalArgumentException.
        if (binding == null && tag instanceof String && ((String) tag).startsWith("layout/")) {
            // The layout's root tag "layout/<name>_0", as the databinding compiler writes it.
            String layout = ((String) tag).substring("layout/".length()).replaceAll("_\\d+$", "");
            int id = root.getResources().getIdentifier(layout, "layout", root.getContext().getPackageName());
            if (id != 0) {
                binding = bindTo(root, id);
            }
        }
        return binding;
    }
}
