/*
 * Singleton registry of TimerTasks by name; lookup and cancellation run under the instance lock.
 */
package cn.norrovia.utils.task.core;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

/**
 * 按名称管理的定时任务。
 */
public class TaskManager {
    private static final TaskManager instance = new TaskManager();
    private final Map<String, TimerTask> tasks = new HashMap<>();

    public static TaskManager getInstance() {
        return instance;
    }

    public synchronized boolean hasTask(String name) {
        return tasks.containsKey(name);
    }

    public synchronized void cancelTask(String name) {
        // The name is removed before cancel, so it disappears even if the task already ran; an
        // unknown name does nothing.
        TimerTask task = tasks.remove(name);
        if (task != null) {
            task.cancel();
        }
    }
}
