/*
 * Keeps a game's save data in step between a local storage slot and a remote save service. The app
 * drives it with JSON commands through onJsonAPI: a get runs one sync (binary fetch, pick the
 * newer copy, store it, answer every waiting caller), and a set writes the content locally and may
 * upload at once. A Timer set up from config later uploads any local change as a new version.
 * Every path shares localData, serviceData and the sync flags, and most need loadLocalUserData to
 * have filled localData first. onInitModule has to run before anything else, because it creates
 * the timer that config updates schedule on.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import cn.norrovia.base.BaseModule;
import cn.norrovia.base.LogUtil;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.event.Event;
import cn.norrovia.event.EventBus;
import cn.norrovia.utils.CompressUtil;
import cn.norrovia.utils.ConfigUtil;
import cn.norrovia.utils.DialogUtil;
import cn.norrovia.utils.HttpUtil;
import cn.norrovia.utils.LocalStorageUtil;
import cn.norrovia.utils.task.core.TaskManager;

import com.eclipsesource.json.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A single instance holds all sync state in its fields, except the token and the cached activity,
 * which are static and so shared by every instance.
 */
public class ULCloudStorage extends BaseModule {
    private static final String LOG_TAG = "ULCloudStorage";
    /**
     * Set from the header of each fetch that returns code 1 or 2, and sent with every upload. It
     * stays empty until the first such fetch.
     */
    private static String token = "";


    public interface ValueCallback<T> {
        void onValue(T value);
    }

    /**
     * fetchUserCloudStorage answers through this interface: the first value is the decompressed
     * JSON or null, and the second is an error text or null. Callers treat a non-empty second
     * value as failure, whatever the first holds.
     */
    public interface ResultCallback<T1, T2> {
        void onResult(T1 value1, T2 value2);
    }

    public interface Action {
        void onAction();
    }

    /***********************************定时器***********************************/
    private Timer timer;
    /**
     * Kept so that a config update can cancel the running periodic task before it schedules a new
     * one on the same timer.
     */
    private TimerTask uploadTask;
    /**
     * Both listeners are kept in fields so that onRelease can unsubscribe the same instances that
     * registerEvents subscribed.
     */
    private Event.Listener copUpdateListener;
    private Event.Listener loginCallbackListener;

    /***********************************开关***********************************/
    private boolean cloudStorageEnabled = true; // 上传生效，默认开启
    /**
     * Set true only by applyServiceDataCallback. Uploads from the timer or from an immediate set
     * are refused while it is false.
     */
    private boolean syncedWithService = false; // 是否已与服务器同步存档数据
    /**
     * While true, new get requests only queue their callbacks. The flag is cleared only when
     * applyServiceDataCallback or errorCallback finishes, and either way the queue is emptied.
     */
    private boolean syncing = false; // 是否正在执行同步操作

    /***********************************状态量***********************************/
    private boolean blockSetRequests = false; // 是否阻拦Set请求

    /***********************************统计量***********************************/
    private List<ValueCallback<CloudStorageItem>> pendingCallbacks= new ArrayList<>(); // 同步时异步操作列表
    /**
     * Each errorCallback run adds one. When the count reaches maxFailCount,
     * syncServiceUserCloudStorage skips the network and serves localData.
     */
    private int failCount = 0;// 尝试获取数据的失败次数
    /**
     * Overwritten by onCopChanged from config, with a floor of 1. A config value of 0 or less
     * still allows one attempt.
     */
    private int maxFailCount = 5;  // 最大允许获取数据次数
    /**
     * Only decides whether the first failure is logged. The failure handling that follows is the
     * same either way.
     */
    private boolean failureReported = false; // 标记是否已经报告过失败

    /***********************************私有变量***********************************/
    private CloudStorageItem localData = null; //本地数据
    /**
     * The last known server copy. It is the reference for change detection: the timer and
     * immediate uploads compare its JSON with localData's. A successful upload overwrites it with
     * local values.
     */
    private CloudStorageItem serviceData = null;  // 服务器数据

    /**
     * Cached once in onInitModule and used by the account-switch dialog. judgeUserData asks
     * NorroViaManager for the current activity instead.
     */
    private static Activity activity;

    /**
     * Storage id and channel id both default to "0", so each game and channel pair gets its own
     * slot. For example, id 12 on channel 3 gives CloudStorage_Key_12_3. The same key is used to
     * read, write and clear local saves.
     */
    private static String getStorageKey() {
        return "CloudStorage_Key_" + ConfigUtil.getConfigString("s_sdk_cloud_storage_id", "0") + "_" + ConfigUtil.getConfigString("cop_channel_id", "0");
    }

