/*
 * Drops automatic-login events reported while the network was disconnected: each filter method
 * returns true when any connection flag is explicitly false, and false otherwise. A null model
 * also returns true; a missing or null flag is not treated as disconnected. The typed overload
 * relies on LoginEventModel.isLogin, while the map overload checks only for the "auto_login"
 * action.
 */
package com.qiyukf.nimlib.report.filter.rule;

import com.qiyukf.nimlib.report.extension.EventExtension;
import com.qiyukf.nimlib.report.filter.rule.base.ReportEventFilter;
import com.qiyukf.nimlib.report.model.LoginEventModel;

import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理登录事件：
 * event: auto_login
 * 只处理有网络状态时的登录事件，无网络状态的登录事件被过滤。
 */
public final class AutoLoginNetConnectRule implements ReportEventFilter {

    @Override
    public boolean filter(LoginEventModel model) {
        if (model == null) {
            return true;
        }
        if (model.isLogin()) {
            // Only an explicit Boolean.FALSE filters; a null top-level flag falls through to the
            // extensions.
            if (Boolean.FALSE.equals(model.getNetConnect())) {
                return true;
            }
            // One disconnected extension is enough to filter the whole event.
            for (EventExtension extension : model.getExtension()) {
                if (Boolean.FALSE.equals(extension.getNetConnect())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean filter(Map<String, Object> info) {
        try {
            if (Objects.equals(info.get("action"), "auto_login")) {
                Object extensionObject = info.get("extension");
                if(extensionObject instanceof JSONArray){
                    JSONArray extensionJsonArray = (JSONArray) extensionObject;
                    for (int i = 0; i < extensionJsonArray.length(); i++) {
                        JSONObject extensionJsonObject = extensionJsonArray.optJSONObject(i);
                        // The flag must be a real Boolean false; other values, including the
                        // string "false", keep the event.
                        if (Boolean.FALSE.equals(extensionJsonObject.opt("net_connect"))) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable exception) {
            // Any exception during parsing is printed and the method returns false, so the event
            // is kept.
            exception.printStackTrace();
        }
        return false;
    }
}
