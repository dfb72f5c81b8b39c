/*
 * Builds and sends API and download requests through one shared instance and its single
 * OkHttpClient, which every NetworkRequest made here also uses. create() wraps an API interface in
 * a dynamic proxy, and each call on it goes to newRequest. newRequest reads the verb annotation
 * and merges the arguments into one JsonObject. It then builds the Request against
 * ApiConstant.API_HOST as it stands at that moment, so a host change affects only requests built
 * afterwards. download() does its transfer on ThreadUtils.EXECUTOR and reports back through
 * runOnUiThread.
 */
package com.melritec.core.network;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melritec.common.global.constant.ApiConstant;
import com.melritec.core.network.annotation.DELETE;
import com.melritec.core.network.annotation.GET;
import com.melritec.core.network.annotation.POST;
import com.melritec.core.network.annotation.PUT;
import com.melritec.core.network.annotation.Param;
import com.melritec.core.network.annotation.ParamArray;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Makes the API interfaces: each method, annotated with its HTTP verb and path, returns a
 * NetworkRequest for that path under ApiConstant.API_HOST. @Param and @ParamArray arguments go into
 * the query of a GET or DELETE and into the JSON body otherwise; an argument without a name adds its
 * fields.
 */
public final class DownloadManager {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final DownloadManager INSTANCE = new DownloadManager();

    /**
     * This client goes into every NetworkRequest and every download, and getClient hands out the
     * same instance, so a caller that calls newCall on it gets the same timeouts and logging
     * interceptor.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(com.melritec.core.uitls.Log.INTERCEPTOR)
            .build();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** The region of the API host (IpCheckUtil.applyRegionSettings). */
    private boolean cn;

    public void setCN(boolean cn) {
        this.cn = cn;
    }

    /** The API host the requests go to. */
    public String getBaseUrl() {
        return ApiConstant.API_HOST;
    }

