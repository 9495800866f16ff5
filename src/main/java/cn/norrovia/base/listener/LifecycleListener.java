package cn.norrovia.base.listener;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 生命周期回调接口
 */
public interface LifecycleListener {

    /**
     * attachBaseContext 时回调此方法
     *
     * @param baseContext 上下文
     */
    void attachBaseContext(Context baseContext);

    /**
     * 当 Activity onConfigurationChanged 时，调用此方法
     *
     * @param newConfig 新的配置
     */
    void onConfigurationChanged(Configuration newConfig);

    /**
     * 当 Activity onResume 时，调用此方法
     */
    void onResume();

    /**
     * 当 Activity onPause 时，调用此方法
     */
    void onPause();

    /**
     * 当 Activity onDestroy 时，调用此方法
     */
    void onDestroy();

    /**
     * 当系统内存不足时被回调
     * @param level 内存整理级别
     */
    void onTrimMemory(int level);
}
