package com.melritec.common.global.constant;

import com.melritec.common.global.entity.AreaCode;
import com.melritec.core.uitls.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import appcontext.AppContextHolder;

/** The countries and regions a phone number may belong to (assets/area_codes.json), in index order. */
public final class AreaCodeProvider {

    private AreaCodeProvider() {
    }

    /** A new list each call (the picker adds its hot rows to it). */
    public static List<AreaCode> getAreaCodes() {
        try (InputStream in = AppContextHolder.getContext().getAssets().open("area_codes.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            List<AreaCode> codes = JsonUtils.fromJsonList(out.toString(StandardCharsets.UTF_8.name()), AreaCode.class);
            return codes == null ? new ArrayList<>() : new ArrayList<>(codes);
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }
}
