/*
 * Keeps, for each topic, the callbacks bound to it and hands each push to them. The bind and
 * unbind methods differ only in their topic, and all of them go through bind and unbind at the
 * end. A push that arrives as JSON is turned, for each callback, into the type that callback
 * takes. Protobuf message types are built field by field in message(); other types are read by
 * JsonUtils. Quote topics are made from a scene and a counter id, so one scene and counter always
 * reach one list.
 */
package com.melritec.common.ws;

import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.global.entity.WUTSummary;
import com.google.gson.JsonElement;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;
import com.melritec.core.uitls.JsonUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import lb.quote.gateway.MarketClearOuterClass.MarketClear;
import lb.quote.gateway.MarketTimeOuterClass.MarketTime;

/**
 * Binds callbacks to the topics the socket pushes (holdings, account state, market time and
 * clearing, quote changes). The socket hands each push to {@link #onReceived(String, Object)}.
 */
public final class WSApi {
    public static final String TOPIC_UT_HOLD = "ut_hold";
    public static final String TOPIC_ACCOUNT_OPENED_STATE = "account_opened_state";
    public static final String TOPIC_ACCOUNT_CHANGE = "account_change";
    public static final String TOPIC_MARKET_TIME = "market_time";
    public static final String TOPIC_MARKET_CLEAR = "market_clear";
    public static final String TOPIC_QUOTE_CHANGE = "quote_change";

    /**
     * Topic to bound callbacks. computeIfAbsent on the concurrent map creates each list once. The
     * copy-on-write lists let onReceived loop over a snapshot while callbacks bind or unbind.
     */
    private static final Map<String, List<IWSCallBack<?>>> CALLBACKS = new ConcurrentHashMap<>();

    private WSApi() {
    }

    public static void bindUTHold(IWSCallBack<WUTSummary> callBack) {
        bind(TOPIC_UT_HOLD, callBack);
    }

    public static void unBindUTHold(IWSCallBack<WUTSummary> callBack) {
        unbind(TOPIC_UT_HOLD, callBack);
    }

    public static void bindAccountOpenedStateChange(IWSCallBack<CapitalAccountItem> callBack) {
        bind(TOPIC_ACCOUNT_OPENED_STATE, callBack);
    }

    public static void unbindAccountOpenedStateChange(IWSCallBack<CapitalAccountItem> callBack) {
        unbind(TOPIC_ACCOUNT_OPENED_STATE, callBack);
    }

    /** bind true binds the callback, false unbinds it. */
    public static <T> void bindAccountChange(IWSCallBack<T> callBack, boolean bind) {
        if (bind) {
            bind(TOPIC_ACCOUNT_CHANGE, callBack);
        } else {
            unbind(TOPIC_ACCOUNT_CHANGE, callBack);
        }
    }

    public static void bindMarketTime(IWSCallBack<MarketTime> callBack) {
        bind(TOPIC_MARKET_TIME, callBack);
    }

    public static void unBindMarketTime(IWSCallBack<MarketTime> callBack) {
        unbind(TOPIC_MARKET_TIME, callBack);
    }

    public static void bindMarketClear(IWSCallBack<MarketClear> callBack) {
        bind(TOPIC_MARKET_CLEAR, callBack);
    }

    public static void unBindMarketClear(IWSCallBack<MarketClear> callBack) {
        unbind(TOPIC_MARKET_CLEAR, callBack);
    }

    /** Quote changes of one counter in one scene (e.g. "PROFILE"). */
    public static <T> void bindQuoteChange(String scene, String counterId, IWSCallBack<T> callBack) {
        bind(quoteChangeTopic(scene, counterId), callBack);
    }

    public static <T> void unBindQuoteChange(String scene, String counterId, IWSCallBack<T> callBack) {
        unbind(quoteChangeTopic(scene, counterId), callBack);
    }

    public static String quoteChangeTopic(String scene, String counterId) {
        // For example, scene "PROFILE" and counter id "123" give "quote_change/PROFILE/123".
        // Unbinding needs the same pair as binding, or it misses the list.
        return TOPIC_QUOTE_CHANGE + "/" + scene + "/" + counterId;
    }