    public void setBaseUrl(String baseUrl) {
        // This writes the global static field that newRequest reads, so it moves every request
        // built afterwards; a NetworkRequest built earlier keeps its URL.
        ApiConstant.API_HOST = baseUrl;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Fetches url into the file at path on a worker thread; the callback hears the file (or the HTTP code
     * and message, -1 without an answer) on the main thread. keepExisting: a file already there is
     * answered as it is.
     */
    public void download(String url, String path, boolean keepExisting, callback.RequestCallback<java.io.File> callback) {
        java.io.File file = new java.io.File(path);
        com.melritec.core.concurrent.ThreadUtils.EXECUTOR.execute(() -> {
            int code = 0;
            String message = "";
            // When keepExisting is set and a regular file is already there, no request is made;
            // code stays 0, which the success check below accepts.
            if (!(keepExisting && file.isFile())) {
                try (okhttp3.Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    code = response.code();
                    message = response.message();
                    if (response.isSuccessful() && response.body() != null) {
                        java.io.File dir = file.getParentFile();
                        if (dir != null) {
                            dir.mkdirs();
                        }
                        // The body goes first to a sibling ".part" file and replaces the target
                        // only after the full copy, so a broken transfer never overwrites a file
                        // already at path.
                        java.io.File part = new java.io.File(file.getPath() + ".part");
                        try {
                            java.nio.file.Files.copy(response.body().byteStream(), part.toPath(),
                                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                            java.nio.file.Files.move(part.toPath(), file.toPath(),
                                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                        } finally {
                            // After a successful move the part file no longer exists and this does
                            // nothing; after a failed copy it removes the partial data.
                            part.delete();
                        }
                    }
                } catch (Exception e) {
                    // Any exception, from the connection or from file writing, reports -1;
                    // String.valueOf turns a null exception message into the text "null".
                    code = -1;
                    message = String.valueOf(e.getMessage());
                }
            }
            // Success needs the file to exist and either no request (code 0) or a 2xx status; for
            // example, a 404 gives 404 / 100 = 4, which fails even if an older file is still at
            // path.
            boolean ok = file.isFile() && (code == 0 || code / 100 == 2);
            // Copies into locals the inner lambda can capture, since code and message are
            // reassigned above.
            int failCode = code;
            String failMessage = message;
            com.melritec.core.concurrent.ThreadUtils.runOnUiThread(() -> {
                if (ok) {
                    callback.onReqSuccess(file);
                } else {
                    callback.onReqFailed(failCode, failMessage);
                }
            });
        });
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> api) {
        // equals, hashCode and toString run on this DownloadManager rather than on the proxy; a
        // method with no arguments arrives with null args, which becomes an empty array so the
        // loop in newRequest runs zero times.
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            return newRequest(method, args == null ? new Object[0] : args);
        });
    }

    private NetworkRequest<?> newRequest(Method method, Object[] args) {
        String verb;
        String path;
        // The verb is taken from the first annotation found in the order GET, POST, PUT, DELETE; a
        // method with none fails when it is called, not when create() runs.
        if (method.isAnnotationPresent(GET.class)) {
            verb = "GET";
            path = method.getAnnotation(GET.class).value();
        } else if (method.isAnnotationPresent(POST.class)) {
            verb = "POST";
            path = method.getAnnotation(POST.class).value();
        } else if (method.isAnnotationPresent(PUT.class)) {
            verb = "PUT";
            path = method.getAnnotation(PUT.class).value();
        } else if (method.isAnnotationPresent(DELETE.class)) {
            verb = "DELETE";
            path = method.getAnnotation(DELETE.class).value();
        } else {
            throw new IllegalArgumentException(method + " has no HTTP verb");
        }
        JsonObject params = new JsonObject();
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            String name = null;
            // Param and ParamArray are treated alike here; when both are present, the one declared
            // later wins.
            for (Annotation a : annotations[i]) {
                if (a instanceof Param) {
                    name = ((Param) a).value();
                } else if (a instanceof ParamArray) {
                    name = ((ParamArray) a).value();
                }
            }
            // A null argument adds nothing, so the key is absent from both the query and the body
            // rather than sent as null.
            if (args[i] == null) {
                continue;
            }
            // A named argument goes in under its name; an unnamed one that converts to an object
            // spreads its fields into params; an unnamed primitive or array is dropped. A later
            // key replaces an earlier one of the same name.
            JsonElement value = NetworkRequest.GSON.toJsonTree(args[i]);
            if (name != null) {
                params.add(name, value);
            } else if (value.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
                    params.add(e.getKey(), e.getValue());
                }
            }
        }
        HttpUrl url = HttpUrl.get(ApiConstant.API_HOST + (path.startsWith("/") ? path : "/" + path));
        Request.Builder builder = new Request.Builder();
        if ("GET".equals(verb) || "DELETE".equals(verb)) {
            HttpUrl.Builder u = url.newBuilder();
            // An array becomes repeated keys, so ids [1,2] gives ?ids=1&ids=2; any other value is
            // written once through text().
            for (Map.Entry<String, JsonElement> e : params.entrySet()) {
                if (e.getValue().isJsonArray()) {
                    for (JsonElement item : e.getValue().getAsJsonArray()) {
                        u.addQueryParameter(e.getKey(), text(item));
                    }
                } else {
                    u.addQueryParameter(e.getKey(), text(e.getValue()));
                }
            }
            builder.url(u.build()).method(verb, null);
        } else {
            // Other verbs send all params as one JSON body, which is "{}" when no argument
            // contributed.
            builder.url(url).method(verb, RequestBody.create(params.toString(), JSON));
        }
        return new NetworkRequest<>(client, builder.build(), resultType(method));
    }

    /**
     * A primitive is written raw, so the string abc stays abc rather than "abc"; objects, arrays
     * and JsonNull are written as their JSON text.
     */
    private static String text(JsonElement e) {
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /**
     * The result type is the first type argument of the return type, so NetworkRequest<User> gives
     * User; a raw return type falls back to Object.class, and Gson then yields its default maps
     * and lists.
     */
    private static Type resultType(Method method) {
        Type type = method.getGenericReturnType();
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
