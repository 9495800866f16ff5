package cn.norrovia.base.listener;

import com.eclipsesource.json.JsonValue;

/**
 * 消息处理
 */
public interface MessageHandler {

    /**
     * 请求消息类型
     */
    int MSG_TYPE_REQUEST = 0x01;
    /**
     * 响应消息类型
     */
    int MSG_TYPE_RESPONSE = 0x02;
    /**
     * 通知消息类型
     */
    int MSG_TYPE_NOTIFY = 0x03;

    /**
     * 处理请求 Request 消息
     *
     * @param request 请求消息
     */
    void handleRequest(JsonValue request);

    /**
     * 处理 Response 消息
     *
     * @param resp 响应消息
     */
    void handleResponse(JsonValue resp);

    /**
     * 处理通知消息
     *
     * @param msg 通知消息
     */
    void handleNotify(JsonValue msg);
}
