/*
 * Preloads a Vivo interstitial video ad once the SDK is ready and an activity exists, then shows
 * the loaded ad on request. initAd builds one pair of listeners and starts the first load;
 * requestAd creates a new ad object with those shared listeners on each load, and onAdClose
 * schedules the next load. The status field carries the load state between callbacks and show:
 * onAdReady sets 1, failures set 3, and show refuses states 2 and 3. Show outcomes reach
 * AdvCallbacks from the video start and close callbacks, while failures also go to sendEvent and
 * reportFailure.
 */
package cn.norrovia.module.sdk;

import android.os.Handler;
import android.os.Looper;

import cn.norrovia.base.LogUtil;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.AdvCallbacks;
import cn.norrovia.base.adv.AdvTracker;
import cn.norrovia.base.adv.ULAdvObjectBase;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

public class ULAdvVivoInterVideo extends ULAdvObjectBase {
	private UnifiedVivoInterstitialAd ad;
	private UnifiedVivoInterstitialAdListener adListener;
	private MediaListener mediaListener;
	private static final String tag ="ULAdvVivoInterVideo";
	/**
	 * Reset by show, so only the first click of each showing is reported to AdvCallbacks.
	 */
	private boolean clicked = false;
	public ULAdvVivoInterVideo(String codeId) {
		super(codeId,AdvCallbacks.Type.interVideo.name() , String.format("%s%s%s",ULAdvVivoInterVideo.class.getSimpleName(),"_",codeId));
		setPlatform("ULVivoAdv");
		// The layout is fullscreen here, unlike the plain interstitial's interstitial layout.
		setAdLayout(AdvCallbacks.AdLayout.fullscreen.name());
	}

	@Override
	protected void initAd() {
		// Loading needs both an activity and an inited SDK; the adInitialized guard makes the
		// listeners and first load happen only once, while later loads come from onAdClose.
		if (NorroViaManager.getActivity() == null) {
			return;
		}
		if (!sdkReady) {
			return;
		}
		if (adInitialized) {
			return;
		}
		adInitialized = true;
		AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(tag, "initAdv",getPosId()));
		adListener = new UnifiedVivoInterstitialAdListener() {
			@Override
			public void onAdClick() {
				LogUtil.info(tag,"onAdClick");
				AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(tag, "initAdv", "onAdClick", getPosId()));
				if(!clicked) {
					clicked=true;
					AdvCallbacks.reportClick(getAdvId(), "点击广告",null,getConfig());
				}
			}

