/*
 * A single shared instance: buildEvent joins its parts with "|", so ("a","b") gives "a|b", and
 * send logs the event.
 */
package cn.norrovia.base.adv;

import cn.norrovia.base.LogUtil;

/**
 * 广告事件追踪日志。
 */
public class AdvTracker {
    private static final AdvTracker instance = new AdvTracker();

    public static AdvTracker getInstance() {
        return instance;
    }

    public String buildEvent(String... parts) {
        return String.join("|", parts);
    }

    public void send(String event) {
        LogUtil.info("AdvTracker", event);
    }
}
