/*
 * Shows a vivo template banner ad at the bottom centre of the top activity and keeps a loaded ad
 * view ready between shows. initAd adds a full-screen FrameLayout to the activity once, then calls
 * scheduleLoad, after which requestAd builds a new SDK ad object and starts a load. The SDK
 * listener records the outcome in status (1 ready, 3 failed) and keeps the returned view in
 * expressView. show attaches that stored view to the container, and treats status 2 as still
 * loading. When the user closes the ad, or close is called, the view is destroyed and another load
 * is scheduled.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

/**
 * vivo模版banner广告
 */
public class ULAdvVivoExpressBanner extends ULAdvObjectBase {
    private static final String TAG = "ULAdvWeiwoExpressBanner";

    /**
     * Created in initAd and laid over the activity content. It stays null until then, which makes
     * attachView fail.
     */
    private FrameLayout adContainer;   // 广告显示容器
    /**
     * Replaced on every requestAd. release and close destroy only the view and leave this object
     * in place.
     */
    private UnifiedVivoNativeExpressAd nativeAd;
    /**
     * Set only in onAdReady when the view is non-null, and cleared by releaseView. While it is
     * null, show cannot attach anything and schedules a load instead.
     */
    private VivoNativeExpressView expressView;   //通过接口返回的广告view
    /**
     * Reset by each show, so only the first onAdClick per show goes to AdvCallbacks.reportClick.
     * Later clicks are still tracked.
     */
    private boolean clicked = false;

    public ULAdvVivoExpressBanner(String posId) {
        // The third argument is the class simple name, an underscore and posId; for example, posId
        // "123" gives "ULAdvVivoExpressBanner_123".
        super(posId, AdvCallbacks.Type.banner.name(), String.format("%s%s%s", ULAdvVivoExpressBanner.class.getSimpleName(), "_", posId));
        setPlatform("ULVivoAdv");
    }


    /**
     * Replaces whatever the container holds with the ad view, sized to its content and anchored
     * bottom-centre. Returns false without touching anything when the container is null (initAd
     * has not run) or the view is null (no successful load yet, or already released).
     */
    private boolean attachView(ViewGroup parent, View view) {
        if (parent == null || view == null) {
            return false;
        }
        parent.removeAllViews();
        // Moves the container to the top of its parent's drawing order, so the banner is drawn
        // over content views added after initAd.
        parent.bringToFront();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        parent.addView(view, params);
        return true;
    }

    /**
     * Empties the container before destroying the view. expressView is then nulled, so a later
     * show reports a failure instead of attaching a destroyed view.
     */
    private void releaseView() {
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (expressView != null) {
            expressView.destroy();
            expressView = null;
        }
    }

    @Override
    protected void initAd() {
        Activity topActivity = NorroViaManager.getActivity();
        // Each guard returns before adInitialized is set, so a later call from setSdkReady(true)
        // or reloadAd can still finish the setup.
        if (topActivity == null) {
            return;
        }
        if (!sdkReady) {
            return;
        }
        if (adInitialized) {
            // 已经初始化过了
            return;
        }
        // Set before the container is created, so repeated calls never add a second container.
        // Nothing in this class resets it, so every later initAd returns at the check above.
        adInitialized = true;
        AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent("initAdv", getPosId()));
        //添加广告容器的view
        adContainer = new FrameLayout(topActivity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The MATCH_PARENT container covers the whole content area, and attachView places the
        // banner inside it.
        topActivity.addContentView(adContainer, layoutParams);

        // First load request. The same call follows onAdClose, close and a failed attach in show.
        scheduleLoad();
    }

