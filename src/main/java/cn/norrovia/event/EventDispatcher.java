package cn.norrovia.event;

/**
 * 事件分发器接口
 */
public interface EventDispatcher {

    /**
     * 订阅事件
     *
     * @param eventName 事件名称
     * @param priority  优先级，数值越大越先通知
     * @param listener  事件监听器
     */
    void subscribe(String eventName, int priority, Event.Listener listener);

    /**
     * 订阅粘性事件，事件触发并通知一次后即移除此订阅
     *
     * @param eventName 事件名称
     * @param priority  优先级，数值越大越先通知
     * @param listener  事件监听器
     */
    void subscribeSticky(String eventName, int priority, Event.Listener listener);

    /**
     * 事件分发器是否有指定的事件
     *
     * @param eventName 事件名称
     * @return true 包含此事件
     */
    boolean hasListener(String eventName);

    /**
     * 事件分发器是否有粘性事件
     *
     * @param eventName 事件名称
     * @return 是否有粘性事件
     */
    boolean hasStickyEvent(String eventName);

    /**
     * 移除指定的订阅
     *
     * @param eventName    事件名称
     * @param subscription 订阅
     */
    void removeSubscription(String eventName, Subscription subscription);

    /**
     * 分发事件
     *
     * @param event 事件
     * @return true 事件被接收者处理
     */
    boolean dispatch(Event event);
}
