/*
 * Stand-in for DSBridge's DWebView (not on Maven Central): a WebView whose page and app call each
 * other by name. The page calls `_dsbridge.call(method, {"data": arg, "_dscbstub": cb})`; the
 * method is an @JavascriptInterface method `name(Object)` or `name(Object, CompletionHandler)` of
 * an object added under a namespace ("" for none, "ns.name" otherwise); answers are
 * {"code":0,"data":value}, async ones go back to `window[cb]`. The app calls the page's handlers
 * with callHandler; the page answers through `_dsbridge.returnValue({"id", "data", "complete"})`.
 */
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {

    private final Map<String, Object> objects = new HashMap<>();
    private final Map<Integer, OnReturnValue<Object>> returns = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int nextId;

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressWarnings("deprecation")
    public DWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        if (object != null) {
            objects.put(namespace == null ? "" : namespace, object);
        }
    }

    public void removeJavascriptObject(String namespace) {
        objects.remove(namespace == null ? "" : namespace);
    }

    public void callHandler(String method, Object[] args, OnReturnValue<Object> handler) {
        int id = nextId++;
        if (handler != null) {
            returns.put(id, handler);
        }
        JSONObject message = new JSONObject();
        try {
            message.put("method", method).put("callbackId", id)
                    .put("data", new JSONArray(args == null ? new Object[0] : args).toString());
        } catch (JSONException ignored) {
        }
        // The call goes to the page at once. The library instead holds calls made before the
        // page's bridge script reports it is ready, and sends them afterwards. Here a call made
        // before the page defines _handleMessageFromNative does nothing, and its handler stays in
        // returns with no answer.
        evaluate("window._handleMessageFromNative && window._handleMessageFromNative(" + message + ")");
    }

    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    /** Asks the page whether it registered a handler [method]. */
    public void hasJavascriptMethod(String method, OnReturnValue<Boolean> handler) {
        callHandler("_hasJavascriptMethod", new Object[]{method},
                handler == null ? null : value -> handler.onValue(Boolean.TRUE.equals(value) || "true".equals(value)));
    }

    private void evaluate(String script) {
        main.post(() -> evaluateJavascript(script, null));
    }

    /** The object the page's bridge script talks to. */
    public final class Bridge {

        @JavascriptInterface
        public String call(String method, String argJson) {
            String namespace = "";
            String name = method;
            int dot = method.lastIndexOf('.');
            if (dot > 0) {
                namespace = method.substring(0, dot);
                name = method.substring(dot + 1);
            }
            Object target = objects.get(namespace);
            try {
                JSONObject args = argJson == null ? new JSONObject() : new JSONObject(argJson);
                Object data = args.opt("data");
                String stub = args.optString("_dscbstub", null);
                if (target != null) {
                    for (Method m : target.getClass().getMethods()) {
                        if (!m.getName().equals(name) || !m.isAnnotationPresent(JavascriptInterface.class)) {
                            continue;
                        }
                        Class<?>[] types = m.getParameterTypes();
                        if (types.length == 2 && types[1] == CompletionHandler.class) {
                            m.invoke(target, data, new Completion(stub));
                            return answer(0, null);
                        }
                        if (types.length == 1) {
                            return answer(0, m.invoke(target, data));
                        }
                    }
                }
                return answer(-1, "Java API not found: " + method);
            } catch (Exception e) {
                return answer(-1, String.valueOf(e));
            }
        }

        @JavascriptInterface
        public void returnValue(String json) {
            try {
                JSONObject answer = new JSONObject(json);
                int id = answer.getInt("id");
                boolean complete = answer.optBoolean("complete", true);
                OnReturnValue<Object> handler = complete ? returns.remove(id) : returns.get(id);
                if (handler != null) {
                    Object data = answer.opt("data");
                    main.post(() -> handler.onValue(data));
                }
            } catch (JSONException ignored) {
            }
        }
    }

    private static String answer(int code, Object data) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code).put("data", data == null ? JSONObject.NULL : data);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    /** Sends a native method's answers back to the page's callback [stub]. */
    private final class Completion implements CompletionHandler<Object> {
        private final String stub;

        Completion(String stub) {
            this.stub = stub;
        }

        private void send(Object value, boolean complete) {
            if (stub == null) {
                return;
            }
            String script = "try{window." + stub + "(" + answer(0, value) + ")}catch(e){}";
            if (complete) {
                script += ";delete window." + stub;
            }
            evaluate(script);
        }

        @Override
        public void complete(Object retValue) {
            send(retValue, true);
        }

        @Override
        public void complete() {
            send(null, true);
        }

        @Override
        public void setProgressData(Object value) {
            send(value, false);
        }
    }
}
