/*
 * Both methods lock the instance, so threads can share the queue; a stored null also polls as null
 * and cannot be told apart from an empty queue.
 */
package cn.norrovia.utils;

import java.util.LinkedList;

/**
 * 先进先出队列；队列为空时 poll 返回 null。
 */
public class DataQueue {
    private final LinkedList<Object> items = new LinkedList<>();

    public synchronized void offer(Object item) {
        items.offer(item);
    }

    public synchronized Object poll() {
        return items.poll();
    }
}
