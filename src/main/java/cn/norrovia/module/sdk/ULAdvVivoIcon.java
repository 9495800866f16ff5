/*
 * Shows a vivo floating icon ad by creating and loading a fresh ad object on every show, then
 * displaying it as soon as that load is ready. initAd only builds the listener and sets status 1.
 * show turns optional layout fractions from its detail into a screen position, destroys the
 * previous ad object, then creates a new one with that listener and loads it. onAdReady places the
 * icon at posX/posY and resets them. The loading flag lets close tell whether it interrupted a
 * load.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import cn.norrovia.base.LogUtil;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.AdvCallbacks;
import cn.norrovia.base.adv.AdvTracker;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.utils.ConfigUtil;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;

/**
 * vivo icon广告
 */
public class ULAdvVivoIcon extends ULAdvObjectBase {
    private static final String TAG = "ULAdvVivoIcon";

    /**
     * The ad object of the latest show. release destroys it and sets it to null, and onAdReady
     * checks for null before showing.
     */
    private UnifiedVivoFloatIconAd floatAd;
    /**
     * Built by initAd and handed to every new ad object, so all loads share these callbacks. show
     * relies on initAd having run, as setSdkReady(true) does.
     */
    private UnifiedVivoFloatIconAdListener adListener;
    private boolean clicked = false;        // 广告是否被点击过了
    /**
     * True from loadAd in show until onAdReady or onAdFailed, and cleared by close.
     */
    private boolean loading = false;
    /**
     * -1 means no explicit position for showAd. Both coordinates are reset to -1 after each ready
     * callback and on close.
     */
    private int posX = -1;
    private int posY = -1;

    public ULAdvVivoIcon(String posId) {
        super(posId, AdvCallbacks.Type.icon.name(), String.format("%s%s%s", ULAdvVivoIcon.class.getSimpleName(), "_", posId));
        setPlatform("ULVivoAdv");
    }

    @Override
    public String getPlatformName() {
        return ULAdvVivo.class.getSimpleName();
    }

    /**
     * Nothing is loaded here. This only prepares the listener and sets status 1, because each show
     * does its own load.
     */
    @Override
    protected void initAd() {
        adListener = new UnifiedVivoFloatIconAdListener() {
            @Override
            public void onAdReady() {
                LogUtil.info(TAG, "onAdReady");
                AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(TAG, "onAdReady", getPosId()));
                AdvCallbacks.reportLoadSuccess(getAdvId());
                loading = false;
                if (floatAd != null) {
                    // Shows the icon as soon as it is ready, at the position chosen by the show
                    // that started this load. Coordinates of -1 are passed through unchanged.
                    floatAd.showAd(NorroViaManager.getActivity(), posX, posY);
                }
                posX = -1;
                posY = -1;
            }

            @Override
            public void onAdShow() {
                LogUtil.info(TAG, "onAdShow");
                setShowing(true);
                AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(TAG, "onAdShow", getPosId()));
                AdvCallbacks.reportShowSuccess(getAdvId(), "展示广告成功", getConfig());
                AdvCallbacks.reportImpression(getAdvId(), "展示广告成功", null, getConfig());
            }