    /**
     * 拉取存档信息.
     *
     * @param callback 拉取成功后的回调
     */
    private void fetchUserCloudStorage(final ResultCallback<String, String> callback) {
        // Needs localData to be loaded already, because the user id is read from localData.openId.
        LogUtil.info(LOG_TAG, "getUserCloudStorage");

        String baseUrl = ConfigUtil.getConfigString("s_sdk_cloud_storage_base_url", "https://gamedata.cloudsave.example"); // eg.https://xxx.xxx
        String gameId = ConfigUtil.getConfigString("s_sdk_cloud_storage_id", "0");
        String channelId = ConfigUtil.getConfigString("cop_channel_id", "0");
        String secret = ConfigUtil.getConfigString("s_sdk_cloud_storage_secret", "");
        String userId = localData.openId;

        LogUtil.info(LOG_TAG, "getUserCloudStorage:baseUrl:" + baseUrl);
        LogUtil.info(LOG_TAG, "getUserCloudStorage:gameId:" + gameId);
        LogUtil.info(LOG_TAG, "getUserCloudStorage:channelId:" + channelId);
        LogUtil.info(LOG_TAG, "getUserCloudStorage:secret:" + (TextUtils.isEmpty(secret) ? "" : "******"));
        LogUtil.info(LOG_TAG, "getUserCloudStorage:userId:" + userId);


        // If any of the five values is empty, the request is not sent and the caller gets a
        // non-empty error, so the sync counts as a failed attempt.
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(gameId) || TextUtils.isEmpty(channelId)
                || TextUtils.isEmpty(secret) || TextUtils.isEmpty(userId)) {
            LogUtil.info(LOG_TAG, "getUserCloudStorage:重要参数缺失");
            callback.onResult(null, "重要参数缺失");
            return;
        }
        // 本地存档版本号
        int version = Math.max(0, localData.version);
        // 拼url串
        String url = String.format("%s/getuserdata?gameId=%s&channelId=%s&secret=%s&version=%s&userId=%s", baseUrl, gameId, channelId, secret, version, userId);
        // The secret is part of the query string, so it is masked before the URL is logged.
        LogUtil.info(LOG_TAG, "getUserCloudStorage:url:" + url.replace(secret, "******"));