    @Override
    protected void requestAd() {
        // Clears the previous failure text, so a later failure report does not carry a message
        // from an older load.
        errorMsg = null;
        Activity topActivity = NorroViaManager.getActivity();

        AdParams.Builder builder = new AdParams.Builder(getPosId());
        builder.setWxAppid(ULAdvVivo.getWxAppId());
        if (ConfigUtil.isLandscape(topActivity)) {
            builder.setNativeExpressWidth(ConfigUtil.pxToDp(topActivity, ConfigUtil.getScreenHeight(topActivity)));
        } else {
            builder.setNativeExpressWidth(ConfigUtil.pxToDp(topActivity, ConfigUtil.getScreenWidth(topActivity)));
        }
        builder.setVideoPolicy(0);
        AdParams adParams = builder.build();
        // A new ad object is built on every request. This listener is its only way back into this
        // instance.
        nativeAd = new UnifiedVivoNativeExpressAd(topActivity, adParams, new UnifiedVivoNativeExpressAdListener() {
            @Override
            public void onAdReady(final VivoNativeExpressView adView) {
                LogUtil.info(TAG, "onAdReady:");
                AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(TAG, "showAdv", "onAdReady", getPosId()));
                if (adView != null) {
                    // On success the view is stored but not attached. Attaching waits for show,
                    // which uses status to tell a ready ad from one that is loading or failed.
                    AdvCallbacks.reportLoadSuccess(getAdvId());
                    setStatus(1);
                    expressView = adView;
                    expressView.setBackgroundColor(Color.WHITE);
                    expressView.setMediaListener(new MediaListener() {
                        @Override
                        public void onVideoCached() {
                            LogUtil.info(TAG, "onVideoCached");
                            AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(TAG, "showAdv", "onVideoCached", getPosId()));
                        }

                        @Override
                        public void onVideoStart() {
                            LogUtil.info(TAG, "onVideoStart");
                            AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(TAG, "showAdv", "onVideoStart", getPosId()));
                        }

                        @Override
                        public void onVideoPlay() {
                            LogUtil.info(TAG, "onVideoPlay");
                            AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(TAG, "showAdv", "onVideoPlay", getPosId()));
                        }

                        @Override
                        public void onVideoPause() {
                            LogUtil.info(TAG, "onVideoPause");
                            AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(TAG, "showAdv", "onVideoPause", getPosId()));
                        }

                        @Override
                        public void onVideoCompletion() {
                            LogUtil.info(TAG, "onVideoCompletion");
                            AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(TAG, "showAdv", "onVideoCompletion", getPosId()));
                        }

                        @Override
                        public void onVideoError(final VivoAdError adError) {
                            // Handling is posted to the main looper, so it runs on the UI thread
                            // whatever thread the SDK calls from.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    String msg = ULAdvVivo.getErrorMessage(adError);
                                    LogUtil.error(TAG, "onVideoError:" + msg);
                                    AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(TAG, "showAdv", "onVideoError", getPosId(), msg));
                                    // A video error ends the current show but neither releases the
                                    // view nor schedules a new load here.
                                    setShowing(false);
                                    sendEvent("eventShowVivoAdvCallBack", msg);
                                    reportFailure(getConfig(), msg);
                                }
                            });
                        }
                    });
                } else {
                    // A ready callback without a view is handled like a failed load: status 3 with
                    // errorMsg set, so a later show reports this text.
                    LogUtil.error(TAG, "onAdReady:" + "view is null");
                    AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(TAG, "showAdv", "onVideoError", getPosId(), "view is null"));
                    AdvCallbacks.reportLoadFailed(getAdvId(), "view is null");
                    errorMsg = "view is null";
                    sendEvent("eventShowVivoAdvCallBack", errorMsg);
                    setStatus(3);
                    handleFailure();
                }
            }

            @Override
            public void onAdFailed(VivoAdError adError) {
                String msg = ULAdvVivo.getErrorMessage(adError);
                LogUtil.error(TAG, "onAdFailed:" + msg);
                AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(TAG, "showAdv", "onAdFailed", getPosId(), msg));
                AdvCallbacks.reportLoadFailed(getAdvId(), msg);
                // With status 3, show refuses and reports errorMsg until a new load changes the
                // status.
                setStatus(3);
                errorMsg = msg;
                AdvCallbacks.markLoadFailed(getAdvId());
                handleFailure();
            }

            @Override
            public void onAdShow(VivoNativeExpressView adView) {
                LogUtil.info(TAG, "onAdShow");
                setShowing(true);
                AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(TAG, "showAdv", "onAdShow", getPosId()));
                // Show success and impression are both reported from this one callback, using the
                // config parsed by the latest show.
                AdvCallbacks.reportShowSuccess(getAdvId(), "展示广告成功", getConfig());
                AdvCallbacks.reportImpression(getAdvId(), "展示广告成功", null, getConfig());
            }

            @Override
            public void onAdClick(VivoNativeExpressView adView) {
                LogUtil.info(TAG, "onAdClick");
                AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(TAG, "showAdv", "onAdClick", getPosId()));
                if (!clicked) {
                    clicked = true;
                    AdvCallbacks.reportClick(getAdvId(), "点击广告", null, getConfig());
                }
            }

            @Override
            public void onAdClose(VivoNativeExpressView adView) {
                LogUtil.info(TAG, "onAdClose");
                AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(TAG, "showAdv", "onAdClose", getPosId()));
                //广告关闭后单独申请一个广告对象
                setShowing(false);
                AdvCallbacks.reportClose(getAdvId(), getConfig());
                // The view is destroyed before the next load. A show that gets past the status
                // checks before the next onAdReady finds expressView null, fails attachView and
                // schedules yet another load.
                releaseView();
                scheduleLoad();
            }
        });
        nativeAd.loadAd();
    }

    @Override
    public void show(JsonObject detail) {
        // Checks run in this order: not initialized, then status 2 (loading), then status 3
        // (failed, reported with errorMsg). Any other status goes on to attach the stored view.
        if (!adInitialized) {
            LogUtil.error(TAG, "广告对象还未创建，初始化还未完成,无法展示广告");
            sendEvent("eventShowVivoAdvCallBack", "广告对象还未创建，初始化还未完成,无法展示广告");
            reportFailure(detail, "adv not init");
            return;
        }
        if (status == 2) {
            LogUtil.error(TAG, "广告未加载就绪,直接跳过当前广告展示");
            sendEvent("eventShowVivoAdvCallBack", "adv is loading");
            reportFailure(detail, "adv is loading");
            return;
        }
        if (status == 3) {
            LogUtil.error(TAG, "广告未加载就绪,直接跳过当前广告展示");
            sendEvent("eventShowVivoAdvCallBack", errorMsg);
            reportFailure(detail, errorMsg);
            return;
        }
        AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(TAG, "showAdv", getPosId()));
        clicked = false;
        // Parsed before anything else, so getConfig() in the later callbacks and in the failure
        // report refers to this show's detail.
        parseConfig(detail);
        // Set before the attach and undone if the attach fails. onAdShow sets it again when the
        // SDK reports the impression.
        setShowing(true);
        //展示前需要判断是否有获取到广告并且声明container，将view添加到container中
        boolean result = attachView(adContainer, expressView);
        if (!result) {
            setShowing(false);
            AdvCallbacks.reportShowFailed(getAdvId(), "广告未初始化或未加载成功", errorMsg, getConfig());
            // A failed attach also starts a new load, so a later show can find a ready view.
            scheduleLoad();
        }
    }

    @Override
    protected void onPrepare() {

    }

    @Override
    protected void reloadAd() {
        // initAd returns at once after its first full run. This only has an effect while the
        // activity, SDK readiness or initialization were still missing.
        initAd();
    }

    @Override
    public void setSdkReady(boolean ready) {
        // Only true triggers initAd. Passing false records the flag but keeps the container and
        // any loaded view.
        this.sdkReady = ready;
        if (ready) {
            initAd();
        }
    }

    @Override
    public void release() {
        // Only the view is destroyed; the container stays in the activity and adInitialized stays
        // true.
        releaseView();
    }

    @Override
    public void close(JsonValue param) {
        AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(TAG, "closeAdv", getPosId()));
        releaseView();
        setShowing(false);
        AdvCallbacks.reportClose(getAdvId(), getConfig());
        AdvCallbacks.sendResponse(param, 1, "关闭广告");
        // As after a user close, a new load is scheduled so the next show has a fresh view.
        scheduleLoad();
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

    @Override
    public String getPlatformName() {
        return ULAdvVivo.class.getSimpleName();
    }

}
