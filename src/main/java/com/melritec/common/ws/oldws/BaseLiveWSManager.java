package com.melritec.common.ws.oldws;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melritec.common.ws.IWSCallBack;
import com.melritec.core.uitls.JsonUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The pushes of a socket by type: each push {"type": "4", "data": {...}} goes to the callbacks
 * added for its type, as the class each callback names.
 */
public class BaseLiveWSManager {

    public interface WSSocketOpenListener {
        void onSocketOpen();
    }

    private final Map<String, List<IWSCallBack<?>>> callbacks = new ConcurrentHashMap<>();
    protected WSSocketOpenListener openListener;

    public void setWSSocketOpenListener(WSSocketOpenListener listener) {
        openListener = listener;
    }

    public <T> void addWSCallback(String type, IWSCallBack<T> callBack) {
        callbacks.computeIfAbsent(type, key -> new CopyOnWriteArrayList<>()).add(callBack);
    }

    public void clear() {
        callbacks.clear();
    }

    /** One push as the socket sends it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onMessage(String text) {
        JsonObject push = JsonParser.parseString(text).getAsJsonObject();
        List<IWSCallBack<?>> list = callbacks.get(push.get("type").getAsString());
        if (list == null) {
            return;
        }
        for (IWSCallBack callBack : list) {
            callBack.onWSReceived(JsonUtils.fromJson(push.get("data").toString(), JsonUtils.typeArgument(callBack, IWSCallBack.class)));
        }
    }
}
