/*
 * Callbacks reporting when a module is attached and when it is detached.
 */
package cn.norrovia.base.listener;

public interface AttachListener {

    /**
     * 模块被附加时被回调
     */
    void onAttach();

    /**
     * 模块被分离时被回调
     */
    void onDetach();
}