			@Override
			public void onAdClose() {
				LogUtil.info(tag,"onAdClose");
				AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(tag, "initAdv", "onAdClose", getPosId()));
				// Top state is cleared before the close is reported, and the reload is scheduled
				// last so the next load starts after this ad is marked as no longer showing.
				AdvCallbacks.clearTopState();
				setShowing(false);
				AdvCallbacks.reportClose(getAdvId(),getConfig());
				scheduleLoad();//重新加载一次
			}

			@Override
			public void onAdFailed(final VivoAdError adError) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// A null error falls back to a fixed message, so the stored errorMsg is
						// set even without an error object.
						String errMsg =adError!=null? adError.toString():"未知错误";
						LogUtil.warn(tag,"onAdFailed:"+errMsg);
						AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(tag, "initAdv", "onAdFailed", getPosId(), errMsg));
						// errorMsg is kept so that a later show in state 3 can return the same
						// reason.
						ULAdvVivoInterVideo.this.errorMsg = errMsg;
						// 1: 加载就绪
						if(status==1) {
							// Status 1 means an ad had loaded, so the failure is treated as a show
							// failure toward the caller; any other status reports a load failure.
							setShowing(false);
							sendEvent("eventShowVivoAdvCallBack", errorMsg);
							reportFailure(getConfig(), errMsg);
						}else {
							AdvCallbacks.markLoadFailed(getAdvId());
							AdvCallbacks.reportLoadFailed(getAdvId(), errMsg);
						}
						// 3: 加载失败
						setStatus(3);
						// Status becomes 3 before handleFailure runs, and show keeps rejecting
						// this ad until a later status change such as onAdReady.
						handleFailure();
					}
				});
			}

			@Override
			public void onAdReady() {
				LogUtil.info(tag,"onAdReady:");
				AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(tag, "initAdv", "onAdReady", getPosId()));
				// Only this callback sets status 1, the ready state; show goes ahead for any
				// status other than 2 and 3.
				setStatus(1);
				AdvCallbacks.reportLoadSuccess(getAdvId());
			}

			@Override
			public void onAdShow() {
				LogUtil.info(tag,"onAdShow");
				AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(tag, "initAdv", "onAdShow", getPosId()));
				// Impression and show success are reported from onVideoStart instead of here, so
				// this callback only marks the showing state.
				setShowing(true);
				AdvCallbacks.markShowing();
			}
		};
		mediaListener = new MediaListener() {
			@Override
			public void onVideoCached() {
				LogUtil.info(tag,"onVideoCached");
				AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(tag, "initAdv", "onVideoCached", getPosId()));
			}

			@Override
			public void onVideoCompletion() {
				LogUtil.info(tag,"onVideoCompletion");
				AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(tag, "initAdv", "onVideoCompletion", getPosId()));
			}

			@Override
			public void onVideoError(final VivoAdError adError) {
				String errMsg =adError!=null? adError.toString():"未知错误";
				LogUtil.warn(tag,"onVideoError:"+errMsg);
				AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(tag, "initAdv", "onVideoError", getPosId(), errMsg));
				ULAdvVivoInterVideo.this.errorMsg = errMsg;
				// A playback error ends the show and marks the load as failed, so the next show
				// returns this errorMsg until a new load succeeds.
				setShowing(false);
				sendEvent("eventShowVivoAdvCallBack", errorMsg);
				AdvCallbacks.reportVideoError(getAdvId(),errMsg,getConfig());
				setStatus(3);
				handleFailure();
			}

			@Override
			public void onVideoPause() {
				LogUtil.info(tag,"onVideoPause");
				AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(tag, "initAdv", "onVideoPause", getPosId()));
			}

			@Override
			public void onVideoPlay() {
				LogUtil.info(tag,"onVideoPlay");
				AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(tag, "initAdv", "onVideoPlay", getPosId()));
			}

			@Override
			public void onVideoStart() {
				LogUtil.info(tag,"onVideoStart");
				AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(tag, "initAdv", "onVideoStart", getPosId()));
				setShowing(true);
				AdvCallbacks.markShowing();
				AdvCallbacks.reportShowSuccess(getAdvId(), "展示广告成功", getConfig());
				AdvCallbacks.reportImpression(getAdvId(), "展示广告成功",null, getConfig());
			}
		};
		scheduleLoad();
	}

	@Override
	protected void requestAd() {
		// A new ad object is created on every load, and the shared listeners are attached before
		// loadVideoAd, so each load reports through the same callbacks.
		AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(tag, "loadAdv", getPosId()));
		AdParams.Builder builder = new AdParams.Builder(getPosId());
		builder.setWxAppid(ULAdvVivo.getWxAppId());
		ad = new UnifiedVivoInterstitialAd(NorroViaManager.getActivity(), builder.build(),adListener);
		ad.setMediaListener(mediaListener);
		ad.loadVideoAd();
	}
	@Override
	public void show(JsonObject object) {
		// adInitialized is set only by initAd, so before that no ad object exists to show.
		if(!adInitialized) {
			String log = "广告对象还未创建，初始化还未完成,无法展示广告";
			LogUtil.warn(tag, log);
			sendEvent("eventShowVivoAdvCallBack", log);
			reportFailure(object,"adv not init");
			return;
		}
		// 2: 加载中
		if(this.status == 2) {
			String log = "广告未加载就绪,直接跳过当前广告展示";
			LogUtil.warn(tag, log);
			sendEvent("eventShowVivoAdvCallBack", "adv is loading");
			reportFailure(object,"adv is loading");
			return;
		}else if(this.status == 3) {
			// The failed state passes on the errorMsg saved by the last onAdFailed or onVideoError
			// instead of a fixed reason.
			String log = "广告未加载就绪,直接跳过当前广告展示";
			LogUtil.warn(tag, log);
			sendEvent("eventShowVivoAdvCallBack", errorMsg);
			reportFailure(object,errorMsg);
			return;
		}
		AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(tag, "showAdv", getPosId()));
		// Click state and config are reset for each show before display, since the listener
		// callbacks read clicked and getConfig().
		clicked = false;
		parseConfig(object);
		setShowing(true);
		// States other than 2 and 3 reach this call; it relies on ad having been assigned by
		// requestAd.
		ad.showVideoAd(NorroViaManager.getActivity());
	}

	@Override
	public void setSdkReady(boolean inited) {
		// sdkReady is stored first because initAd returns early while it is false.
		this.sdkReady = inited;
		if(this.sdkReady) {
			initAd();
		}
	}

	@Override
	public String getPlatformName() {
		// Same platform name as the plain interstitial.
		return ULAdvVivo.class.getSimpleName();
	}

	@Override
	public void onHidden() {

	}

	@Override
	protected void reloadAd() {
		// initAd returns at once after its first full run, so this only has an effect before the
		// ad has been initialized.
		initAd();
	}

	@Override
	protected void onPrepare() {

	}

	@Override
	public JsonObject transformConfig(JsonObject inputParam) {
		return null;
	}

	@Override
	public void close(JsonValue value) {

	}

	@Override
	public String resolveKey(String name) {
		return null;
	}

	@Override
	public String getRawValue(String key) {
		return null;
	}

	@Override
	public void release() {
		this.ad=null;
	}
}
