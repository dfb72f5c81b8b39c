package com.melritec.common.global.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Banners by position key as the server sends them: {"result": {"<key>": {"banners": [...]}}}.
 */
public class BannerResultBean implements Serializable {
    public Map<String, BannerGroup> result;

    public static class BannerGroup implements Serializable {
        public List<Banner> banners;
    }
}
