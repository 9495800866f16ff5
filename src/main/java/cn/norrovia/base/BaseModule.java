/*
 * Contract for SDK modules. NorroViaManager instantiates them by class name through a no-argument
 * constructor, so each subclass needs one.
 */
package cn.norrovia.base;

import com.eclipsesource.json.JsonObject;

/**
 * 模块基类：NorroViaManager 按配置创建模块，初始化后把游戏的每条请求交给 onJsonAPI。
 */
public abstract class BaseModule {

    public abstract void onInitModule();

    /**
     * 处理游戏发来的请求 {"cmd", "data"}。
     */
    public abstract String onJsonAPI(String jsonString);

    /**
     * 向 /c/initResult 的数据中写入本模块支持的功能。
     */
    public abstract JsonObject addSupportFlag(JsonObject json);

    public abstract String onQueryString(String key);

    public abstract void onRelease();
}
