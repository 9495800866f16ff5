package cn.norrovia.module.sdk;

import android.os.Handler;
import android.os.Looper;

import cn.norrovia.base.LogUtil;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.AdEvents;
import cn.norrovia.base.adv.AdTracker;
import cn.norrovia.base.adv.ULAdvObjectBase;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

/**
 * Fullscreen video interstitial that preloads once prepared and reloads after each close, so show
 * can display a cached ad at once.
 */
public class ULAdvVivoInterVideo extends ULAdvObjectBase {
	private UnifiedVivoInterstitialAd ad;
	private UnifiedVivoInterstitialAdListener adListener;
	private MediaListener mediaListener;
	private static final String tag ="ULAdvVivoInterVideo";
	private boolean clicked = false;
	public ULAdvVivoInterVideo(String codeId) {
		super(codeId,AdEvents.AdKind.interVideo.name() , String.format("%s%s%s",ULAdvVivoInterVideo.class.getSimpleName(),"_",codeId));
		setPlatform("ULVivoAdv");
		setAdLayout(AdEvents.AdLayout.fullscreen.name());
	}

	@Override
	protected void prepareAdv() {
		// Loading needs both an activity and an inited SDK; the initStarted guard makes the
		// listeners and first load happen only once, while later loads come from onAdClose.
		if (NorroViaManager.getActivity() == null) {
			return;
		}
		if (!sdkInited) {
			return;
		}
		if (initStarted) {
			return;
		}
		initStarted = true;
		AdTracker.getInstance().log(AdTracker.getInstance().format(tag, "initAdv",getCodeId()));
		adListener = new UnifiedVivoInterstitialAdListener() {
			@Override
			public void onAdClick() {
				LogUtil.info(tag,"onAdClick");
				AdTracker.getInstance().log(AdTracker.getInstance().format(tag, "initAdv", "onAdClick", getCodeId()));
				if(!clicked) {
					clicked=true;
					AdEvents.reportClick(getAdvId(), "点击广告",null,getParams());
				}
			}

			@Override
			public void onAdClose() {
				LogUtil.info(tag,"onAdClose");
				AdTracker.getInstance().log(AdTracker.getInstance().format(tag, "initAdv", "onAdClose", getCodeId()));
				// The top state is cleared before the close is reported; the next load then starts
				// so a later show finds a ready ad.
				AdEvents.clearTopState();
				setShowing(false);
				AdEvents.reportClose(getAdvId(),getParams());
				startLoad();//重新加载一次
			}

			@Override
			public void onAdFailed(final VivoAdError adError) {
				Handler uiHandler = new Handler(Looper.getMainLooper());
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						// A null error is reported as a generic message instead of throwing.
						String errMsg =adError!=null? adError.toString():"未知错误";
						LogUtil.warn(tag,"onAdFailed:"+errMsg);
						AdTracker.getInstance().log(AdTracker.getInstance().format(tag, "initAdv", "onAdFailed", getCodeId(), errMsg));
						ULAdvVivoInterVideo.this.errMsg = errMsg;
						// 1: 加载就绪
						if(getLoadState()==1) {
							setShowing(false);
							callEvent("eventShowVivoAdvCallBack", errMsg);
							onShowFailed(getParams(), errMsg);
						}else {
							AdEvents.reportDone(getAdvId());
							AdEvents.reportError(getAdvId(), errMsg);
						}
						// 3: 加载失败
						setLoadState(3);
						notifyLoadFinished();
					}
				});
			}

			@Override
			public void onAdReady() {
				LogUtil.info(tag,"onAdReady:");
				AdTracker.getInstance().log(AdTracker.getInstance().format(tag, "initAdv", "onAdReady", getCodeId()));
				setLoadState(1);
				AdEvents.reportReady(getAdvId());
			}

			@Override
			public void onAdShow() {
				LogUtil.info(tag,"onAdShow");
				AdTracker.getInstance().log(AdTracker.getInstance().format(tag, "initAdv", "onAdShow", getCodeId()));
				setShowing(true);
				AdEvents.markShowing();
			}
		};
		mediaListener = new MediaListener() {
			@Override
			public void onVideoCached() {
				LogUtil.info(tag,"onVideoCached");
				AdTracker.getInstance().log(AdTracker.getInstance().format(tag, "initAdv", "onVideoCached", getCodeId()));
			}

			@Override
			public void onVideoCompletion() {
				LogUtil.info(tag,"onVideoCompletion");
				AdTracker.getInstance().log(AdTracker.getInstance().format(tag, "initAdv", "onVideoCompletion", getCodeId()));
			}

			@Override
			public void onVideoError(final VivoAdError adError) {
				String errMsg =adError!=null? adError.toString():"未知错误";
				LogUtil.warn(tag,"onVideoError:"+errMsg);
				AdTracker.getInstance().log(AdTracker.getInstance().format(tag, "initAdv", "onVideoError", getCodeId(), errMsg));
				ULAdvVivoInterVideo.this.errMsg = errMsg;
				// A playback error ends the show and marks the load as failed, so the next show
				// returns this errMsg until a new load succeeds.
				setShowing(false);
				callEvent("eventShowVivoAdvCallBack", errMsg);
				AdEvents.reportVideoError(getAdvId(),errMsg,getParams());
				setLoadState(3);
				notifyLoadFinished();
			}

			@Override
			public void onVideoPause() {
				LogUtil.info(tag,"onVideoPause");
				AdTracker.getInstance().log(AdTracker.getInstance().format(tag, "initAdv", "onVideoPause", getCodeId()));
			}

			@Override
			public void onVideoPlay() {
				LogUtil.info(tag,"onVideoPlay");
				AdTracker.getInstance().log(AdTracker.getInstance().format(tag, "initAdv", "onVideoPlay", getCodeId()));
			}

			@Override
			public void onVideoStart() {
				LogUtil.info(tag,"onVideoStart");
				AdTracker.getInstance().log(AdTracker.getInstance().format(tag, "initAdv", "onVideoStart", getCodeId()));
				setShowing(true);
				AdEvents.markShowing();
				AdEvents.reportShowSuccess(getAdvId(), "展示广告成功", getParams());
				AdEvents.reportShowResult(getAdvId(), "展示广告成功",null, getParams());
			}
		};
		startLoad();
	}

	@Override
	protected void loadAd() {
		AdTracker.getInstance().log(AdTracker.getInstance().format(tag, "loadAdv", getCodeId()));
		AdParams.Builder builder = new AdParams.Builder(getCodeId());
		String wxAppId = ULAdvVivo.getWxAppId();
		builder.setWxAppid(wxAppId);
		// A new ad object is built for every load with the shared listeners, so callbacks from
		// each load reach the same handlers.
		ad = new UnifiedVivoInterstitialAd(NorroViaManager.getActivity(), builder.build(),adListener);
		ad.setMediaListener(mediaListener);
		ad.loadVideoAd();
	}
	@Override
	public void show(JsonObject object) {
		// initStarted is set only by prepareAdv, so before that no ad object exists to show.
		if(!initStarted) {
			String log = "广告对象还未创建，初始化还未完成,无法展示广告";
			LogUtil.warn(tag, log);
			callEvent("eventShowVivoAdvCallBack", log);
			onShowFailed(object,"adv not init");
			return;
		}
		// 2: 加载中
		if(this.loadState == 2) {
			String log = "广告未加载就绪,直接跳过当前广告展示";
			LogUtil.warn(tag, log);
			callEvent("eventShowVivoAdvCallBack", "adv is loading");
			onShowFailed(object,"adv is loading");
			return;
		}else if(this.loadState == 3) {
			String log = "广告未加载就绪,直接跳过当前广告展示";
			LogUtil.warn(tag, log);
			callEvent("eventShowVivoAdvCallBack", errMsg);
			onShowFailed(object,errMsg);
			return;
		}
		AdTracker.getInstance().log(AdTracker.getInstance().format(tag, "showAdv", getCodeId()));
		// Reset per show so onAdClick reports at most one click for each show.
		clicked = false;
		setShowParams(object);
		setShowing(true);
		// States other than 2 and 3 reach this call; it relies on ad having been assigned by
		// loadAd.
		ad.showVideoAd(NorroViaManager.getActivity());
	}

	@Override
	public void setSdkInited(boolean inited) {
		this.sdkInited = inited;
		if(this.sdkInited) {
			prepareAdv();
		}
	}

	@Override
	public String getPlatformName() {
		return ULAdvVivo.class.getSimpleName();
	}

	@Override
	protected void onClose() {

	}

	@Override
	protected void retryLoad() {
		prepareAdv();
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public JsonObject buildParams(JsonObject inputParam) {
		return null;
	}

	@Override
	public void applyParams(JsonValue value) {

	}

	@Override
	public String getAdvField(String name) {
		return null;
	}

	@Override
	public String getStringParam(String key) {
		return null;
	}

	@Override
	public void release() {
		this.ad=null;
	}
}
