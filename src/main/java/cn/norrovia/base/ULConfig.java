/*
 * Loads assets/config.json once and caches it; the method is synchronized, so concurrent first
 * calls read the file only once. A read or parse failure is logged and cached as an empty object,
 * so later calls do not retry and find no keys.
 */
package cn.norrovia.base;

import com.eclipsesource.json.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * 读取 assets/config.json，首次读取后缓存。
 */
public class ULConfig {
    private static JsonObject config;

    public static synchronized JsonObject getConfig() {
        if (config == null) {
            try (InputStream in = ULApplication.getContext().getAssets().open("config.json")) {
                config = JsonObject.readFrom(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (Exception e) {
                LogUtil.error("ULConfig", "config.json读取失败:" + e.getMessage());
                config = new JsonObject();
            }
        }
        return config;
    }
}
