/*
 * Shows a Vivo interstitial ad by creating and loading a new ad object on each show call, then
 * displaying it from the ready callback. initAd only marks the status as ready, so show gates
 * itself on the activity and the sdkReady flag rather than on a preloaded ad. The listener passes
 * click, show, close and failure events to AdvCallbacks and AdvTracker, using the config that show
 * parsed before loading began.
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
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

public class ULAdvVivoInter extends ULAdvObjectBase {
	private UnifiedVivoInterstitialAd ad;
	private static final String tag ="ULAdvVivoInter";
	/**
	 * Reset on each show so at most one click per show reaches AdvCallbacks.reportClick; repeated
	 * SDK click events are still tracked.
	 */
	private boolean clicked = false;
	public ULAdvVivoInter(String codeId) {
		// The third argument joins the class's simple name, an underscore and codeId, so codeId
		// "123" gives "ULAdvVivoInter_123".
		super(codeId,AdvCallbacks.Type.inter.name() , String.format("%s%s%s",ULAdvVivoInter.class.getSimpleName(),"_",codeId));
		setPlatform("ULVivoAdv");
		setAdLayout(AdvCallbacks.AdLayout.interstitial.name());
	}
	/**
	 * Status 1 is set without loading anything because this class loads at show time; setSdkReady
	 * and reloadAd both lead here.
	 */
	@Override
	protected void initAd() {
		// 1: 加载就绪
		setStatus(1);
	}

	@Override
	public void show(JsonObject object) {
		// 检查主Activity状态
		if (NorroViaManager.getActivity() == null) {
			String msg = "主activity未创建，无法展示插屏广告";
			AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(tag, "showAdv", msg, getPosId()));
			LogUtil.warn(tag, msg);
			return;
		}
		//检查sdk初始化状态
		if(!sdkReady) {
			// Unlike the missing-activity case above, this path reports a skipped show to
			// AdvCallbacks along with the caller's object.
			String msg = "sdk未初始化，或初始化失败";
			LogUtil.warn(tag, msg);
			AdvCallbacks.reportShowSkipped(getAdvId(), msg, object);
			return;
		}
		AdvCallbacks.reportShowRequest(getAdvId());
		AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(tag, "showAdv", getPosId()));
		// Click state and config are set before the ad is built, since the listener callbacks read
		// clicked and getConfig().
		clicked = false;
		parseConfig(object);
		// Showing is flagged before the load starts, so onAdFailed has to clear it again.
		setShowing(true);
		AdParams.Builder builder = new AdParams.Builder(getPosId());
		builder.setWxAppid(ULAdvVivo.getWxAppId());
		ad = new UnifiedVivoInterstitialAd(NorroViaManager.getActivity(), builder.build(),new UnifiedVivoInterstitialAdListener() {
			@Override
			public void onAdClick() {
				LogUtil.info(tag,"onAdClick");
				AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(tag, "showAdv", "onAdClick", getPosId()));
				if(!clicked) {
					clicked=true;
					AdvCallbacks.reportClick(getAdvId(), "点击广告",null,getConfig());
				}
			}

			@Override
			public void onAdClose() {
				LogUtil.info(tag,"onAdClose");
				AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(tag, "showAdv", "onAdClose", getPosId()));
				setShowing(false);
				AdvCallbacks.reportClose(getAdvId(),getConfig());
			}

			@Override
			public void onAdFailed(final VivoAdError adError) {
				// The SDK callback thread is not assumed; posting to the main looper runs all the
				// failure reporting on the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						String errMsg = ULAdvVivo.getErrorMessage(adError);
						LogUtil.warn(tag,"onAdFailed:"+errMsg);
						AdvCallbacks.reportLoadFailed(getAdvId(), errMsg);
						setShowing(false);
						sendEvent("eventShowVivoAdvCallBack", errMsg);
						reportFailure(getConfig(),errMsg);
						AdvCallbacks.markLoadFailed(getAdvId());
					}
				});
			}

			@Override
			public void onAdReady() {
				LogUtil.info(tag,"onAdReady");
				AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(tag, "showAdv", "onAdReady", getPosId()));
				AdvCallbacks.reportLoadSuccess(getAdvId());
				// Displays right after loading, so each show call gives one load-then-show cycle.
				ad.showAd();
			}

			@Override
			public void onAdShow() {
				LogUtil.info(tag,"onAdShow");
				setShowing(true);
				AdvTracker.getInstance().send(AdvTracker.getInstance().buildEvent(tag, "showAdv", "onAdShow", getPosId()));
				AdvCallbacks.reportShowSuccess(getAdvId(), "展示广告成功", getConfig());
				AdvCallbacks.reportImpression(getAdvId(), "展示广告成功",null, getConfig());
			}
		});
		ad.loadAd();
	}

	@Override
	public void setSdkReady(boolean inited) {
		this.sdkReady = inited;
		if(this.sdkReady) {
			initAd();
		}
	}

	@Override
	public void onHidden() {

	}

	@Override
	protected void requestAd() {

	}

	@Override
	protected void reloadAd() {
		initAd();
	}

	@Override
	public String getPlatformName() {
		// Returns ULAdvVivo's simple name rather than this class's, the same value the video
		// variant returns.
		return ULAdvVivo.class.getSimpleName();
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