        Map<String, String> headers = new HashMap<>();
        headers.put("bCheck", "1");
        HttpUtil.get(url, headers, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                LogUtil.error(LOG_TAG, "onFailure:" + e.getMessage());
                callback.onResult(null, "http请求失败");
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                LogUtil.info(LOG_TAG, "onResponse:" + response);
                String userData = null;
                String result = null;
                // A non-2xx status goes to the same error as a transport failure and never reaches
                // the binary parser.
                if (response == null || !response.isSuccessful()) {
                    callback.onResult(null, "http请求失败");
                    return;
                }

                // The whole body is read into memory, because the payload length below is worked
                // out from the total byte count.
                byte[] responseBytes = response.body().bytes();
                Log.i(LOG_TAG, "onResponse: length:" + responseBytes.length);

                // 开始解析二进制数据
                DataInputStream input = null;
                ByteArrayInputStream source = null;
                try {
                    source = new ByteArrayInputStream(responseBytes);
                    input = new DataInputStream(source);
                    // The first byte is a status. Only 1 (data follows) and 2 (no save stored)
                    // count as success; any other value leaves result as "code==N", and the caller
                    // treats that as an error.
                    byte code = input.readByte();
                    LogUtil.info(LOG_TAG, "getUserCloudStorage:code=" + code);
                    // 错误
                    result = String.format("code==%s", code);
                    if (code == 1 || code == 2) {
                        // The server sends these ints little-endian, while DataInputStream reads
                        // big-endian, so reverseBytes puts the bytes back in order. The version is
                        // only logged; the version kept comes from the parsed JSON.
                        int version = Integer.reverseBytes(input.readInt());// 版本号
                        LogUtil.info(LOG_TAG, "getUserCloudStorage:version=" + version);

                        // The token is stored as decimal text so that uploadUserCloudStorage can
                        // put it straight into its URL.
                        token = String.valueOf(Integer.reverseBytes(input.readInt()));// token
                        LogUtil.info(LOG_TAG, "getUserCloudStorage:token=" + token);

                        // With code 2 nothing more is read, so userData stays null and result
                        // becomes null. The caller then handles the server as having no save.
                        if (code == 1) {
                            // The header is 1 status byte plus two 4-byte ints, 9 bytes in all. A
                            // 109-byte response therefore leaves a 100-byte compressed payload to
                            // decompress.
                            int len = responseBytes.length - 9;
                            byte[] buff = new byte[len];
                            input.read(buff, 0, len);
                            byte[] dataBytes = CompressUtil.decompress(buff);
                            userData = new String(dataBytes); // 解析Json数据
                        }
                        // 不关心错误信息
                        result = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.error(LOG_TAG, "GetUserCloudStorage:解析服务器数据异常");
                    LogUtil.error(LOG_TAG, "GetUserCloudStorage:try catch:" + e.getMessage());
                    // A parse failure is an error too, so the caller keeps local data and does not
                    // take the server for empty.
                    result = "解析服务器数据异常";
                } finally {
                    try {
                        if (input != null) {
                            input.close();
                        }
                        if (source != null) {
                            source.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Called exactly once per response: data with a null error on success, or null
                // data with an error text.
                callback.onResult(userData, result);
            }
        });
    }

    // 返回本地或者服务器数据
    private void judgeUserData(ValueCallback<CloudStorageItem> callback) {
        // Decides which copy the game uses. The answer may come at once, or only after the player
        // taps one of the dialog buttons.
        LogUtil.info(LOG_TAG, "judgeUserData");
        // With no server record there is nothing to compare, so the local copy wins without a
        // prompt.
        if (serviceData == null) {
            LogUtil.error(LOG_TAG, "judgeUserData:同步服务器存档失败, 请联系管理员!");
            callback.onValue(localData);
            return;
        }

        LogUtil.info(LOG_TAG, "judgeUserData:localUserData.version:" + localData.version);
        LogUtil.info(LOG_TAG, "judgeUserData:serviceUserData.version:" + serviceData.version);
        LogUtil.info(LOG_TAG, "judgeUserData:localUserData.userId:" + localData.userId);
        LogUtil.info(LOG_TAG, "judgeUserData:serviceUserData.userId:" + serviceData.userId);

        // Prompts only when local has progress and the user ids differ. Local has progress when it
        // has content and a version of 0 or more, or no content but a version above 0. Empty
        // content at version 0 skips the prompt and falls through to the version compare.
        if (((TextUtils.isEmpty(localData.content) && localData.version > 0) ||
                !(TextUtils.isEmpty(localData.content)) && localData.version >= 0) &&
                !serviceData.userId.equals(localData.userId)) {
            //双方userId不一致, 且本地已有存档进度, 则提示是否覆盖
            Activity activity = NorroViaManager.getActivity();
            String uploadTimeString = "未知";
            // An upload time of 0 or less counts as unknown, and the dialog shows the placeholder
            // text.
            if (serviceData.uploadTime > 0) {
                // 更新时间不为空
                uploadTimeString = ConfigUtil.formatTime(serviceData.uploadTime, "yyyy-MM-dd HH:mm:ss:SSS");
            }
            String title = "检测到您的账号之前已有存档进度，存档时间为：" + uploadTimeString + "；使用该进度将会覆盖您的当前进度，是否使用该存档进度？";
            DialogUtil.getInstance().showConfirmDialog(activity, title, "否", "是", new DialogUtil.OnClickAction() {
                @Override
                public void onClick(View v) {
                    // The action logged as using the local save.
                    LogUtil.info(LOG_TAG, "JudgeUserData:onAction:使用本地存档");
                    // 使用本地存档，更新版本后上传到服务器
                    localData.version = Math.max(serviceData.version, localData.version) + 1;
                    // The bump puts local one version above both copies. For example, server 7 and
                    // local 4 give local 8, so the next upload is newer than the server's save.
                    callback.onValue(localData);
                    // The upload runs with no callback. Its result only shows in serviceData,
                    // which is updated on success.
                    uploadUserCloudStorage(null);
                }
            }, new DialogUtil.OnClickAction() {
                @Override
                public void onClick(View v) {
                    LogUtil.info(LOG_TAG, "JudgeUserData:onAction:使用服务器存档");
                    // The server copy is handed back unchanged. The caller copies its fields into
                    // a new localData.
                    callback.onValue(serviceData);
                }
            });
        } else {
            // A strictly higher server version wins. On a tie, such as 3 against 3, the local copy
            // is kept.
            if (serviceData.version > localData.version) {
                callback.onValue(serviceData);
            } else {
                callback.onValue(localData);
            }
        }
    }

    /**
     * 加载本地存储的用户数据。
     * 如果存在，则将其解析为 CloudStorageItem 对象；否则，创建一个新的空数据对象。
     */
    private void loadLocalUserData() {

        // 构建存储键
        String storageKey = getStorageKey();

        LogUtil.info(LOG_TAG, "storageKey:" + storageKey);

        // 从本地存储中加载用户数据
        LocalStorageUtil.getItem(NorroViaManager.getActivity(), storageKey, new LocalStorageUtil.ResultListener() {
            // This runs asynchronously. localData stays null until it does, and methods that read
            // localData.openId depend on that.
            @Override
            public void onResult(String data) {

                // 如果数据为空，初始化为空的 JSON 对象字符串
                if (TextUtils.isEmpty(data)) {
                    // An empty slot parses as an empty object, so localData is never null after
                    // this callback.
                    data = "{}";
                }

                // 解析本地存储的 JSON 数据为 CloudStorageItem 对象
                localData = CloudStorageTool.parseCloudStorageItem(data);
                // The cached login id replaces whatever openId was stored, so requests use the
                // current account.
                localData.openId = NorroViaManager.getOpenId();

                LogUtil.info(LOG_TAG, "localUserData:" + localData.content);
            }
        });
    }

    /**
     * Runs on every config update and once from registerEvents. It rereads the switch, the retry
     * limit and the upload interval.
     */
    private void onCopChanged() {
        LogUtil.info(LOG_TAG, "onCopChanged");
        cloudStorageEnabled = ConfigUtil.getConfigInt("i_sdk_cloud_storage_mode", 1) == 1;
        maxFailCount = ConfigUtil.getConfigInt("i_sdk_cloud_storage_max_failCount", 5);
        if (maxFailCount < 1) {
            maxFailCount = 1; // 最低1次尝试
        }

        String TASK_NAME = "loop-time-task";

        // The named TaskManager task is cancelled if present. This is separate from the Timer task
        // that is rescheduled below.
        if (TaskManager.getInstance().hasTask(TASK_NAME)) {
            TaskManager.getInstance().cancelTask(TASK_NAME);
        }

        if (cloudStorageEnabled) {
            int span = ConfigUtil.getConfigInt("i_sdk_cloud_storage_upload_span", 120000);
            LogUtil.info(LOG_TAG, "upload span:" + span);
            // Intervals under 10 s fall back to 2 minutes. For example, 5000 becomes 120000, while
            // 30000 is kept.
            if (span < 10000) {
                span = 120000; // 兼容范围，2分钟
            }

            // Cancelling first keeps only one periodic task running after repeated config updates.
            if (uploadTask != null) {
                uploadTask.cancel();
            }
            uploadTask = new TimerTask() {
                @Override
                public void run() {
                    LogUtil.info(LOG_TAG, "onCopChanged:run:onTimerLoop");
                    // The first run happens at once, but onTimerLoop returns early until a sync
                    // has finished.
                    onTimerLoop();
                }
            };

            // 立即开始，之后按间隔执行
            timer.schedule(uploadTask, new Date(System.currentTimeMillis()), span);
        }
    }

    /**
     * Shared failure path for fetch errors, a failed login and a missing openId. It always ends
     * the sync and answers every queued caller with the local copy.
     */
    private ValueCallback<String> errorCallback = new ValueCallback<String>() {
        @Override
        public void onValue(String value) {
            ValueCallback<Void> exit = new ValueCallback<Void>() {
                @Override
                public void onValue(Void param) {
                    syncing = false;
                    failCount++;

                    // 同步回调
                    while (pendingCallbacks.size() > 0) {
                        ValueCallback<CloudStorageItem> cb = pendingCallbacks.get(0);
                        pendingCallbacks.remove(0);
                        cb.onValue(localData);
                    }
                }
            };

            if (!failureReported) {
                LogUtil.error(LOG_TAG, "温馨提示:同步服务器存档失败：" + value);
                failureReported = true;
                // 使用本地存档
                exit.onValue(null);
            } else {
                exit.onValue(null);
            }
        }
    };

    /**
     * Shared success path. The argument says whether the app should be told to replace its own
     * progress with the chosen content.
     */
    private ValueCallback<Boolean> applyServiceDataCallback = new ValueCallback<Boolean>() {
        @Override
        public void onValue(final Boolean cover) {

            judgeUserData(new ValueCallback<CloudStorageItem>() {// 比较出较新的数据，用于游戏内使用
                @Override
                public void onValue(CloudStorageItem item) {// 比较出较新的数据，用于游戏内使用

                    // 完成
                    syncing = false;
                    // The sync is marked finished only after the player has chosen, if a dialog
                    // was shown. Until then, new gets keep queuing.
                    syncedWithService = true;

                    // The chosen item is copied into a new object, so localData and serviceData
                    // never share one instance. Otherwise edits to localData would also change
                    // serviceData, and the JSON compare would never see a change.
                    localData = new CloudStorageItem();
                    localData.openId = item.openId;
                    localData.version = item.version;
                    localData.content = item.content;
                    localData.userId = item.userId;
                    localData.uploadTime = item.uploadTime;

                    // The chosen copy is written to disk before waiting callers run, so the stored
                    // slot matches what they are given.
                    saveLocalStorage();// 同步本地内存及磁盘

                    // 同步回调
                    LogUtil.info(LOG_TAG, "syncCallbackList:size:" + pendingCallbacks.size());
                    while (pendingCallbacks.size() > 0) {
                        ValueCallback<CloudStorageItem> cb = pendingCallbacks.get(0);
                        pendingCallbacks.remove(0);
                        cb.onValue(localData);
                    }
                    // The cover notice is sent only after the waiting callers have been answered.
                    if (cover) {
                        // 通知覆盖本地存档
                        JsonObject result = new JsonObject();
                        result.set("data", localData.content);
                        NorroViaManager.JsonRpcCall("/c/coverLocalStorage", result);
                    }

                }
            });
        }
    };

    /**
     * 注册事件处理器
     */
    private void registerEvents() {

        // The priority argument is passed as given. The listener is stored in a field so onRelease
        // can remove it.
        EventBus.getInstance().subscribe("eventOnCopUpdate", -1, copUpdateListener = new Event.Listener() {
            @Override
            public void onEvent(Event event) {

                onCopChanged();
            }
        });

        EventBus.getInstance().subscribe("eventOnUserLoginCallback", -1, loginCallbackListener = new Event.Listener() {
            @Override
            public void onEvent(Event event) {

                // The login result holds userData as a JSON string. If it does not parse, the
                // login counts as manual, not automatic.
                JsonObject arg = (JsonObject) event.data;
                LogUtil.info(LOG_TAG, "userLoginCallback:" + arg);
                String userDataString = ConfigUtil.getString(arg, "userData", "");
                JsonObject userDataObject = null;
                try {
                    userDataObject = JsonObject.readFrom(userDataString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                boolean isAutoLogin = false;
                if (null != userDataObject) {
                    isAutoLogin = ConfigUtil.getBoolean(userDataObject, "autoLogin", false);
                }
                int code = ConfigUtil.getInt(arg, "code", 0);

                if (code == 1) {

                    JsonObject loginData = ConfigUtil.getJsonObject(arg, "loginData", null);
                    LogUtil.info(LOG_TAG, "loginData:" + loginData);
                    final String openId = loginData != null ? ConfigUtil.getString(loginData, "openId", "") : "";
                    // An empty openId or the literal text null is treated as a failed login and
                    // goes to errorCallback.
                    if (TextUtils.isEmpty(openId) || "null".equals(openId)) {

                        errorCallback.onValue("登录失败");
                        return;
                    }

                    // Only a change from a known, different account triggers the prompt. An empty
                    // stored openId counts as the same user.
                    if (!TextUtils.isEmpty(localData.openId) && !openId.equals(localData.openId)) {

                        final boolean autoLogin = isAutoLogin;
                        DialogUtil.getInstance().showConfirmDialog(activity, "检测到您登录了新的账号，将会覆盖本地存档(可能导致未及时上传存档丢失)，是否继续？", "继续", "退出", new DialogUtil.OnClickAction() {
                            @Override
                            public void onClick(View v) {
                                // Continuing wipes the stored slot, restarts local data for the
                                // new account and drops the old server record, so the next sync
                                // compares against the new account only.
                                LocalStorageUtil.setItem(activity, getStorageKey(), null);
                                localData = CloudStorageTool.parseCloudStorageItem("{}");
                                localData.openId = openId;
                                serviceData = null;

                                saveLocalStorage();

                                // Automatic logins pass false twice: set requests stay blocked and
                                // the app is not told to overwrite its progress. Manual logins
                                // pass true for both.
                                syncServiceUserCloudStorageAction(!autoLogin, !autoLogin);
                            }
                        }, new DialogUtil.OnClickAction() {
                            @Override
                            public void onClick(View v) {
                                // Declining logs out the previously stored account and exits the
                                // game.
                                NorroViaManager.logout(localData.openId);
                                NorroViaManager.exitGame();
                            }
                        });
                    } else { // 同一用户登录

                        localData.openId = openId;
                        // This calls the sync action directly, without the syncing checks. It
                        // completes a sync that syncServiceUserCloudStorage left waiting after
                        // posting the login event.
                        syncServiceUserCloudStorageAction(!isAutoLogin, !isAutoLogin);
                    }

                } else {
                    // Any code other than 1 is a failed login, so waiting get requests receive the
                    // local copy.
                    errorCallback.onValue("登录失败");
                }
            }
        });

        // Applies the current config right away, so the timer runs before any config event
        // arrives.
        onCopChanged();
    }

    /**
     * Runs on the Timer thread. It is synchronized with syncUploadLocalCloudStorage so that the
     * version bump, save and upload are not interleaved between the two.
     */
    private synchronized void onTimerLoop() {

        LogUtil.info(LOG_TAG, "onTimerLoop");

        if (!cloudStorageEnabled) {
            LogUtil.info(LOG_TAG, "onTimerLoop:isStart:false");
            return;
        }

        if (!syncedWithService) {
            LogUtil.info(LOG_TAG, "onTimerLoop:isSyncCloudStorage:false");
            return;
        }

        if (serviceData == null) {
            LogUtil.info(LOG_TAG, "onTimerLoop:isStart:serviceUserData:null");
            return;
        }
        // Changes are found by comparing the full JSON of both copies, so any difference in a
        // serialized field counts.
        if (!(localData != null && serviceData != null && localData.toJsonString().equals(serviceData.toJsonString()))) {
            // A new version goes up for each differing tick. After a failed upload, serviceData is
            // unchanged, so the next tick bumps the version again and retries.
            ++localData.version;

            saveLocalStorage();
            // With no callback, the only result is serviceData being updated on success. That
            // stops the next tick from uploading again.
            uploadUserCloudStorage(null);
        } else {
            LogUtil.info(LOG_TAG, "onTimerLoop:no change");
        }
    }

    /***********************************内部服务方法***********************************/

    /**
     * 保存本地存档
     */
    private void saveLocalStorage() {

        // Writes localData to the slot for the current key, or "{}" when localData is null.
        LogUtil.info(LOG_TAG, "saveLocalStorage");

        String localDataString = "{}";
        if (localData != null) {
            localDataString = localData.toJsonString();
        }

        LocalStorageUtil.setItem(NorroViaManager.getActivity(), getStorageKey(), localDataString);
    }

    /**
     * 上传存档信息
     *
     * @param callback http回调
     */
    private void uploadUserCloudStorage(final ValueCallback<Boolean> callback) {
        LogUtil.info(LOG_TAG, "setUserCloudStorage");

        LogUtil.info(LOG_TAG, "setUserCloudStorage:openId:" + localData.openId);
        LogUtil.info(LOG_TAG, "setUserCloudStorage:userId:" + localData.userId);
        LogUtil.info(LOG_TAG, "setUserCloudStorage:version:" + localData.version);

        // 服务器地址
        String baseUrl = ConfigUtil.getConfigString("s_sdk_cloud_storage_base_url", "https://gamedata.cloudsave.example"); // eg.https://xxx.xxx
        // Unlike the fetch, missing game and channel ids default to empty here, so they fail the
        // check below rather than being sent as "0".
        String gameId = ConfigUtil.getConfigString("s_sdk_cloud_storage_id", "");
        String channelId = ConfigUtil.getConfigString("cop_channel_id", "");
        String secret = ConfigUtil.getConfigString("s_sdk_cloud_storage_secret", "");
        String userId = localData.openId;

        LogUtil.info(LOG_TAG, "setUserCloudStorage:baseUrl:" + baseUrl);
        LogUtil.info(LOG_TAG, "setUserCloudStorage:gameId:" + gameId);
        LogUtil.info(LOG_TAG, "setUserCloudStorage:channelId:" + channelId);
        LogUtil.info(LOG_TAG, "setUserCloudStorage:secret:" + (TextUtils.isEmpty(secret) ? "" : "******"));
        LogUtil.info(LOG_TAG, "setUserCloudStorage:userId:" + userId);

        // If a value is missing, the request is not sent and a non-null callback gets false.
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(gameId) || TextUtils.isEmpty(channelId)
                || TextUtils.isEmpty(secret) || TextUtils.isEmpty(userId)) {
            LogUtil.info(LOG_TAG, "setUserCloudStorage:重要参数缺失");
            if (callback != null) {
                callback.onValue(false);
            }
            return;
        }

        // 本地存档版本号
        int version = Math.max(0, localData.version);
        // 拼URL串
        String url = String.format("%s/saveuserdata?gameId=%s&channelId=%s&secret=%s&version=%s&userId=%s&token=%s", baseUrl, gameId, channelId, secret, version, userId, token);
        // Version and token come from the local copy and the last fetch. The token is empty if no
        // fetch has succeeded yet.
        LogUtil.info(LOG_TAG, "setUserCloudStorage:url:" + url.replace(secret, "******"));

        // The upload time is stamped before serializing, so the uploaded JSON and the later
        // serviceData copy carry the same time.
        localData.uploadTime = System.currentTimeMillis();

        String json = localData.toJsonString(); // 获取Json格式的UserData

        // The JSON is encoded as UTF-8 and then compressed. Fetches undo this by decompressing
        // before parsing.
        byte[] data = json.getBytes(Charset.forName("utf-8"));
        data = CompressUtil.compress(data); // 对data进行压缩

        LogUtil.info(LOG_TAG, "origin data length:" + json.getBytes(Charset.forName("utf-8")).length);
        LogUtil.info(LOG_TAG, "post data length:" + data.length);

        RequestBody requestBody = HttpUtil.createRequestBody(data);

        Map<String, String> headers = new HashMap<>();
        headers.put("bCheck", "1");

        HttpUtil.post(url, headers, requestBody, new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                LogUtil.error(LOG_TAG, "setUserCloudStorage:onFailure:" + e.getMessage());
                if (callback != null) {
                    callback.onValue(false);
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                LogUtil.info(LOG_TAG, "setUserCloudStorage:onResponse:" + response);

                // Funnels every response outcome into the optional callback, so a null callback is
                // checked in one place.
                ValueCallback<Boolean> exit = new ValueCallback<Boolean>() {
                    public void onValue(Boolean result) {
                        if (callback != null) {
                            callback.onValue(result);
                        }
                    }
                };

                if (response == null || !response.isSuccessful()) {
                    exit.onValue(false);
                    return;
                }

                // The save response is plain JSON. Success is code 1; a missing or other code
                // counts as failure.
                String str = response.body().string();
                LogUtil.info(LOG_TAG, "setUserCloudStorage:onResponse:" + str);

                JsonObject object = null;
                try {
                    object = JsonObject.readFrom(str);
                } catch (Exception e) {
                    LogUtil.error(LOG_TAG, "setUserCloudStorage:onResponse:Json解析异常:" + e.getMessage());
                    exit.onValue(false);
                    return;
                }

                int code = ConfigUtil.getInt(object, "code", 0);
                String msg = ConfigUtil.getString(object, "msg", "");

                LogUtil.info(LOG_TAG, "code=" + code);
                LogUtil.info(LOG_TAG, "msg=" + msg);

                boolean ok = (code == 1);

                // Only on success is the server record updated, field by field, from local. The
                // next compare then finds no change.
                if (ok) {
                    // 更新服务器数据记录
                    if (serviceData == null) {
                        // Created when no record exists yet, so a first successful upload also
                        // gives the timer a reference.
                        serviceData = new CloudStorageItem();
                    }

                    serviceData.openId = localData.openId;
                    serviceData.version = localData.version;
                    serviceData.content = localData.content;
                    serviceData.userId = localData.userId;
                    serviceData.uploadTime = localData.uploadTime;

                    exit.onValue(true);
                } else {
                    exit.onValue(false);
                }

            }
        });
    }

    /**
     * 同步服务器存档信息
     *
     * @param callback 最后返回的回调
     */
    private void syncServiceUserCloudStorage(final ValueCallback<CloudStorageItem> callback) {
        // Entry point for get requests. It either answers at once with the local copy, queues the
        // callback, or starts one sync whose end answers the whole queue.
        LogUtil.info(LOG_TAG, "syncServiceUserCloudStorage");

        // The checks run in order: disabled, already synced, too many failures, sync in progress.
        // The first three return the local copy; the last queues the callback.
        if (!cloudStorageEnabled) {
            LogUtil.info(LOG_TAG, "syncServiceUserCloudStorage:isStart:false");
            callback.onValue(localData);
            return;
        }

        if (syncedWithService) {
            LogUtil.info(LOG_TAG, "syncServiceUserCloudStorage:isSyncCloudStorage:true");
            callback.onValue(localData);
            return;
        }

        if (failCount >= maxFailCount) {
            LogUtil.info(LOG_TAG, "syncServiceUserCloudStorage:getUserCloudStorageFailCount >= maxFailCount");
            callback.onValue(localData);
            return;
        }

        if (syncing) {
            LogUtil.info(LOG_TAG, "syncServiceUserCloudStorage:isSyncing:true");
            // 进入等待
            pendingCallbacks.add(callback);
            return;
        }

        // 开始进入同步机制
        syncing = true;
        // The starting caller is queued too, so it is answered with the others in
        // applyServiceDataCallback or errorCallback.
        pendingCallbacks.add(callback);

        int isAutoLogin = ConfigUtil.getConfigInt("i_sdk_cloud_storage_auto_login", 0);
        // Reusing the cached openId is on by default. The sync then starts at once as a client
        // request: set blocking is lifted and the app is not told to cover.
        if (ConfigUtil.getConfigInt("i_sdk_cloud_storage_use_cache_open_id", 1) == 1) {
            String uid = NorroViaManager.getOpenId();
            if (!TextUtils.isEmpty(uid)) {
                LogUtil.info(LOG_TAG, "syncServiceUserCloudStorage:getOpenId success:" + uid);
                localData.openId = uid;
                // 发送更新资料处理
                syncServiceUserCloudStorageAction(true, false);
            } else {
                // If there is no cached id and auto-login is on, a login is requested. The sync
                // stays open, and the login callback finishes it.
                if (isAutoLogin == 1) {
                    LogUtil.info(LOG_TAG, "获取存档前，自动调起登录");
                    JsonObject userData = new JsonObject();
                    userData.set("autoLogin", true);
                    JsonObject json = new JsonObject();
                    json.set("userData", userData.toString());
                    // 调起登录，回调中获取信息给app去上传存档
                    EventBus.getInstance().post("eventOnUserLogin", json);
                } else {
                    LogUtil.info(LOG_TAG, "云存档自动登录已关闭");
                    // If there is no id and no auto-login, the attempt counts as failed, and the
                    // queued callers receive the local copy.
                    errorCallback.onValue("获取openId失败");
                }
            }
        } else {
            // Reached when the cached id may not be used, so an id can come only from a new login.
            if (isAutoLogin == 1) {
                LogUtil.info(LOG_TAG, "获取存档前，自动调起登录");
                JsonObject userData = new JsonObject();
                userData.set("autoLogin", true);
                JsonObject json = new JsonObject();
                json.set("userData", userData.toString());
                // 调起登录，回调中获取信息给app去上传存档
                EventBus.getInstance().post("eventOnUserLogin", json);
            } else {
                LogUtil.info(LOG_TAG, "云存档自动登录已关闭");
                errorCallback.onValue("获取openId失败");
            }
        }
    }

    /**
     * 拉取服务器存档并与本地存档同步
     *
     * @param client 是否为客户端请求的同步
     * @param cover  是否覆盖app进度
     */
    private void syncServiceUserCloudStorageAction(final boolean client, final boolean cover) {
        // Fetches the server copy and passes it, or a copy built from local data, to
        // applyServiceDataCallback. Fetch errors go to errorCallback.
        LogUtil.info(LOG_TAG, "syncServiceUserCloudStorageAction:clientRequest:" + client + ",cover:" + cover);
        // 加载userData
        fetchUserCloudStorage(new ResultCallback<String, String>() {
            @Override
            public void onResult(final String result, String error) {
                LogUtil.info(LOG_TAG, "syncServiceUserCloudStorage err:" + error);
                LogUtil.info(LOG_TAG, "syncServiceUserCloudStorage result:" + result);
                // Any error text, including a bad status code or a parse failure, makes this a
                // failed attempt, and local data is kept.
                if (!TextUtils.isEmpty(error)) {
                    errorCallback.onValue("获取云存档失败:" + error);

                } else {

                    if (client) {  // app请求的更新
                        LogUtil.info(LOG_TAG, "客户端请求同步成功，取消拦截上传");
                        // Only a client-requested sync lifts the block set by /c/userLogin. Syncs
                        // started by a login callback, whether automatic or after the account
                        // prompt, leave set requests blocked.
                        blockSetRequests = false;
                    } else {
                        LogUtil.info(LOG_TAG, "sdk请求同步成功，不取消拦截上传");
                    }
                    // Content arrives only with code 1 and a non-empty payload. Code 2 and an
                    // empty payload both take the else branch.
                    if (result != null && !TextUtils.isEmpty(result)) {
                        LogUtil.info(LOG_TAG, "获取云存档成功:" + result);
                        serviceData = CloudStorageTool.parseCloudStorageItem(result);
                        LogUtil.info(LOG_TAG, "获取云存档成功:openId:" + serviceData.openId);
                        LogUtil.info(LOG_TAG, "获取云存档成功:content:" + serviceData.content);
                        LogUtil.info(LOG_TAG, "获取云存档成功:version:" + serviceData.version);
                        LogUtil.info(LOG_TAG, "获取云存档成功:userId:" + serviceData.userId);
                        String ts = ConfigUtil.formatTime(serviceData.uploadTime, "yyyy-MM-dd HH:mm:ss:SSS");
                        LogUtil.info(LOG_TAG, "获取云存档成功:uploadTime:" + serviceData.uploadTime);
                        LogUtil.info(LOG_TAG, "获取云存档成功:formatTime:" + ts);
                        applyServiceDataCallback.onValue(cover);
                    } else {
                        LogUtil.info(LOG_TAG, "获取云存档失败,使用本地存档:" + localData.toString());
                        // With no server save, a copy of local is used as the server record, so
                        // the dialog is skipped because the user ids match.
                        serviceData = new CloudStorageItem();
                        // 以本地存档作为服务器数据记录
                        serviceData.openId = localData.openId;
                        serviceData.version = localData.version;
                        serviceData.content = localData.content;
                        serviceData.userId = localData.userId;
                        serviceData.uploadTime = localData.uploadTime;

                        // One version lower makes local win the compare, and the JSON now differs,
                        // so the first timer tick uploads. For example, local 3 against server 2
                        // keeps local, and the upload goes out as version 4.
                        serviceData.version--; // 服务器版本比本地低1
                        applyServiceDataCallback.onValue(cover);
                    }
                }
            }
        });
    }

    /**
     * 同步提交本地更新到服务器
     *
     * @param callback 返回同步结果
     */
    private synchronized void syncUploadLocalCloudStorage(final ValueCallback<Boolean> callback) {

        // Same steps as onTimerLoop, but for immediate set requests. The callback gets false when
        // nothing is sent and the upload result otherwise.
        LogUtil.info(LOG_TAG, "syncUploadLocalCloudStorage");

        if (!cloudStorageEnabled) {
            LogUtil.info(LOG_TAG, "syncUploadLocalCloudStorage:isStart:false");
            callback.onValue(false);
            return;
        }

        if (!syncedWithService) {
            LogUtil.info(LOG_TAG, "syncUploadLocalCloudStorage:isSyncCloudStorage:false");
            callback.onValue(false);
            return;
        }

        if (serviceData == null) {
            LogUtil.info(LOG_TAG, "syncUploadLocalCloudStorage:isStart:serviceUserData:null");
            callback.onValue(false);
            return;
        }
        if (!(localData != null && serviceData != null && localData.toJsonString().equals(serviceData.toJsonString()))) {
            ++localData.version;

            // The version bump is saved to disk before the upload starts, so a failed upload still
            // leaves the higher version stored.
            saveLocalStorage(); // 先更新本地可能变动的数据

            uploadUserCloudStorage(callback);
        } else {
            LogUtil.info(LOG_TAG, "syncUploadLocalCloudStorage:no change");
            // With no change, nothing is sent and the callback gets false, so the app is told the
            // immediate set failed.
            callback.onValue(false);
        }
    }

    @Override
    public String onQueryString(String key) {
        return null;
    }

    @Override
    public JsonObject addSupportFlag(JsonObject json) {
        json.set("isSupportUserCloudStorage", true);
        return null;
    }

    /**
     * Dispatches app commands by their cmd field. Results are sent back asynchronously through
     * JsonRpcCall, and the method itself always returns null.
     */
    @Override
    public String onJsonAPI(String jsonString) {

        JsonObject json = null;
        try {
            json = JsonObject.readFrom(jsonString);
        } catch (Exception e) {
            LogUtil.error(LOG_TAG, "onJsonAPI:json错误:" + jsonString);
            return null;
        }

        String command = ConfigUtil.getString(json, "cmd", "");
        final JsonObject data = ConfigUtil.getJsonObject(json, "data", null);
        // userData is echoed back in every result, so the app can match a result to its request.
        final String userData = ConfigUtil.getString(data, "userData", "");

        switch (command) { // 分类回调信息
            case "/c/userLogin": {
                LogUtil.info(LOG_TAG, "拦截设置云存档请求");
                // After a login command, set requests are dropped until a client-requested sync
                // succeeds.
                blockSetRequests = true;
                break;
            }

            case "/c/setUserCloudStorage": {

                if (!blockSetRequests) { // 是否拦截请求

                    // The new content replaces localData.content. The version is not changed here;
                    // only an upload bumps it.
                    final String setData = ConfigUtil.getString(data, "data", "");

                    if (localData != null) {
                        localData.content = setData;
                    }

                    saveLocalStorage();

                    // Only the string "1" asks for an immediate upload. Any other value reports
                    // success at once and leaves the upload to the timer.
                    if ("1".equals(ConfigUtil.getString(data, "immediately", "0"))) {
                        // 立即上传存档
                        LogUtil.info(LOG_TAG, "立即上传存档");

                        ValueCallback<Boolean> func = new ValueCallback<Boolean>() {
                            @Override
                            public void onValue(Boolean success) {
                                LogUtil.info(LOG_TAG, "立即上传存档:" + success);
                                JsonObject data = new JsonObject();
                                data.set("userData", userData);
                                // Failure is reported when nothing was sent, for example before
                                // the first sync or when nothing changed, and also when the upload
                                // was rejected.
                                if (success) {
                                    data.set("code", 1);
                                    data.set("msg", "立即上传，设置成功");
                                } else {
                                    data.set("code", 0);
                                    data.set("msg", "立即上传，设置失败");
                                }
                                NorroViaManager.JsonRpcCall("/c/setUserCloudStorageResult", data);
                            }
                        };

                        syncUploadLocalCloudStorage(func);

                    } else {
                        // Success here means only that the content was saved on the device.
                        JsonObject result = new JsonObject();
                        result.set("code", 1);
                        result.set("userData", userData);
                        result.set("msg", "设置成功");
                        NorroViaManager.JsonRpcCall("/c/setUserCloudStorageResult", result);
                    }

                } else {
                    // A blocked set sends no result back to the app, only this log line.
                    LogUtil.error(LOG_TAG, "isBlockSetRequest:" + blockSetRequests);
                }
                break;
            }

            // The reply carries the content of whichever copy the sync chose. If sync is off, has
            // failed too often or cannot get an openId, that is the local copy.
            case "/c/getUserCloudStorage": {
                // 服务器数据

                ValueCallback<CloudStorageItem> func = new ValueCallback<CloudStorageItem>() {
                    @Override
                    public void onValue(CloudStorageItem item) {
                        JsonObject result = new JsonObject();
                        result.set("code", 1);
                        result.set("msg", "获取成功");
                        result.set("userData", userData);
                        result.set("data", item.content);
                        NorroViaManager.JsonRpcCall("/c/getUserCloudStorageResult", result);
                    }
                };

                syncServiceUserCloudStorage(func);

                break;
            }
        }

        return null;
    }

    /***********************************对外接口***********************************/

    @Override
    public void onInitModule() {
        // The timer is created before registerEvents, because registerEvents calls onCopChanged,
        // which schedules on the timer.
        LogUtil.info(LOG_TAG, "onInitModule");
        timer = new Timer();
        // Cached for the account-switch dialog, which runs inside the login event listener.
        activity = NorroViaManager.getActivity();
        registerEvents();
        // Loading is asynchronous, so localData may still be null when this method returns.
        loadLocalUserData();
    }

    @Override
    public void onRelease() {
        // The timer and the listeners stop, so a released module uploads nothing more.
        timer.cancel();
        // Removing these listeners stops config updates from rescheduling the cancelled timer and
        // stops login results from starting new syncs.
        EventBus.getInstance().unsubscribe("eventOnCopUpdate", copUpdateListener);
        EventBus.getInstance().unsubscribe("eventOnUserLoginCallback", loginCallbackListener);
    }
}