    /** Hands a push to every callback bound to its topic; a push read off the socket (JSON) as the type each callback takes. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void onReceived(String topic, Object data) {
        List<IWSCallBack<?>> list = CALLBACKS.get(topic);
        // A topic that was never bound drops the push. A list emptied by unbind stays in the map,
        // and the loop then runs zero times.
        if (list == null) {
            return;
        }
        for (IWSCallBack callBack : list) {
            // The target type is resolved for each callback, so callbacks of one topic can take
            // different types from the same push.
            java.lang.reflect.Type type = JsonUtils.typeArgument(callBack, IWSCallBack.class);
            boolean proto = type instanceof Class && Message.class.isAssignableFrom((Class<?>) type);
            // Data that is not a JsonElement is passed unchanged to every callback.
            callBack.onWSReceived(!(data instanceof JsonElement) ? data
                    : proto ? message((JsonElement) data, (Class<?>) type) : JsonUtils.fromJson(data.toString(), type));
        }
    }

    /** A protobuf push (MarketTime, MarketClear, QuoteChangeDetail) from its JSON, the fields under their proto names; scalar fields, repeated ones too. */
    private static Object message(JsonElement json, Class<?> type) {
        try {
            // This calls the message class's static newBuilder. A class without it, or any failure
            // while building, makes this return null, and the callback then receives null.
            Message.Builder builder = (Message.Builder) type.getMethod("newBuilder").invoke(null);
            for (Descriptors.FieldDescriptor field : builder.getDescriptorForType().getFields()) {
                // When the JSON is not an object, no field is found. The result is an empty
                // message with every field at its default.
                JsonElement value = json.isJsonObject() ? json.getAsJsonObject().get(field.getName()) : null;
                // A repeated field is filled only from a JSON array, and a single field only from
                // a non-array value. Items that give null are skipped rather than stored.
                if (value != null && field.isRepeated() && value.isJsonArray()) {
                    for (JsonElement item : value.getAsJsonArray()) {
                        Object scalar = scalar(field, item);
                        if (scalar != null) builder.addRepeatedField(field, scalar);
                    }
                } else if (value != null && !field.isRepeated()) {
                    Object scalar = scalar(field, value);
                    if (scalar != null) builder.setField(field, scalar);
                }
            }
            return builder.build();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /** One value of a scalar field from its JSON; null for other fields or a value that does not fit the field. */
    private static Object scalar(Descriptors.FieldDescriptor field, JsonElement value) {
        // Objects, arrays and JSON null give null, so a nested message field stays unset.
        if (!value.isJsonPrimitive()) {
            return null;
        }
        try {
            return scalarValue(field, value);
        } catch (RuntimeException e) {
            // A value that does not fit gives null and is skipped, so one bad field does not fail
            // the whole message. For example, "abc" in an INT field throws NumberFormatException
            // here.
            return null;
        }
    }

    private static Object scalarValue(Descriptors.FieldDescriptor field, JsonElement value) {
        switch (field.getJavaType()) {
            case INT: return value.getAsInt();
            case LONG: return value.getAsLong();
            case FLOAT: return value.getAsFloat();
            case DOUBLE: return value.getAsDouble();
            case BOOLEAN: return value.getAsBoolean();
            case STRING: return value.getAsString();
            // Enums are matched by number: 2 gives the enum value numbered 2. A number with no
            // value gives null, so the field stays unset.
            case ENUM: return field.getEnumType().findValueByNumber(value.getAsInt());
            default: return null;
        }
    }

    private static void bind(String topic, IWSCallBack<?> callBack) {
        // A list is created even for a null callback. The contains check means a callback bound
        // twice gets each push once, and one unbind removes it.
        List<IWSCallBack<?>> list = CALLBACKS.computeIfAbsent(topic, k -> new CopyOnWriteArrayList<>());
        if (callBack != null && !list.contains(callBack)) {
            list.add(callBack);
        }
    }

    private static void unbind(String topic, IWSCallBack<?> callBack) {
        List<IWSCallBack<?>> list = CALLBACKS.get(topic);
        if (list != null) {
            // Removing a callback that is not bound changes nothing.
            list.remove(callBack);
        }
    }
}
