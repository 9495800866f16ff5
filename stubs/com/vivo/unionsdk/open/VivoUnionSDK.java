/*
 * Imitates the union SDK on the device, with no server. Sign-in shows a dialog for an openId kept
 * in shared preferences. The real-name check always answers verified, age 18. payV2 answers with a
 * one-shot code set by setNextPayResult (-1, cancelled, by default) and takes no real payment.
 * Orders answered with 0 or -100 stay in an in-memory list, lost when the process ends, until
 * reportOrderComplete drops them by transNo. queryMissOrderResult hands the kept orders of one
 * openId to the registered handler on the main thread.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for vivo's union SDK (not served by any registry): local sign-in, real-name, pay, exit and missed orders.
 */
public final class VivoUnionSDK {

    private static final List<Kept> PAID = new ArrayList<>();

    private static VivoAccountCallback accountCallback;
    private static MissOrderEventHandler missOrderHandler;
    private static int nextPayResult = -1;

    private VivoUnionSDK() {
    }

    /** Paid order not yet reported complete, with the buyer's openId. */
    private static final class Kept {
        final OrderResultInfo info;
        final String extUid;

        Kept(OrderResultInfo info, String extUid) {
            this.info = info;
            this.extUid = extUid;
        }
    }

    /** Nothing to set up locally. */
    public static void initSdk(Context context, String appId, VivoConfigInfo info) {
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    /** Asks to sign in with the local stand-in account. */
    public static void login(Activity activity) {
        SharedPreferences sp = activity.getApplicationContext()
                .getSharedPreferences("vivo_stub_account", Context.MODE_PRIVATE);
        String id = sp.getString("openId", null);
        if (id == null) {
            id = newId();
            sp.edit().putString("openId", id).apply();
        }
        final String openId = id;
        final String userName = "vivo用户" + openId.substring(openId.length() - 4);
        dialog(activity, "vivo账号登录", "使用本机vivo账号 " + userName + " 登录", "登录", new Runnable() {
            @Override
            public void run() {
                if (accountCallback != null) {
                    accountCallback.onVivoAccountLogin(userName, openId, newId());
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (accountCallback != null) {
                    accountCallback.onVivoAccountLoginCancel();
                }
            }
        });
    }

    /** Always answers: verified, age 18. */
    public static void getRealNameInfo(Activity activity, final VivoRealNameInfoCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onGetRealNameInfoSucc(true, 18);
            }
        });
    }

    /** Answers with the next result code (-1 unless set by {@link #setNextPayResult}). */
    public static void payV2(Activity activity, VivoPayInfo payInfo, final VivoPayCallback callback) {
        final int code;
        synchronized (PAID) {
            code = nextPayResult;
            nextPayResult = -1;
        }
        OrderResultInfo.Status status = code == 0 ? OrderResultInfo.Status.PAID
                : code == -1 ? OrderResultInfo.Status.CANCEL
                : code == -100 ? OrderResultInfo.Status.UNKNOWN
                : OrderResultInfo.Status.FAILED;
        final OrderResultInfo info = new OrderResultInfo(newId(), payInfo.getCpOrderNo(), status);
        if (code == 0 || code == -100) {
            synchronized (PAID) {
                PAID.add(new Kept(info, payInfo.getExtUid()));
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onVivoPayResult(code, info);
            }
        });
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        missOrderHandler = handler;
    }

    /** Hands the registered handler the paid, unreported orders of this openId. */
    public static void queryMissOrderResult(String openId) {
        final MissOrderEventHandler handler = missOrderHandler;
        if (handler == null) {
            return;
        }
        final List<OrderResultInfo> orders = new ArrayList<>();
        synchronized (PAID) {
            for (Kept k : PAID) {
                if (k.extUid == null ? openId == null : k.extUid.equals(openId)) {
                    orders.add(k.info);
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                handler.process(orders);
            }
        });
    }

    /** Forgets the kept orders with these transNos. */
    public static void reportOrderComplete(List<String> transNos, boolean rollBack) {
        synchronized (PAID) {
            for (int i = PAID.size() - 1; i >= 0; i--) {
                if (transNos.contains(PAID.get(i).info.getTransNo())) {
                    PAID.remove(i);
                }
            }
        }
    }

    /** Asks whether to quit the game. */
    public static void exit(Activity activity, final VivoExitCallback callback) {
        dialog(activity, "退出游戏", "确定要退出游戏吗？", "退出", new Runnable() {
            @Override
            public void run() {
                callback.onExitConfirm();
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.onExitCancel();
            }
        });
    }

    /** Test hook: the code the next payV2 answers with (used once). */
    public static void setNextPayResult(int code) {
        synchronized (PAID) {
            nextPayResult = code;
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Non-cancelable dialog with a positive button and a "取消" button, shown on the UI thread. */
    private static void dialog(final Activity activity, final String title, final String message,
                               final String positive, final Runnable onPositive, final Runnable onNegative) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                onPositive.run();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                onNegative.run();
                            }
                        })
                        .show();
            }
        });
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
