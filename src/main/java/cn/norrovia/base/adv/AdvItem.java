/*
 * Ad loaded on demand from the game's request data; destroy releases it.
 */
package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonObject;

/**
 * 按请求加载的广告（如原生广告）。
 */
public interface AdvItem {

    void loadAdv(JsonObject data);

    void destroy();
}
