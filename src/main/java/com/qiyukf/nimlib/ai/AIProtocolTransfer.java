/*
 * Converts AI data between wire forms and SDK objects. It builds an AIUser from a PacketProperty
 * read by numeric keys, whose model config arrives as a JSON string. It turns RAG source lists,
 * call content, call messages and config params into JSON strings, and parses the RAG list back.
 * Each method returns null for null input, and the list methods also return null for empty input.
 * The JSON writers and the RAG parser log and return null when JSON work throws, so callers must
 * treat null as "no value".
 */
package com.qiyukf.nimlib.ai;

import android.text.TextUtils;

import com.qiyukf.nimlib.ai.model.AIUser;
import com.qiyukf.nimlib.log.Logger2;
import com.qiyukf.nimlib.push.packet.property.PacketProperty;
import com.qiyukf.nimlib.util.ListParser;
import com.qiyukf.nimlib.sdk.ai.config.NIMAIModelConfig;
import com.qiyukf.nimlib.sdk.ai.enums.NIMAIModelType;
import com.qiyukf.nimlib.sdk.ai.model.NIMAIRAGInfo;
import com.qiyukf.nimlib.sdk.ai.params.NIMAIModelCallContent;
import com.qiyukf.nimlib.sdk.ai.params.NIMAIModelCallMessage;
import com.qiyukf.nimlib.sdk.ai.params.NIMAIModelConfigParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AIProtocolTransfer {

    /**
     * 解析property为aiuser
     */
    public static AIUser fromPropertyToAiUser(PacketProperty property) {
        // This stays null unless modelConfig is non-empty and parses as a JSON object; when it
        // stays null, the user is given no model config.
        NIMAIModelConfig config = null;

        if (property == null) {
            return null;
        }

        AIUser aiUser = new AIUser();

        aiUser.setAccount(property.getString(1));
        aiUser.setName(property.getString(3));
        aiUser.setAvatar(property.getString(4));
        aiUser.setExt(property.getString(5));
        aiUser.setChatStyle(Integer.valueOf(property.getInt(6)));
        aiUser.setSpeakerName(property.getString(7));
        aiUser.setSpeakerVoice(property.getString(8));
        aiUser.setMotto(property.getString(9));
        aiUser.setServerExt(property.getString(10));

        NIMAIModelType modelType = NIMAIModelType.typeOfValue(property.getInt(11));
        aiUser.setModelType(modelType);
        String modelConfig = property.getString(12);

        // A missing model or prompt becomes an empty string through optString. maxTokens, topP and
        // temperature are set only when present, so absent keys keep the config's own defaults
        // instead of optInt's 0 or optDouble's NaN.
        if (!TextUtils.isEmpty(modelConfig)) {
            try {
                JSONObject configObject = new JSONObject(modelConfig);
                config = new NIMAIModelConfig();
                config.setModel(configObject.optString("model"));
                config.setPrompt(configObject.optString("prompt"));
                if (configObject.has("maxTokens")) {
                    config.setMaxTokens(configObject.optInt("maxTokens"));
                }
                if (configObject.has("topP")) {
                    config.setTopP(configObject.optDouble("topP"));
                }
                if (configObject.has("temperature")) {
                    config.setTemperature(configObject.optDouble("temperature"));
                }
                // prompt_keys is read with getString and handed to ListParser to turn into a list.
                if (configObject.has("prompt_keys")) {
                    List<String> promptKeys = ListParser.parseStringList(configObject.getString("prompt_keys"));
                    if (promptKeys != null) {
                        config.setPromptKeys(promptKeys);
                    }
                    config.setPromptKeys(promptKeys);
                }
            } catch (Exception e) {
                Logger2.d("AIProtocolTransfer", "fromPropertyToAiUser: parse modelConfig" + " failed, modelConfig=" + modelConfig, e);
            }
        }
        aiUser.setModelConfig(config);

        aiUser.setEnableRag(property.getBoolean(15));

        aiUser.setEnableAnswerSource(property.getBoolean(16));

        return aiUser;
    }

    /**
     * rag信息转换成json
     */
    public static String toJsonRagList(List<NIMAIRAGInfo> infoList) {
        // A null list and an empty list both give null rather than "[]".
        if (infoList == null || infoList.isEmpty()) {
            return null;
        }

        try {
            JSONArray infoArray = new JSONArray();

            // A null element makes info.getName() throw, and the Throwable catch below then turns
            // the whole result into null.
            for (NIMAIRAGInfo info : infoList) {
                JSONObject infoObject = new JSONObject();
                // These key names must match the ones read in fromJsonRagList so that a list
                // survives a round trip through JSON.
                infoObject.put("name", info.getName());
                infoObject.put("icon", info.getIcon());
                infoObject.put("title", info.getTitle());
                infoObject.put("desc", info.getDescription());
                infoObject.put("time", info.getTime());
                infoObject.put("url", info.getUrl());

                infoArray.put(infoObject);
            }

            return infoArray.toString();
        } catch (Throwable e) {
            Logger2.d("AIProtocolTransfer", "toJsonOfRAGList error", e);
        }

        return null;
    }

    /**
     * rag信息转换成实体
     */
    public static List<NIMAIRAGInfo> fromJsonRagList(String ragJson) {
        if (TextUtils.isEmpty(ragJson)) {
            return null;
        }

        try {
            JSONArray infoArray = new JSONArray(ragJson);
            // Every element must be a JSON object. One that is not makes getJSONObject throw, and
            // the whole parse returns null.
            List<NIMAIRAGInfo> infos = new ArrayList<>(infoArray.length());
            for (int i = 0; i < infoArray.length(); i++) {
                JSONObject object = infoArray.getJSONObject(i);
                // The six keys are passed to the NIMAIRAGInfo constructor in the order name, icon,
                // title, desc, time, url. Missing keys become "" and a missing time becomes 0. For
                // example, [{"name":"a","time":5}] yields one info built from ("a", "", "", "", 5,
                // "").
                String title = object.optString("name");
                String type = object.optString("icon");
                String body = object.optString("title");
                String value = object.optString("desc");
                long timetag = object.optLong("time");
                String ext = object.optString("url");
                infos.add(new NIMAIRAGInfo(title, type, body, value, timetag, ext));
            }
            return infos;
        } catch (Throwable e) {
            Logger2.d("AIProtocolTransfer", "fromJson: parse json failed, json=" + ragJson, e);
        }
        return null;
    }

    /**
     * 自定义问答内容转换成json
     */
    public static String toJsonContent(NIMAIModelCallContent content) {
        if (content == null) {
            return null;
        }

        try {
            JSONObject object = new JSONObject();
            // org.json drops a key whose value is null, so a null msg produces an object holding
            // only type.
            object.put("msg", content.getMsg());
            object.put("type", content.getType());
            return object.toString();
        } catch (JSONException e) {
            Logger2.d("AIProtocolTransfer", "toJson NIMAIModelCallContent error", e);
        }

        return null;
    }

    /**
     * 自定义问答消息转换成json
     */
    public static String toJsonMessages(List<NIMAIModelCallMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return null;
        }
        try {
            JSONArray messageArray = new JSONArray();
            for (NIMAIModelCallMessage message : messages) {
                JSONObject messageObject = new JSONObject();
                // role is written as its getValue() code, and the key is left out entirely when
                // the message has no role.
                if (message.getRole() != null) {
                    messageObject.put("role", message.getRole().getValue());
                }
                messageObject.put("msg", message.getMsg());
                messageObject.put("type", message.getType());
                messageArray.put(messageObject);
            }
            return messageArray.toString();
        } catch (JSONException e) {
            Logger2.d("AIProtocolTransfer", "toJson NIMAIModelCallMessage list error", e);
        }

        return null;
    }

    /**
     * 自定义问答请求参数转json
     */
    public static String toJsonConfigParams(NIMAIModelConfigParams configParams) {
        if (configParams == null) {
            return null;
        }
        try {
            JSONObject configObject = new JSONObject();
            // All four fields are written unconditionally, unlike the reader in
            // fromPropertyToAiUser, which sets the last three only when present. A NaN or infinite
            // numeric topP or temperature makes put throw JSONException, so the method returns
            // null.
            configObject.put("prompt", configParams.getPrompt());
            configObject.put("maxTokens", configParams.getMaxTokens());
            configObject.put("topP", configParams.getTopP());
            configObject.put("temperature", configParams.getTemperature());
            return configObject.toString();
        } catch (JSONException e) {
            Logger2.d("NIMAIModelConfigParams", "toJson error", e);
        }

        return null;
    }

}