            @Override
            public void onAdFailed(@NonNull final VivoAdError adError) {
                // Handling is posted to the main looper, so it runs on the UI thread. adError is
                // still checked for null despite the annotation, and a fixed text is used in that
                // case.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        String msg = (adError != null) ? adError.toString() : "未知错误";
                        loading = false;
                        LogUtil.error(TAG, "onAdFailed:" + msg);
                        AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(TAG, "onAdFailed", getPosId(), msg));
                        errorMsg = msg;
                        // A failed load ends the show. It is reported both as a show failure,
                        // against the config parsed in show, and as a load failure.
                        setShowing(false);
                        sendEvent("eventShowVivoAdvCallBack", msg);
                        reportFailure(getConfig(), msg);
                        AdvCallbacks.markLoadFailed(getAdvId());
                        AdvCallbacks.reportLoadFailed(getAdvId(), msg);
                    }
                });
            }

            @Override
            public void onAdClick() {
                LogUtil.info(TAG, "onAdClick");
                AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(TAG, "onAdClick", getPosId()));
                // Only the first click after each show is reported; show resets clicked.
                if (!clicked) {
                    clicked = true;
                    AdvCallbacks.reportClick(getAdvId(), "点击广告", null, getConfig());
                }
            }

            @Override
            public void onAdClose() {
                LogUtil.info(TAG, "onAdClose");
                AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(TAG, "onAdClose", getPosId()));
                setShowing(false);
                // A user close does not destroy floatAd. The next show or close destroys it
                // through release.
                AdvCallbacks.reportClose(getAdvId(), getConfig());
            }
        };
        setStatus(1);
    }

    @Override
    protected void requestAd() {

    }

    @Override
    public void show(JsonObject detail) {
        Activity topActivity = NorroViaManager.getActivity();
        if (topActivity == null) {
            AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(TAG, "showAdv", "主activity未创建，无法展示icon广告", getPosId()));
            LogUtil.error(TAG, "主activity未创建，无法展示插屏广告");
            return;
        }
        // In this class, sdkReady is set by setSdkReady, which also runs initAd when it is true;
        // that creates the adListener used below.
        if (!sdkReady) {
            LogUtil.error(TAG, "sdk未初始化，或初始化失败");
            AdvCallbacks.reportShowSkipped(getAdvId(), "sdk未初始化，或初始化失败", detail);
            return;
        }
        AdvCallbacks.reportShowRequest(getAdvId());
        AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(TAG, "showAdv", getPosId()));
        clicked = false;
        parseConfig(detail);
        setShowing(true);
        JsonObject layout = ConfigUtil.getJsonObject(detail, "layout", null);
        if (layout != null) {
            // x and y are fractions of the screen, and y counts up from the bottom. On a 1080×1920
            // screen, x 0.5 and y 0.25 give posX 540 and posY (int)(1920×0.75) = 1440. A value
            // outside 0..1, such as 1.2, gives -1 for that axis.
            float x = ConfigUtil.getFloat(layout.get("x"), 0);
            float y = ConfigUtil.getFloat(layout.get("y"), 0);
            int xPixel = ConfigUtil.getScreenWidth(NorroViaManager.getActivity());
            int yPixel = ConfigUtil.getScreenHeight(NorroViaManager.getActivity());
            // If there is no layout object, posX and posY keep their previous values. Those are -1
            // after any completed load or close.
            if (x > 1 || x < 0) {
                posX = -1;
            } else {
                posX = (int) (xPixel * x);
            }
            if (y > 1 || y < 0) {
                posY = -1;
            } else {
                posY = (int) (yPixel * (1.0f - y));
            }
        }
        AdParams adParams = new AdParams.Builder(getPosId())
                .setWxAppid(ULAdvVivo.getWxAppId())
                .build();
        // Each show creates a new ad object and load. The object from an earlier show is released
        // first, so its icon does not stay on screen.
        release();
        floatAd = new UnifiedVivoFloatIconAd(topActivity, adParams, adListener);
        loading = true;
        // The icon appears from onAdReady for this load; nothing else in this class calls showAd.
        floatAd.loadAd();
    }

    @Override
    protected void reloadAd() {
        // Rebuilds the listener and sets status 1 again. An ad object that already exists keeps
        // the listener it was created with.
        initAd();
    }

    @Override
    protected void onPrepare() {

    }


    @Override
    public void setSdkReady(boolean ready) {
        this.sdkReady = ready;
        if (ready) {
            initAd();
        }
    }

    @Override
    public void release() {
        if (floatAd != null) {
            floatAd.destroy();
            floatAd = null;
        }
    }

    @Override
    public void close(JsonValue param) {
        AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(TAG, "closeAdv", getPosId()));
        release();
        setShowing(false);
        // loading is still true only if neither onAdReady nor onAdFailed has arrived for the
        // latest show.
        if (loading) {
            AdvCallbacks.reportClosedWhileLoading(getAdvId(), "广告加载过程中被关闭", getConfig());
        }
        loading = false;
        posX = -1;
        posY = -1;
        // param.asObject() requires param to be a JSON object, because minimal-json's asObject
        // throws UnsupportedOperationException for any other value.
        AdvCallbacks.reportClose(getAdvId(), param.asObject());
        AdvCallbacks.sendResponse(param, 1, "关闭广告");
    }

    @Override
    public String resolveKey(String defaultKey) {
        return null;
    }

    @Override
    public void onHidden() {

    }

    @Override
    public JsonObject transformConfig(JsonObject config) {
        return null;
    }

    @Override
    public String getRawValue(String mediationType) {
        return null;
    }
}
