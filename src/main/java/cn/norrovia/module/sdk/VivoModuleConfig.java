/*
 * Static holder for the vivo module's config and parameters; each setter stores the given object
 * as it is and replaces any earlier one.
 */
package cn.norrovia.module.sdk;

import com.eclipsesource.json.JsonObject;

/**
 * vivo 模块初始化时设置的配置与参数。
 */
public class VivoModuleConfig {
    private static JsonObject moduleConfig;
    private static JsonObject moduleParams;

    public static void setModuleConfig(JsonObject config) {
        moduleConfig = config;
    }

    public static void setModuleParams(JsonObject params) {
        moduleParams = params;
    }
}
