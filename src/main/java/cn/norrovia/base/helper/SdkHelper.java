/*
 * Hooks that a channel SDK login flow calls on a module: whether login can start, login
 * preparation, an optional login-or-exit dialog, and the real-name result.
 */
package cn.norrovia.base.helper;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 渠道 SDK 登录流程中由模块提供的状态与界面。
 */
public interface SdkHelper {

    boolean canLogin();

    void prepareLogin();

    boolean needLoginDialog();

    void showLoginDialog(Activity activity, DialogInterface.OnClickListener login, DialogInterface.OnClickListener exit);

    void onRealNameResult(String result);
}
