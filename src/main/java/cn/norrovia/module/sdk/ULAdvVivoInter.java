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
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

/**
 * Interstitial ad that loads only at show time: each show builds a fresh ad object, loads it, and
 * displays it from onAdReady.
 */
public class ULAdvVivoInter extends ULAdvObjectBase {
	private UnifiedVivoInterstitialAd ad;
	private static final String tag ="ULAdvVivoInter";
	private boolean clicked = false;
	public ULAdvVivoInter(String codeId) {
		// The third argument is the simple class name, an underscore and the code id, so two
		// objects with different code ids get different names.
		super(codeId,AdEvents.AdKind.inter.name() , String.format("%s%s%s",ULAdvVivoInter.class.getSimpleName(),"_",codeId));
		setPlatform("ULVivoAdv");
		setAdLayout(AdEvents.AdLayout.interstitial.name());
	}
	@Override
	protected void prepareAdv() {
		// 1: 加载就绪
		setLoadState(1);
	}

	@Override
	public void show(JsonObject object) {
		// 检查主Activity状态
		if (NorroViaManager.getActivity() == null) {
			String msg = "主activity未创建，无法展示插屏广告";
			AdTracker.getInstance().log(AdTracker.getInstance().format(tag, "showAdv", msg, getCodeId()));
			LogUtil.warn(tag, msg);
			return;
		}
		//检查sdk初始化状态
		if(!sdkInited) {
			String msg = "sdk未初始化，或初始化失败";
			LogUtil.warn(tag, msg);
			AdEvents.reportInitError(getAdvId(), msg, object);
			return;
		}
		AdEvents.reportShowStart(getAdvId());
		AdTracker.getInstance().log(AdTracker.getInstance().format(tag, "showAdv", getCodeId()));
		// Reset per show so onAdClick reports at most one click for each show.
		clicked = false;
		setShowParams(object);
		// Set before loading, so the object counts as showing while the ad is still being fetched;
		// onAdClose or onAdFailed clear it.
		setShowing(true);
		AdParams.Builder builder = new AdParams.Builder(getCodeId());
		String wxAppId = ULAdvVivo.getWxAppId();
		builder.setWxAppid(wxAppId);
		ad = new UnifiedVivoInterstitialAd(NorroViaManager.getActivity(), builder.build(),new UnifiedVivoInterstitialAdListener() {
			@Override
			public void onAdClick() {
				LogUtil.info(tag,"onAdClick");
				AdTracker.getInstance().log(AdTracker.getInstance().format(tag, "showAdv", "onAdClick", getCodeId()));
				if(!clicked) {
					clicked=true;
					AdEvents.reportClick(getAdvId(), "点击广告",null,getParams());
				}
			}

			@Override
			public void onAdClose() {
				LogUtil.info(tag,"onAdClose");
				AdTracker.getInstance().log(AdTracker.getInstance().format(tag, "showAdv", "onAdClose", getCodeId()));
				setShowing(false);
				AdEvents.reportClose(getAdvId(),getParams());
			}

			@Override
			public void onAdFailed(final VivoAdError adError) {
				// The failure callback is posted to the main looper before the show-failed
				// handling runs.
				Handler uiHandler = new Handler(Looper.getMainLooper());
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						String errMsg = ULAdvVivo.getErrorMsg(adError);
						LogUtil.warn(tag,"onAdFailed:"+errMsg);
						AdEvents.reportError(getAdvId(), errMsg);
						setShowing(false);
						callEvent("eventShowVivoAdvCallBack", errMsg);
						onShowFailed(getParams(),errMsg);
						AdEvents.reportDone(getAdvId());
					}
				});
			}

			@Override
			public void onAdReady() {
				LogUtil.info(tag,"onAdReady");
				AdTracker.getInstance().log(AdTracker.getInstance().format(tag, "showAdv", "onAdReady", getCodeId()));
				AdEvents.reportReady(getAdvId());
				// Showing straight from the ready callback ties display to this load; ad is the
				// field assigned above, so a release call before this point would leave it null.
				ad.showAd();
			}

			@Override
			public void onAdShow() {
				LogUtil.info(tag,"onAdShow");
				setShowing(true);
				AdTracker.getInstance().log(AdTracker.getInstance().format(tag, "showAdv", "onAdShow", getCodeId()));
				AdEvents.reportShowSuccess(getAdvId(), "展示广告成功", getParams());
				AdEvents.reportShowResult(getAdvId(), "展示广告成功",null, getParams());
			}
		});
		// Without this call no listener callback fires and showing stays true.
		ad.loadAd();
	}

	@Override
	public void setSdkInited(boolean inited) {
		this.sdkInited = inited;
		if(this.sdkInited) {
			prepareAdv();
		}
	}

	@Override
	protected void onClose() {

	}

	@Override
	protected void loadAd() {

	}

	@Override
	protected void retryLoad() {
		prepareAdv();
	}

	@Override
	public String getPlatformName() {
		return ULAdvVivo.class.getSimpleName();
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
