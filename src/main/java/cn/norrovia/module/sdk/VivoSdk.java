/*
 * Wraps the vivo union SDK in one process-wide instance that handles login, payment, missed-order
 * recovery, the real-name check and exit. init stores the app id and sign key and creates the
 * timer. setVivoHelper and setResultListener must be called before login, pay, exit or the
 * callbacks run, because those paths use the helper and listener directly. A successful login
 * stores the openId in extUid and posts a login event, then starts a real-name check and a
 * missed-order query. pay caches the game's request under its order number, so orders that arrive
 * later through the missed-order handler can be re-delivered and then dropped from the cache.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.norrovia.base.LogUtil;
import cn.norrovia.base.ULApplication;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.channel.ChannelUserInfo;
import cn.norrovia.event.EventBus;
import cn.norrovia.utils.ConfigUtil;
import cn.norrovia.utils.PreferenceUtil;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class VivoSdk {

    /**
     * Config key passed to resultListener.getConfig; the result maps each payId to a product
     * object whose "price" is read in hundredths.
     */
    public static final String PAY_INFO_KEY = "o_sdk_pay_vivo_pay_info";
    private static final String LOG_TAG = "ULWeiVoSdk";
    private static VivoSdk sInstance;
    private ULVivo vivoHelper;

    private String appId = "";
    private String signKey = "";
    public String extUid = "";

    /**
     * Set when a login starts. Cleared on cancel, or 5 seconds after a successful real-name
     * lookup. It is volatile because that reset runs on the Timer thread.
     */
    private volatile boolean loginPending;
    /**
     * True from login() until the account callback reports a login or a cancel; unlike
     * loginPending it has no delayed reset.
     */
    private boolean loggingIn;
    private VivoCallback resultListener;

    /**
     * Static so the account callback can read userData from it and loginWithConfirm can retry with
     * the same params.
     */
    private static JsonObject loginParams;
    private static boolean fromGame;

    /**
     * Null until the first successful login, then reused and overwritten by every later login.
     */
    private static ChannelUserInfo accountInfo = null;

    /**
     * Created in init; checkRealName schedules on it, so init must run before any login reaches
     * the real-name step.
     */
    private Timer timer;
    private TimerTask resetTask;
    private FrameLayout maskView;

    /**
     * Preference file for pending payments: each entry's key is a cpOrder and its value is the
     * JSON params given to pay.
     */
    private static final String PAY_CACHE_KEY = "payCacheInfo";
    private static final String NOTIFY_URL = "http://203.0.113.10:8051/vcoin/notifyStubAction";

    private VivoSdk() {
    }

    /**
     * Synchronized so two threads calling first at once cannot create two instances.
     */
    public static synchronized VivoSdk getInstance() {
        if (sInstance == null) {
            sInstance = new VivoSdk();
        }
        return sInstance;
    }

    private void removeCacheInfo(Activity activity, String cpOrder) {
        PreferenceUtil.getInstance().remove(activity, PAY_CACHE_KEY, cpOrder);
    }

    private String loadCacheInfo(Activity activity, String cpOrder) {
        return PreferenceUtil.getInstance().getString(activity, PAY_CACHE_KEY, cpOrder, "");
    }

    private void saveCacheInfo(Activity activity, String cpOrder, String payInfo) {
        PreferenceUtil.getInstance().putString(activity, PAY_CACHE_KEY, cpOrder, payInfo);
    }

    private void onPayFailed(String code) {
        LogUtil.error(LOG_TAG + "vivo pay failed:" + code);
        EventBus.getInstance().post("eventOpenVivoPayCallBack", code);
    }

    /**
     * Params are stored before the canLogin check, so a later retry from loginWithConfirm reuses
     * them even when this call returns early. Any pending 5-second reset is cancelled first, so a
     * reset left over from an earlier login cannot clear the loginPending set here. The result
     * comes back through the callback set up in registerLoginCallback.
     */
    public void login(final Activity activity, final JsonObject params) {
        loginParams = params;
        fromGame = ConfigUtil.getBoolean(params, "fromGame", false);
        cancelResetTask();
        if (!vivoHelper.canLogin()) {
            return;
        }
        vivoHelper.prepareLogin();
        loggingIn = true;
        loginPending = true;
        VivoUnionSDK.login(activity);
    }


    public void setVivoHelper(ULVivo vivoHelper) {
        this.vivoHelper = vivoHelper;
    }

    public void setResultListener(VivoCallback resultListener) {
        this.resultListener = resultListener;
    }

    public static ChannelUserInfo getAccountInfo() {
        return accountInfo;
    }

    /**
     * Adds a clickable black layer covering the activity that absorbs touches. Each call creates a
     * new view and overwrites the field, so removeMaskView removes only the latest one.
     */
    public void addMaskView() {
        maskView = new FrameLayout(NorroViaManager.getActivity());
        maskView.setClickable(true);
        maskView.setBackgroundColor(Color.BLACK);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        NorroViaManager.getActivity().addContentView(maskView, params);
    }

    public void removeMaskView() {
        if (maskView != null) {
            // The parent is null if the view was never attached or was already detached. The field
            // is cleared either way, so repeated calls do nothing.
            ViewGroup parent = (ViewGroup) maskView.getParent();
            if (parent != null) {
                parent.removeView(maskView);
            }
            maskView = null;
        }
    }

    public void cancelResetTask() {
        if (null != resetTask) {
            resetTask.cancel();
            resetTask = null;
        }
    }

    /**
     * orderAmount and productName go into both the signed map and the pay request. The builder
     * reads its values back from the map, so the signed fields and the sent fields stay identical.
     */
    public void pay(final Activity activity, final JsonObject params, String orderAmount, String productName) {
        final boolean isStopDispatch = ConfigUtil.getBoolean(params, "isStopDispatch", false);
        Map<String, String> map = new HashMap<>();
        String cpOrder = ConfigUtil.createOrderId(activity); //订单号
        map.put("appId", appId); // 设置App ID
        map.put("cpOrderNumber", cpOrder); // 设置开发者订单号
        map.put("extInfo", "extInfo_test"); // 设置扩展信息
        map.put("notifyUrl", NOTIFY_URL); // 设置支付结果异步通知地址
        map.put("orderAmount", orderAmount); // 设置订单金额
        map.put("productDesc", productName); // 设置商品描述
        map.put("productName", productName); // 设置商品名称
        String vivoSignature = PaySignUtil.sign(map, signKey);
        VivoPayInfo payInfo = new VivoPayInfo.Builder()
                .setAppId(appId)
                .setCpOrderNo(map.get("cpOrderNumber")) // 开发者订单号
                .setOrderAmount(map.get("orderAmount")) // 订单金额
                .setProductDesc(map.get("productDesc")) // 商品描述
                .setProductName(map.get("productName")) // 商品名称
                .setVivoSignature(vivoSignature) // 订单签名
                .setExtUid(extUid) // 登录返回的openId
                .setExtInfo(map.get("extInfo")) // 客户端传递的扩展信息
                .setNotifyUrl(NOTIFY_URL) //支付回调地址
                .build();

        // Saved before payV2 so that if the callback never delivers a result, handleMissOrders can
        // still find the game's params by cpOrder.
        saveCacheInfo(activity, cpOrder, params.toString());

        VivoUnionSDK.payV2(activity, payInfo, new VivoPayCallback() {
            @Override
            public void onVivoPayResult(int code, OrderResultInfo info) {
                LogUtil.info("ULWeiVoSdk:code=" + code);
                // 0 is success, -1 is cancel and -100 is an unknown state; any other code is a
                // failure. Only the -100 branch keeps the cache entry, leaving it for the
                // missed-order query to resolve. A success is reported complete to the SDK after
                // the listener is told.
                switch (code) {
                    case 0:
                        LogUtil.info("ULWeiVoSdk支付成功");
                        resultListener.onPaySuccessDetail(params, info.getTransNo(), isStopDispatch);
                        reportOrder(info.getTransNo());
                        removeCacheInfo(activity, info.getCpOrderNumber());
                        break;
                    case -1:
                        LogUtil.info("ULWeiVoSdk支付取消");
                        resultListener.onPayCancel(params, isStopDispatch);
                        removeCacheInfo(activity, info.getCpOrderNumber());
                        break;
                    case -100:
                        LogUtil.info("ULWeiVoSdk未知状态,准备从后台查询订单");
                        queryMissOrders();
                        break;
                    default:
                        resultListener.onPayFailed(params, isStopDispatch);
                        // The event text carries the SDK's order status name, for example the name
                        // of a failed status, after the listener's failure call.
                        onPayFailed("支付失败：未知错误:" + info.getOrderStatus().name());
                        removeCacheInfo(activity, info.getCpOrderNumber());
                        break;
                }
            }
        });
    }

    /**
     * Results are not returned here; they arrive later in the handler registered by
     * registerMissOrderHandler. extUid is empty before login and after logout.
     */
    public void queryMissOrders() {
        VivoUnionSDK.queryMissOrderResult(extUid);
    }

    public void registerLoginCallback(final Activity activity) {
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String userName, String openId, String authToken) {
                LogUtil.info("ULWeiVoSdkonVivoAccountLogin:userName=" + userName
                        + ";openId=" + openId);
                // Created lazily. Gender is always 0 and the avatar is always empty; only uid and
                // nickname come from the SDK.
                if (accountInfo == null)
                    accountInfo = new ChannelUserInfo();
                accountInfo.setUid(openId);
                accountInfo.setNickName(userName);
                accountInfo.setGender(0);
                accountInfo.setAvatarUrl("");
                extUid = openId;
                NorroViaManager.setOpenId(openId);
                loggingIn = false;

                // userData from the params given to login is echoed back, so the game can match
                // this callback to its request.
                String userData = ConfigUtil.getString(loginParams, "userData", "");
                JsonObject params = new JsonObject();
                params.set("userData", userData);
                params.set("code", 1);
                params.set("msg", "登录成功");
                JsonObject loginData = new JsonObject();
                loginData.set("mgid", ConfigUtil.getConfigString("s_sdk_common_account_id", ""));
                loginData.set("channel", "vivo");
                loginData.set("openId", NorroViaManager.getOpenId());
                params.set("loginData", loginData);
                EventBus.getInstance().post("eventOnUserLoginCallback", params);
                // The event is always posted, but the RPC to the game runs only when the login was
                // started with "fromGame" true.
                if (fromGame) {
                    NorroViaManager.JsonRpcCall("/c/userLoginResult", params);
                }
                activity.onWindowFocusChanged(true);
                // The real-name check and the missed-order query run one after the other, and each
                // reports back through its own callback.
                getInstance().checkRealName(activity);
                replenishOrders();
            }

            @Override
            public void onVivoAccountLoginCancel() {
                LogUtil.error(LOG_TAG + "onVivoAccountLoginCancel");
                // Clears the user id and both flags, then loginWithConfirm either shows a
                // retry/exit dialog or reports "skip" to the helper.
                extUid = "";
                loggingIn = false;
                loginPending = false;
                loginWithConfirm(activity);
            }

            @Override
            public void onVivoAccountLogout(int logoutCode) {
                LogUtil.info("ULWeiVoSdkonVivoAccountLogout:logoutCode=" + logoutCode);
                // Only extUid is cleared; accountInfo and the openId kept by NorroViaManager still
                // hold the last login.
                extUid = "";
            }
        });
    }

    public void registerMissOrderHandler() {
        // Registered with the application context, not an activity, so the handler does not depend
        // on the activity that is current at registration.
        VivoUnionSDK.registerMissOrderEventHandler(ULApplication.getContext(), new MissOrderEventHandler() {
            @Override
            public void process(List<OrderResultInfo> list) {
                LogUtil.info("接收未处理订单\n" + list.toString());
                handleMissOrders(list);
            }
        });
    }

    // Orders with a local cache entry are re-delivered; the rest are only reported as complete
    private void handleMissOrders(List<OrderResultInfo> missOrderList) {
        // A null or empty list does nothing, not even a report call.
        if (missOrderList != null && !missOrderList.isEmpty()) {
            List<String> tranNos = new ArrayList<>();
            for (int i = 0; i < missOrderList.size(); i++) {
                OrderResultInfo info = missOrderList.get(i);
                String cacheInfo = loadCacheInfo(NorroViaManager.getActivity(), info.getCpOrderNumber());
                // No cache entry means the pay callback already handled and removed this order, or
                // it never went through pay here. Such orders are collected and reported complete
                // in one batch.
                if (cacheInfo == null || cacheInfo.equals("")) {
                    tranNos.add(info.getTransNo());
                    continue;
                }
                try {
                    JsonObject params = JsonObject.readFrom(cacheInfo);
                    String payId = ConfigUtil.getString(params, "payId", "");
                    String userData = ConfigUtil.getString(params, "userData", "");
                    JsonObject productMsg = ConfigUtil.getJsonObject(resultListener.getConfig(PAY_INFO_KEY), payId, null);
                    String price = ConfigUtil.getString(productMsg, "price", "0");
                    // For example, a price of "600" gives money 6.0, the amount sent in the
                    // account-task event.
                    float money = Float.parseFloat(price) / 100f;
                    JsonObject param = new JsonObject();
                    param.add("userData", userData);
                    param.add("payId", payId);
                    param.add("code", 1);
                    param.add("msg", "补发成功");
                    LogUtil.print(LOG_TAG, "补发成功");
                    NorroViaManager.JsonRpcCall("/c/prePayResult", param);
                    EventBus.getInstance().post(
                            "eventULAccountTask",
                            ConfigUtil.buildAccountTaskData(String.valueOf(2), LOG_TAG, "", String.valueOf(money), "success", payId, info.getTransNo()));
                    reportOrder(info.getTransNo());
                    removeCacheInfo(NorroViaManager.getActivity(), info.getCpOrderNumber());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // One batch call covers every uncached order; reportOrders ignores an empty list.
            reportOrders(tranNos);
        }
    }

    /**
     * Called after each successful login, so missed orders are checked once the user's openId is
     * known.
     */
    public void replenishOrders() {
        LogUtil.info(LOG_TAG + "补单");
        queryMissOrders();
    }

    public boolean isLoginPending() {
        return loginPending;
    }

    public boolean isLoggingIn() {
        return loggingIn;
    }

    /**
     * If the helper wants a dialog, the first button retries login with the saved params and the
     * second exits the game. Otherwise the helper is told "skip" and no retry happens.
     */
    public void loginWithConfirm(final Activity activity) {
        if (vivoHelper.needLoginDialog()) {
            vivoHelper.showLoginDialog(activity, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            login(activity, loginParams);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NorroViaManager.exitGame();
                        }
                    });
        } else {
            vivoHelper.onRealNameResult("skip");
        }
    }

    /**
     * data is passed unchanged to whichever listener method matches the user's choice.
     */
    public void exit(final Activity activity, final JsonValue data) {
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitCancel() {
                resultListener.onExitCancel(data);
            }

            @Override
            public void onExitConfirm() {
                resultListener.onExitConfirm(data);
            }
        });
    }

    /**
     * Only the success branch schedules the loginPending reset. On failure loginPending stays set
     * until a cancel or a later successful check.
     */
    public void checkRealName(final Activity activity) {
        VivoUnionSDK.getRealNameInfo(activity, new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoFailed() {
                LogUtil.info("ULWeiVoSdk:onGetRealNameInfoFailed");
                vivoHelper.onRealNameResult("fail");
            }

            @Override
            public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                LogUtil.info("isRealName:" + isRealName + ";age:" + age);
                // The field holds the task so that the next login() can cancel it, which keeps a
                // new login within 5 seconds from having its flag cleared early.
                resetTask = new TimerTask() {
                    @Override
                    public void run() {
                        loginPending = false;
                    }
                };
                timer.schedule(resetTask, 5000);
                // A user who is not real-name verified is reported as "skip", not "fail"; age
                // appears only in the log.
                if (isRealName) {
                    vivoHelper.onRealNameResult("succ");
                } else {
                    vivoHelper.onRealNameResult("skip");
                }
            }
        });
    }

    /**
     * Creates a new Timer on every call. setPassPrivacy(true) is passed to the SDK config before
     * initSdk.
     */
    public void init(Context context, String appId, String signKey) {
        timer = new Timer();
        this.appId = appId;
        this.signKey = signKey;
        VivoConfigInfo vivoConfigInfo = new VivoConfigInfo();
        vivoConfigInfo.setPassPrivacy(true);
        VivoUnionSDK.initSdk(context, appId, vivoConfigInfo);
    }

    public static void reportOrder(String transNo) {
        reportOrderWithFlag(transNo, false);
    }

    /**
     * A null or empty transNo is ignored. rollBack is passed through to reportOrderComplete, and
     * reportOrder always sends false.
     */
    public static void reportOrderWithFlag(String transNo, boolean rollBack) {
        if (TextUtils.isEmpty(transNo)) {
            return;
        }
        List<String> tranNoList = new ArrayList<>();
        tranNoList.add(transNo);
        VivoUnionSDK.reportOrderComplete(tranNoList, rollBack);
    }

    /**
     * Null or empty lists are skipped; otherwise all numbers go in one call with rollBack false.
     */
    public static void reportOrders(List<String> tranNoList) {
        if (tranNoList != null && !tranNoList.isEmpty()) {
            VivoUnionSDK.reportOrderComplete(tranNoList, false);
        }
    }
}
