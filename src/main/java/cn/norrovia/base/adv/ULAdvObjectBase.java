/*
 * Base for an ad object addressed by advId. It holds the ad's identity, the current show
 * parameters and state flags, and drives loading through the subclass's requestAd. scheduleLoad
 * marks the ad as loading and requests it; handleFailure posts scheduleLoad to the main looper
 * after RETRY_DELAY. Failures reach the game through AdvCallbacks under this advId, and other
 * events go to the EventBus through sendEvent.
 */
package cn.norrovia.base.adv;

import android.os.Handler;
import android.os.Looper;

import cn.norrovia.event.EventBus;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * 广告对象基类。status：1 加载就绪，2 加载中，3 加载失败。
 */
public abstract class ULAdvObjectBase {
    /**
     * 加载失败后再次加载的间隔（毫秒）。
     */
    private static final long RETRY_DELAY = 10000;

    private final String posId;
    private final String type;
    private final String advId;
    private String platform;
    private String adLayout;
    private JsonObject config;
    protected boolean showing = false;
    protected boolean sdkReady = false;
    protected boolean adInitialized = false;
    protected String errorMsg;
    /**
     * Starts at 0, which is none of the documented codes, until setStatus runs.
     */
    protected int status = 0;

    /**
     * @param posId 广告位 ID
     * @param type  广告类型，见 AdvCallbacks.Type
     * @param advId 游戏用来指定此广告对象的 ID
     */
    public ULAdvObjectBase(String posId, String type, String advId) {
        this.posId = posId;
        this.type = type;
        this.advId = advId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setAdLayout(String adLayout) {
        this.adLayout = adLayout;
    }

    public String getPosId() {
        return posId;
    }

    public String getAdvId() {
        return advId;
    }

    /**
     * 当前展示请求的参数（含 advId、userData）。
     */
    public JsonObject getConfig() {
        return config;
    }

    /**
     * Replaces the current parameters; getConfig returns null before the first call.
     */
    public void parseConfig(JsonObject detail) {
        config = detail;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    protected void sendEvent(String eventName, Object data) {
        EventBus.getInstance().post(eventName, data);
    }

    /**
     * 展示失败，通知游戏。
     */
    protected void reportFailure(JsonObject detail, String msg) {
        // No error string is passed, so msg is sent unchanged as a code 0 /c/showAdvResult.
        AdvCallbacks.reportShowFailed(advId, msg, null, detail);
    }

    /**
     * 进入加载中状态并请求广告。
     */
    protected void scheduleLoad() {
        // The status is set before requestAd, so a result reported synchronously can overwrite it.
        setStatus(2);
        requestAd();
    }

    /**
     * 加载失败后，RETRY_DELAY 毫秒后再次加载。
     */
    protected void handleFailure() {
        // Each call posts one retry, so two calls before the delay ends queue two loads.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                scheduleLoad();
            }
        }, RETRY_DELAY);
    }

    protected abstract void initAd();

    protected abstract void requestAd();

    protected abstract void reloadAd();

    protected abstract void onPrepare();

    public abstract void onHidden();

    public abstract void show(JsonObject detail);

    public abstract void close(JsonValue param);

    public abstract void setSdkReady(boolean ready);

    public abstract void release();

    public abstract String resolveKey(String defaultKey);

    public abstract JsonObject transformConfig(JsonObject config);

    public abstract String getRawValue(String mediationType);

    public abstract String getPlatformName();
}
