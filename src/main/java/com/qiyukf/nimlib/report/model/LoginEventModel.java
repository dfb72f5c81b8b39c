/*
 * Holds a login attempt's flag, network state and step list. toMap renders them as the keys
 * action, net_connect and steps, and toString prints that map.
 */
package com.qiyukf.nimlib.report.model;

import com.qiyukf.nimlib.report.extension.EventExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A login attempt as reported: whether it is a login event, the network state and its steps.
 */
public class LoginEventModel {

    private final boolean login;
    private final Boolean netConnect;
    private final List<EventExtension> extension;

    public LoginEventModel(boolean login, Boolean netConnect, List<EventExtension> extension) {
        this.login = login;
        this.netConnect = netConnect;
        // A null list becomes empty, so toMap reports 0 steps instead of failing.
        this.extension = extension == null ? new ArrayList<>() : extension;
    }

    public boolean isLogin() {
        return login;
    }

    public Boolean getNetConnect() {
        return netConnect;
    }

    public List<EventExtension> getExtension() {
        return extension;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        // A true login flag is written as "auto_login" and false as "login".
        map.put("action", login ? "auto_login" : "login");
        // May be null when the network state is unknown.
        map.put("net_connect", netConnect);
        map.put("steps", extension.size());
        return map;
    }

    @Override
    public String toString() {
        return toMap().toString();
    }
}
