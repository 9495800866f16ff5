/*
 * Loads an interstitial-style ad through the vivo native express ad SDK and shows it centred on a
 * translucent full-screen mask over the current activity. setSdkReady(true) leads to initAd, which
 * builds the mask once and calls scheduleLoad. requestAd then creates a new loader whose listener
 * keeps status, errorMsg and expressView up to date: 1 after a usable view arrives, 3 after a
 * failure. show checks initialisation and status, then puts expressView into the mask. Closing the
 * ad hides the mask, destroys the view and schedules the next load.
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
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.AdvCallbacks;
import cn.norrovia.base.adv.AdvTracker;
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
 * Holds at most one loaded express view at a time, and one mask that is reused for every show.
 */
public class ULAdvVivoExpress extends ULAdvObjectBase {
    private static final String LOG_TAG = "ULAdvWeiwoExpress";

    // 广告相关
    private boolean adClicked = false;
    /**
     * Replaced by each requestAd call, so only the latest loader's listener is kept here.
     */
    private UnifiedVivoNativeExpressAd nativeExpressAd;
    /**
     * Created once in initAd and attached to the activity for the life of this object. It is
     * hidden, not removed, when views are released.
     */
    private FrameLayout maskLayout;
    /**
     * Set only by onAdReady with a non-null view and cleared by releaseViews. show cannot display
     * anything while it is null.
     */
    private VivoNativeExpressView expressView;

    /**
     * The ad id joins the class name and posId with an underscore, so posId "123" gives
     * "ULAdvVivoExpress_123".
     */
    public ULAdvVivoExpress(String posId) {
        super(posId, AdvCallbacks.Type.inter.name(),
                String.format("%s%s%s", ULAdvVivoExpress.class.getSimpleName(), "_", posId));
        setPlatform("ULVivoAdv");
        setAdLayout(AdvCallbacks.AdLayout.interstitial.name());
    }

    @Override
    protected void requestAd() {
        // Clears the failure text from the previous load, so a new failure sets a fresh reason.
        errorMsg = null;
        final Activity activity = NorroViaManager.getActivity();
        AdParams.Builder builder = new AdParams.Builder(getPosId());
        builder.setWxAppid(ULAdvVivo.getWxAppId());

        // 广告宽度取屏幕尺寸(dp)的5/6
        int width = ConfigUtil.pxToDp(activity, ConfigUtil.getScreenWidth(activity)) / 6 * 5;
        // Width is in dp and uses integer division before multiplying: 360 dp gives 360/6=60, then
        // 300. A width of 365 dp also gives 300 because the remainder is dropped. In landscape the
        // screen height is used instead.
        if (ConfigUtil.isLandscape(activity)) {
            width = ConfigUtil.pxToDp(activity, ConfigUtil.getScreenHeight(activity)) / 6 * 5;
        }
        LogUtil.info(LOG_TAG, "width:" + width);
        builder.setNativeExpressWidth(width);

        builder.setVideoPolicy(0);

        // A new listener is bound to each loader, so callbacks from this request update the shared
        // fields of this object.
        nativeExpressAd = new UnifiedVivoNativeExpressAd(activity, builder.build(), new UnifiedVivoNativeExpressAdListener() {
            @Override
            public void onAdClick(VivoNativeExpressView vivoNativeExpressView) {
                LogUtil.info(LOG_TAG, "onAdClick");
                AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(LOG_TAG, "showAdv", "onAdClick", getPosId()));
                // adClicked is reset in show, so only the first click of each display is reported.
                // Later clicks are only tracked.
                if (!adClicked) {
                    adClicked = true;
                    AdvCallbacks.reportClick(getAdvId(), "点击广告", null, getConfig());
                }
            }

            @Override
            public void onAdClose(VivoNativeExpressView vivoNativeExpressView) {
                LogUtil.info(LOG_TAG, "onAdClose");
                AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(LOG_TAG, "showAdv", "onAdClose", getPosId()));
                // Order matters: showing is cleared and the close reported before the view is
                // destroyed. Only then is the next load scheduled, so a fresh ad can be ready for
                // the next show.
                setShowing(false);
                AdvCallbacks.reportClose(getAdvId(), getConfig());
                releaseViews();
                scheduleLoad();
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                String failMsg = ULAdvVivo.getErrorMessage(vivoAdError);
                LogUtil.error(LOG_TAG, "onAdFailed:" + failMsg);
                AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(LOG_TAG, "showAdv", "onAdFailed", getPosId(), failMsg));
                AdvCallbacks.reportLoadFailed(getAdvId(), failMsg);
                // The error text is stored so a later show in this state can return the same
                // reason.
                setStatus(3);
                errorMsg = failMsg;
                AdvCallbacks.markLoadFailed(getAdvId());
                handleFailure();
            }

