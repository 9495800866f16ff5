/*
 * Logs native-ad requests and load outcomes under one tag as platform:stage:advParam. Failures are
 * logged as warnings with their message appended.
 */
package cn.norrovia.base.adv;

import cn.norrovia.base.LogUtil;

/**
 * 原生广告请求、加载结果统计日志。
 */
public class AdvStatistics {
    private static final String TAG = "AdvStatistics";

    public static void reportRequest(String platform, String advParam) {
        LogUtil.info(TAG, platform + ":request:" + advParam);
    }

    public static void reportLoaded(String platform, String advParam) {
        LogUtil.info(TAG, platform + ":loaded:" + advParam);
    }

    public static void reportFailed(String platform, String advParam, String msg) {
        LogUtil.warn(TAG, platform + ":failed:" + advParam + ":" + msg);
    }
}
