package com.melritec.account.mvp.model.entity;

import java.util.List;

/** The devices the member logged in on, newest first (the personal information page's login devices). */
public class DevicesList {
    public List<Device> devices;

    public static class Device {
        public String id;
        /** The name the member gave it, or the model. */
        public String os;
        /** The last login on it, seconds since the epoch. */
        public long last_login_at;
    }
}