            @Override
            public void onAdReady(final VivoNativeExpressView vivoNativeExpressView) {
                LogUtil.info(LOG_TAG, "onAdReady:");
                AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(LOG_TAG, "showAdv", "onAdReady", getPosId()));
                // 获取到广告
                if (vivoNativeExpressView != null) {
                    // Status 1 lets the next show pass both status checks and reach
                    // showViewInGroup.
                    AdvCallbacks.reportLoadSuccess(getAdvId());
                    setStatus(1);
                    expressView = vivoNativeExpressView;
                    // Gives the ad a white background, since the mask behind it is translucent.
                    expressView.setBackgroundColor(Color.WHITE);
                    expressView.setMediaListener(new MediaListener() {
                        @Override
                        public void onVideoCached() {
                            LogUtil.info(LOG_TAG, "onVideoCached");
                            AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(LOG_TAG, "showAdv", "onVideoCached", getPosId()));
                        }

                        @Override
                        public void onVideoCompletion() {
                            LogUtil.info(LOG_TAG, "onVideoCompletion");
                            AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(LOG_TAG, "showAdv", "onVideoCompletion", getPosId()));

                        }

                        @Override
                        public void onVideoError(final VivoAdError vivoAdError) {
                            // The handling is posted to the main looper, so the state change and
                            // event always run on the main thread, whatever thread delivered the
                            // error.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    String failMsg = ULAdvVivo.getErrorMessage(vivoAdError);
                                    LogUtil.error(LOG_TAG, "onVideoError:" + failMsg);
                                    AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(LOG_TAG, "showAdv", "onVideoError", getPosId(), failMsg));
                                    setShowing(false);
                                    sendEvent("eventShowVivoAdvCallBack", failMsg);
                                    reportFailure(getConfig(), failMsg);
                                }
                            });
                        }

                        @Override
                        public void onVideoPause() {
                            LogUtil.info(LOG_TAG, "onVideoPause");
                            AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(LOG_TAG, "showAdv", "onVideoPause", getPosId()));
                        }

                        @Override
                        public void onVideoPlay() {
                            LogUtil.info(LOG_TAG, "onVideoPlay");
                            AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(LOG_TAG, "showAdv", "onVideoPlay", getPosId()));
                        }

                        @Override
                        public void onVideoStart() {
                            LogUtil.info(LOG_TAG, "onVideoStart");
                            AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(LOG_TAG, "showAdv", "onVideoStart", getPosId()));
                        }
                    });
                } else {
                    // A ready callback without a view is treated as a load failure. Status 3 and
                    // errorMsg make a later show report "view is null" as well as the immediate
                    // event.
                    LogUtil.error(LOG_TAG, "onAdReady:" + "view is null");
                    AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(LOG_TAG, "showAdv", "onVideoError", getPosId(), "view is null"));
                    AdvCallbacks.reportLoadFailed(getAdvId(), "view is null");
                    errorMsg = "view is null";
                    sendEvent("eventShowVivoAdvCallBack", errorMsg);
                    setStatus(3);
                    handleFailure();
                }
            }

            @Override
            public void onAdShow(VivoNativeExpressView vivoNativeExpressView) {
                LogUtil.info(LOG_TAG, "onAdShow");
                // showing is already set in show; setting it here also covers a display the SDK
                // reports on its own.
                setShowing(true);
                AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(LOG_TAG, "showAdv", "onAdShow", getPosId()));
                AdvCallbacks.reportShowSuccess(getAdvId(), "展示广告成功", getConfig());
                AdvCallbacks.reportImpression(getAdvId(), "展示广告成功", null, getConfig());
            }
        });
        nativeExpressAd.loadAd();
    }

    @Override
    protected void reloadAd() {
        // initAd returns early once adInitialized is set. So this only has an effect while the
        // first initialisation has not yet happened, because no activity or SDK was ready.
        initAd();
    }

    @Override
    public String resolveKey(String key) {
        return null;
    }

    @Override
    public String getRawValue(String key) {
        return null;
    }

    @Override
    public void close(JsonValue jsonValue) {

    }

    @Override
    public void setSdkReady(boolean ready) {
        // sdkReady must be stored before initAd, because initAd returns without doing anything
        // while it is false.
        sdkReady = ready;
        if (ready) {
            initAd();
        }
    }

    @Override
    public void show(JsonObject jsonObject) {
        // The checks run in order: not initialised, loading (status 2), then failed (status 3).
        // Any other status falls through to the display attempt.
        if(!adInitialized){
            LogUtil.error(LOG_TAG, "广告对象还未创建，初始化还未完成,无法展示广告");
            sendEvent("eventShowVivoAdvCallBack", "广告对象还未创建，初始化还未完成,无法展示广告");
            reportFailure(jsonObject, "adv not init");
            return;
        }
        if (status == 2){
            LogUtil.error(LOG_TAG, "广告未加载就绪,直接跳过当前广告展示");
            sendEvent("eventShowVivoAdvCallBack", "adv is loading");
            reportFailure(jsonObject, "adv is loading");
            return;
        }
        if (status == 3){
            LogUtil.error(LOG_TAG, "广告未加载就绪,直接跳过当前广告展示");
            // errorMsg holds the reason saved by the failed load, so the caller receives the same
            // text.
            sendEvent("eventShowVivoAdvCallBack", errorMsg);
            reportFailure(jsonObject, errorMsg);
            return;
        }
        AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(LOG_TAG, "showAdv", getPosId()));
        // Reset per display so each show reports at most one click.
        adClicked = false;
        parseConfig(jsonObject);
        setShowing(true);
        // Fails when expressView is null, for example after a close destroyed the last view and no
        // new onAdReady has arrived yet. In that case the show is reported as failed and another
        // load is scheduled.
        if(!showViewInGroup(maskLayout, expressView)){
            setShowing(false);
            AdvCallbacks.reportShowFailed(getAdvId(), "广告未初始化或未加载成功", errorMsg, getConfig());
            scheduleLoad();
        }
    }

    @Override
    public void onHidden() {

    }

    @Override
    protected void initAd() {
        final Activity activity = NorroViaManager.getActivity();
        // Returning before the flag is set lets a later setSdkReady or reloadAd call try again.
        if(activity == null){
            return;
        }
        if(!sdkReady){
            return;
        }
        // This guard makes initialisation run once per object. The flag is set before the mask is
        // created, so any repeated calls from setSdkReady or reloadAd return early.
        if(adInitialized){
            return;
        }
        adInitialized = true;
        AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent("initAdv", getPosId()));

        maskLayout = new FrameLayout(activity);
        // The ARGB value is black with alpha 0x99, about 60% opaque.
        maskLayout.setBackgroundColor(0x99000000);
        maskLayout.setVisibility(View.GONE);
        // A clickable mask consumes touches, so views underneath cannot be tapped while an ad is
        // shown.
        maskLayout.setClickable(true);
        FrameLayout.LayoutParams maskLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // addContentView places the mask on top of the activity's existing content views.
        activity.addContentView(maskLayout, maskLayoutParams);

        scheduleLoad();
    }

    @Override
    protected void onPrepare() {

    }

    @Override
    public void release() {
        // Only the ad views are cleared; the mask stays attached to the activity and hidden.
        releaseViews();
    }

    @Override
    public String getPlatformName() {
        return ULAdvVivo.class.getSimpleName();
    }

    @Override
    public JsonObject transformConfig(JsonObject jsonObject) {
        return null;
    }

    private boolean showViewInGroup(ViewGroup group, View view){
        if(group != null && view != null){
            // Removing old children first keeps exactly one ad view in the mask. bringToFront
            // keeps the mask above content added after initAd.
            group.removeAllViews();
            group.bringToFront();
            FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The ad wraps its own size and is centred inside the full-screen mask.
            mainLayoutParams.gravity = Gravity.CENTER;
            group.addView(view, mainLayoutParams);
            group.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    private void releaseViews(){
        if(maskLayout != null){
            maskLayout.removeAllViews();
            // GONE hides the mask and takes it out of layout, so it no longer catches touches.
            maskLayout.setVisibility(View.GONE);
        }
        if(expressView != null){
            // Destroying and nulling the view makes show fail until a new ad is ready.
            expressView.destroy();
            expressView = null;
        }
    }
}
