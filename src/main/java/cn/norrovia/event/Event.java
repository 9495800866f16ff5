/*
 * Defines the string names of events passed through EventBus, and the Event object handed to each
 * listener. The poster's name selects the subscription list, data goes unchanged to every
 * listener, and a listener may call abort to stop delivery to the subscriptions after it. The
 * constants are plain keys, and nothing here ties a name to a payload type, so posters and
 * listeners must agree on what data holds.
 */
package cn.norrovia.event;

/**
 * 事件
 */
public class Event {

    /**
     * Each constant is only a lookup key: EventBus finds subscribers with an exact, case-sensitive
     * HashMap lookup on this text, so a subscriber and a poster meet only when both use the same
     * string, and two constants with equal text would be one event.
     */
    public static final String EVENT_ON_NEW_INTENT = "eventOnNewIntent";

    public static final String EVENT_JINKE_ALIYUN_TASK = "eventJinkeAliyunTask";

    public static final String EVENT_SHOW_BAIDU_ADV_CALL_BACK = "eventShowBaiduAdvCallBack";

    public static final String EVENT_OPEN_UNIPAY_PAY_CALL_BACK = "eventOpenUnipayPayCallBack";

    public static final String EVENT_SHOW_HUAWEI_ADV_CALL_BACK = "eventShowHuaweiAdvCallBack";

    public static final String EVENT_ON_ACTIVITY_RESULT = "eventOnActivityResult";

    public static final String EVENT_ON_NETWORK_CHANGED = "eventOnNetworkChanged";

    /**
     * Its text differs from EVENT_OPEN_UL_PAY2 only in letter case, so the two name separate
     * subscription lists and a post under one never reaches listeners of the other.
     */
    public static final String EVENT_OPEN_UL_PAY_CALLBACK = "eventOpenUlPayCallback";

    public static final String EVENT_OPEN_UNIPAY_PAY = "eventOpenUnipayPay";

    public static final String EVENT_SHOW_HUAWEI_ATTACHES_ADV_CALL_BACK = "eventShowHuaweiAttachesAdvCallBack";

    public static final String ON_WINDOW_FOCUS_CHANGED = "onWindowFocusChanged";

    public static final String EVENT_START_TIMEOUT_TASK = "eventStartTimeoutTask";

    public static final String EVENT_OPEN_UL_PAY = "eventOpenUlPay";

    public static final String EVENT_OPEN_XIAOMI_PAY_CALL_BACK = "eventOpenXiaomiPayCallBack";

    public static final String EVENT_SHOW_GAME_SDK_COMMUNICATIONS = "eventShowGameSdkCommunications";

    public static final String EVENT_ON_SPLASH_CREATE = "eventOnSplashCreate";

    public static final String EVENT_STOP_TIMEOUT_TASK = "eventStopTimeoutTask";

    public static final String EVENT_OPEN_CKSDK_PAY = "eventOpenCksdkPay";

    public static final String EVENT_OPEN_XIAOMI_PAY = "eventOpenXiaomiPay";

    public static final String EVENT_SHOW_MODOOPLAY_ADV_CALL_BACK = "eventShowModooplayAdvCallBack";

    public static final String EVENT_ON_SPLASH_RESUME = "eventOnSplashResume";

    public static final String EVENT_CREATE_REQUEST_TASK = "eventCreateRequestTask";

    public static final String EVENT_OPEN_CKSDK_PAY_CALLBACK = "eventOpenCksdkPayCallback";

    public static final String EVENT_SHOW_XIAOMI_ADV_CALL_BACK = "eventShowXiaomiAdvCallBack";

    public static final String EVENT_SHOW_ADV_RECORD = "eventShowAdvRecord";

    public static final String EVENT_ON_SPLASH_START = "eventOnSplashStart";

    public static final String EVENT_DESTROY_REQUEST_TASK = "eventDestroyRequestTask";

    public static final String EVENT_OPEN_CTCC_PAY = "eventOpenCtccPay";

    public static final String EVENT_OPEN_VIVO_PAY_CALL_BACK = "eventOpenVivoPayCallBack";

    public static final String EVENT_OPEN_233_UNION_PAY_CALL_BACK = "eventOpen233UnionPayCallBack";

    public static final String EVENT_ON_SPLASH_PAUSE = "eventOnSplashPause";

    public static final String EVENT_CALL_INIT_ADV_TASK = "eventCallInitAdvTask";

    public static final String EVENT_OPEN_CTCC_PAY_CALLBACK = "eventOpenCtccPayCallback";

    public static final String EVENT_OPEN_VIVO_PAY = "eventOpenVivoPay";

    public static final String EVENT_OPEN_233_UNION_PAY = "eventOpen233UnionPay";

    public static final String EVENT_ON_SPLASH_STOP = "eventOnSplashStop";

    public static final String EVENT_JUMP_LEISURE_SUBJECT = "eventJumpLeisureSubject";

    public static final String EVENT_SHOW_GDT_ADV_CALL_BACK = "eventShowGdtAdvCallBack";

    public static final String EVENT_SHOW_VIVO_ADV_CALL_BACK = "eventShowVivoAdvCallBack";

    public static final String EVENT_SHOW_233_UNION_ADV_CALL_BACK = "eventShow233UnionAdvCallBack";

    public static final String EVENT_ON_SPLASH_RESTART = "eventOnSplashRestart";

    public static final String EVENT_OPEN_INVITE_COMMENT = "eventOpenInviteComment";

    public static final String EVENT_OPEN_HUAWEI_PAY_CALL_BACK = "eventOpenHuaweiPayCallBack";

    public static final String EVENT_SHOW_VIVO_GDT_ADV_CALL_BACK = "eventShowVivoGdtAdvCallBack";

    public static final String EVENT_IDENTITY_CHECK_CALL_BACK = "eventIdentityCheckCallBack";

    public static final String EVENT_ON_SPLASH_DESTROY = "eventOnSplashDestroy";

    public static final String EVENT_ON_PERMISSION_ACTIVITY_JUMP = "eventOnPermissionActivityJump";

    public static final String EVENT_OPEN_HUAWEI_PAY = "eventOpenHuaweiPay";

    public static final String EVENT_OPEN_YISDK_PAY_CALL_BACK = "eventOpenYisdkPayCallBack";

    public static final String EVENT_CHECK_IDENTITY_STATUS = "eventCheckIdentityStatus";

    public static final String EVENT_ON_SPLASH_ACTIVITY_RESULT = "eventOnSplashActivityResult";

    public static final String EVENT_GET_CUTOUT_SIZE = "eventGetCutoutSize";

    public static final String EVENT_OPEN_NET3CMGC_PAY_CALL_BACK = "eventOpenNet3cmgcPayCallBack";

    public static final String EVENT_OPEN_YISDK_PAY = "eventOpenYisdkPay";

    public static final String EVENT_LOAD_IDENTITY_INFO = "eventLoadIdentityInfo";

    public static final String EVENT_ON_SPLASH_DISPATCH_TOUCH_EVENT = "eventOnSplashDispatchTouchEvent";

    public static final String EVENT_SHOW_TOAST_WHEN_ADV_FAILED = "eventShowToastWhenAdvFailed";

    public static final String EVENT_OPEN_NET3CMGC_PAY = "eventOpenNet3cmgcPay";

    public static final String EVENT_SHOW_ULTRALISK_ADV_CALL_BACK = "eventShowUltraliskAdvCallBack";

    public static final String EVENT_SHOW_BYTE_DANCE_HUME_SDK_INFO = "eventShowByteDanceHumeSdkInfo";

    public static final String EVENT_PREPARE_OPEN_PAY = "eventPrepareOpenPay";

    public static final String EVENT_ON_PERMISSION_ACTIVITY_LAUNCH = "eventOnPermissionActivityLaunch";

    public static final String EVENT_OPEN_HXSDK_PAY_CALL_BACK = "eventOpenHxsdkPayCallBack";

    public static final String EVENT_SHOW_ULURL_URL_ADV = "eventShowUlurlUrlAdv";

    public static final String EVENT_SHOW_BYTE_DANCE_HUME_SDK_INFO_CALL_BACK = "eventShowByteDanceHumeSdkInfoCallBack";

    public static final String EVENT_OPEN_PAY = "eventOpenPay";

    public static final String EVENT_PRIVACY_POLICY_CONSENT = "eventPrivacyPolicyConsent";

    public static final String EVENT_OPEN_HXSDK_PAY = "eventOpenHxsdkPay";

    public static final String EVENT_SHOW_JINKE_ADV_CALL_BACK = "eventShowJinkeAdvCallBack";

    public static final String EVENT_SHOW_KUAISHOU_ALLIN_ADV_CALL_BACK = "eventShowKuaishouAllinAdvCallBack";

    /**
     * The text "eventOpenULPay" is a different key from EVENT_OPEN_UL_PAY's "eventOpenUlPay",
     * because matching is case-sensitive.
     */
    public static final String EVENT_OPEN_UL_PAY2 = "eventOpenULPay";

    public static final String EVENT_WEBVIEW_CLOSE = "eventWebviewClose";

    public static final String EVENT_SHOW_HXSDK_ADV_CALL_BACK = "eventShowHxsdkAdvCallBack";

    public static final String EVENT_OPEN_JINKE_PAY = "eventOpenJinkePay";

    public static final String EVENT_SHOW_AD_FLY_ADV_CALL_BACK = "eventShowAdFlyAdvCallBack";

    public static final String EVENT_PAY_SUCCESSFULLY = "eventPaySuccessfully";

    public static final String EVENT_APPSFLYER_EVENT_REPORT = "eventAppsflyerEventReport";

    public static final String EVENT_OPEN_JINLI_PAY_CALL_BACK = "eventOpenJinliPayCallBack";

    public static final String EVENT_OPEN_JINKE_PAY_CALL_BACK = "eventOpenJinkePayCallBack";

    public static final String EVENT_SHOW_IRON_SOURCE_ADV_CALL_BACK = "eventShowIronSourceAdvCallBack";

    public static final String EVENT_PREPARE_EXIT_GAME = "eventPrepareExitGame";

    public static final String EVENT_SHOW_IDENTITY_DIALOG = "eventShowIdentityDialog";

    public static final String EVENT_OPEN_JINLI_PAY = "eventOpenJinliPay";

    /**
     * The constant's text is used exactly as written, including its leading letters, so
     * subscribers should refer to the constant rather than retype the string.
     */
    public static final String EXENT_OPEN_GOOGLE_PLAY_PAY = "exentOpenGooglePlayPay";

    public static final String EVENT_SHOW_UNITY_ADV_CALL_BACK = "eventShowUnityAdvCallBack";

    public static final String EVENT_EXIT_GAME = "eventExitGame";

    public static final String EVENT_CLOSE_IDENTITY_DIALOG = "eventCloseIdentityDialog";

    public static final String EVENT_SHOW_JINLI_ADV_CALL_BACK = "eventShowJinliAdvCallBack";

    public static final String EXENT_OPEN_GOOGLE_PLAY_PAY_CALL_BACK = "exentOpenGooglePlayPayCallBack";

    public static final String EVENT_SHOW_MINI_GAME_SDK_ADV_CALL_BACK = "eventShowMiniGameSdkAdvCallBack";

    public static final String EVENT_EXIT_GAME_WITHOUT_THIRD = "eventExitGameWithoutThird";

    public static final String EVENT_INIT_IDENTITY_CHECK_BY_THIRD = "eventInitIdentityCheckByThird";

    public static final String EVENT_SHOW_LEDOU_ADV_CALL_BACK = "eventShowLedouAdvCallBack";

    public static final String EXENT_OPEN_IYIQI_PAY_CALLBACK = "exentOpenIyiqiPayCallBack";

    public static final String EVENT_SHOW_MOMOYU_ADV_CALL_BACK = "eventShowMomoyuAdvCallBack";

    public static final String EVENT_SHOW_SPLASH_ADV = "eventShowSplashAdv";

    public static final String EVENT_JUDGE_IDENTITY_CHECK_INIT = "eventJudgeIdentityCheckInit";

    public static final String EVENT_SHOW_LENOVO_ADV_CALL_BACK = "eventShowLenovoAdvCallBack";

    public static final String EXENT_OPEN_IQIYI_PAY = "exentOpenIqiyiPay";

    public static final String EVENT_SHOW_233_ATTACHES_ADV_CALL_BACK = "eventShow233AttachesAdvCallBack";

    public static final String EVENT_SHOW_VIDEO_ADV = "eventShowVideoAdv";

    public static final String EVENT_ON_COP_UPDATE = "eventOnCopUpdate";

    public static final String EVENT_OPEN_M4399_PAY_CALL_BACK = "eventOpenM4399PayCallBack";

    public static final String EVENT_SHOW_2345_ADV_CALL_BACK = "eventShow2345AdvCallBack";

    public static final String EVENT_SHOW_MODOOPLAY_UNION_ADV_CALL_BACK = "eventShowModooplayUnionAdvCallBack";

    public static final String EVENT_SHOW_BANNER_ADV = "eventShowBannerAdv";

    public static final String EVENT_CHANGE_HOT_SPLASH_LOCK = "eventChangeHotSplashLock";

    public static final String EVENT_OPEN_M4399_PAY = "eventOpenM4399Pay";

    public static final String EVENT_SHOW_KUPAI_PAY = "eventShowKupaiPay";

    public static final String EVENT_OPEN_MODOOPLAY_UNION_PAY = "eventOpenModooplayUnionPay";

    public static final String EVENT_SHOW_INTERSITITIAL_ADV = "eventShowIntersititialAdv";

    public static final String EVENT_ON_TOPON_NATIVE_SPLASH_CLICK = "eventOnToponNativeSplashClick";

    public static final String EVENT_SHOW_M4399_ADV_CALL_BACK = "eventShowM4399AdvCallBack";

    public static final String EVENT_SHOW_KUPAI_PAY_CALL_BACK = "eventShowKupaiPayCallBack";

    public static final String EVENT_OPEN_MODOOPLAY_UNION_PAY_CALL_BACK = "eventOpenModooplayUnionPayCallBack";

    public static final String EVENT_SHOW_EMBEDDED_ADV = "eventShowEmbeddedAdv";

    public static final String EVENT_ON_SIGMOB_NATIVE_SPLASH_CLICK = "eventOnSigmobNativeSplashClick";

    public static final String EVENT_OPEN_MEITU_PAY = "eventOpenMeituPay";

    public static final String EVENT_SHOW_LENOVO_PAY = "eventShowLenovoPay";

    public static final String EVENT_EXPORT_HOOK_RESULT_INFO_TO_JSON = "eventExportHookResultInfoToJson";

    public static final String EVENT_SHOW_URL_ADV = "eventShowUrlAdv";

    public static final String EVENT_ON_ADMOB_NATIVE_SPLASH_CLICK = "eventOnAdmobNativeSplashClick";

    public static final String EVENT_OPEN_MEITU_PAY_CALLBACK = "eventOpenMeituPayCallback";

    public static final String EVENT_SHOW_LENOVO_PAY_CALL_BACK = "eventShowLenovoPayCallBack";

    public static final String EVENT_EXPORT_HOOK_RESULT_INFO_TO_CSV = "eventExportHookResultInfoToCsv";

    public static final String EVENT_SHOW_FEED_ADV = "eventShowFeedAdv";

    public static final String EVENT_ON_TOUTIAO_NATIVE_SPLASH_CLICK = "eventOnToutiaoNativeSplashClick";

    public static final String EVENT_OPEN_MEIZU_PAY = "eventOpenMeizuPay";

    public static final String EVENT_SHOW_DOUYIN_PAY = "eventShowDouyinPay";

    public static final String EVENT_PREPARE_SHOW_SPLASH_ADV = "eventPrepareShowSplashAdv";

    public static final String EVENT_SHOW_HXSDK_FEED_ADV = "eventShowHxsdkFeedAdv";

    public static final String EVENT_OPEN_MEIZU_PAY_CALLBACK = "eventOpenMeizuPayCallback";

    public static final String EVENT_SHOW_DOUYIN_PAY_CALL_BACK = "eventShowDouyinPayCallBack";

    public static final String EVENT_PREPARE_SHOW_VIDEO_ADV = "eventPrepareShowVideoAdv";

    public static final String EVENT_CLOSE_HXSDK_FEED_ADV = "eventCloseHxsdkFeedAdv";

    public static final String EVENT_SHOW_MEIZU_ADV_CALL_BACK = "eventShowMeizuAdvCallBack";

    public static final String EVENT_SHOW_SOUGOU_PAY = "eventShowSougouPay";

    public static final String EVENT_PREPARE_SHOW_BANNER_ADV = "eventPrepareShowBannerAdv";

    public static final String EVENT_OPEN_ADVANCED_SETTING = "eventOpenAdvancedSetting";

    public static final String EVENT_OPEN_MIGU_PAY_CALLBACK = "eventOpenMiguPayCallback";

    public static final String EVENT_SHOW_SOUGOU_PAY_CALL_BACK = "eventShowSougouPayCallBack";

    public static final String EVENT_PREPARE_SHOW_INTERSITITIAL_ADV = "eventPrepareShowIntersititialAdv";

    public static final String EVENT_OPEN_PERMISSION_SETTING = "eventOpenPermissionSetting";

    public static final String EVENT_OPEN_MIGU_PAY = "eventOpenMiguPay";

    public static final String EVENT_SHOW_XIAOQI_PAY = "eventShowXiaoqiPay";

    public static final String EVENT_DISPOSE_MODULE = "eventDisposeModule";

    public static final String EVENT_PREPARE_SHOW_URL_ADV = "eventPrepareShowUrlAdv";

    public static final String EVENT_WIPE_ACCOUNT = "eventWipeAccount";

    public static final String EVENT_OPEN_MM_PAY_CALLBACK = "eventOpenMmPayCallback";

    public static final String EVENT_SHOW_XIAOQI_PAY_CALL_BACK = "eventShowXiaoqiPayCallBack";

    public static final String EVENT_PATCH_ON_CREATE = "eventPatchOnCreate";

    public static final String EVENT_PREPARE_SHOW_EMBEDDED_ADV = "eventPrepareShowEmbeddedAdv";

    public static final String EVENT_NATIVE_AD_RENDER = "eventNativeAdRender";

    public static final String EVENT_OPEN_MM_PAY = "eventOpenMmPay";

    public static final String EVENT_SHOW_SAMSUNG_PAY = "eventShowSamsungPay";

    public static final String EVENT_PATCH_ON_RESUME = "eventPatchOnResume";

    public static final String EVENT_PREPARE_SHOW_FEED_ADV = "eventPrepareShowFeedAdv";

    public static final String EVENT_NATIVE_AD_RENDER_CLOSE = "eventNativeAdRenderClose";

    public static final String EVENT_OPEN_NET2CMGC_NO_UNIPAY_PAY_CALL_BACK = "eventOpenNet2cmgcNoUnipayPayCallBack";

    public static final String EVENT_SHOW_SAMSUNG_PAY_CALL_BACK = "eventShowSamsungPayCallBack";

    public static final String EVENT_PATCH_ON_START = "eventPatchOnStart";

    public static final String EVENT_ON_ADV_SHOW = "eventOnAdvShow";

    public static final String EVENT_NATIVE_AD_RENDER_CLICK_CALL_BACK = "eventNativeAdRenderClickCallBack";

    public static final String EVENT_OPEN_NET2CMGC_NO_UNIPAY_PAY = "eventOpenNet2cmgcNoUnipayPay";

    public static final String EVENT_SHOW_HAIXIN_PAY = "eventShowHaixinPay";

    public static final String EVENT_PATCH_ON_PAUSE = "eventPatchOnPause";

    public static final String EVENT_ON_ADV_CLICK = "eventOnAdvClick";

    public static final String EVENT_ON_CHECK_REAL_NAME_RESULT = "eventOnCheckRealNameResult";

    public static final String EVENT_OPEN_NET2CTCC_NOCMGC_PAY_CALL_BACK = "eventOpenNet2ctccNocmgcPayCallBack";

    public static final String EVENT_SHOW_HAIXIN_PAY_CALL_BACK = "eventShowHaixinPayCallBack";

    public static final String EVENT_PATCH_ON_STOP = "eventPatchOnStop";

    public static final String EVENT_ON_ADV_REWARD = "eventOnAdvReward";

    public static final String EVENT_ON_USER_LOGIN = "eventOnUserLogin";

    public static final String EVENT_OPEN_NET2CTCC_NOCMGC_PAY = "eventOpenNet2ctccNocmgcPay";

    public static final String EVENT_SHOW_HTC_PAY = "eventShowHtcPay";

    public static final String EVENT_PATCH_ON_RESTART = "eventPatchOnRestart";

    public static final String EVENT_SHOW_PREPARE_ADV = "eventShowPrepareAdv";

    public static final String EVENT_ON_USER_LOGIN_CALLBACK = "eventOnUserLoginCallback";

    public static final String EVENT_SHOW_ONEWAY_ADV_CALL_BACK = "eventShowOnewayAdvCallBack";

    public static final String EVENT_SHOW_HTC_PAY_CALL_BACK = "eventShowHtcPayCallBack";

    public static final String EVENT_PATCH_ON_DESTROY = "eventPatchOnDestroy";

    public static final String EVENT_SHOW_ADV = "eventShowAdv";

    public static final String EVENT_ON_MODOOPLAY_ADV_VIDEO_COUNT_INCREASE = "eventOnModooplayAdvVideoCountIncrease";

    public static final String EVENT_SHOW_ONEWAY_INTER_ADV = "eventShowOnewayInterAdv";

    public static final String EVENT_SHOW_SIGMOB_ADV_CALL_BACK = "eventShowSigmobAdvCallBack";

    public static final String EVENT_PATCH_ON_NEW_INTENT = "eventPatchOnNewIntent";

    public static final String EVENT_OPEN_MORE_GAME = "eventOpenMoreGame";

    public static final String EVENT_ON_MODOOPLAY_PAYMENT_REPORT = "eventOnModooplayPaymentReport";

    public static final String EVENT_SHOW_ONEWAY_VIDEO_ADV = "eventShowOnewayVideoAdv";

    public static final String EVENT_SHOW_HMEDIA_ADV_CALL_BACK = "eventShowHmediaAdvCallBack";

    public static final String EVENT_PATCH_ON_ACTIVITY_RESULT = "eventPatchOnActivityResult";

    public static final String EVENT_EXCHANGE_GIFT = "eventExchangeGift";

    public static final String EVENT_ON_OCEAN_ENGINE_API_VIDEO_ECPM_REPORT = "eventOnOceanEngineApiVideoEcpmReport";

    public static final String EVENT_OPEN_OPPO_PAY = "eventOpenOppoPay";

    public static final String EVENT_SHOW_ADMOB_ADV_CALL_BACK = "eventShowAdmobAdvCallBack";

    public static final String EVENT_PATCH_ON_CONFIGURATION_CHANGED = "eventPatchOnConfigurationChanged";

    public static final String EVENT_ON_JSON_API = "eventOnJsonAPI";

    public static final String EVENT_GET_USER_INFO_MSG = "eventGetUserInfoMsg";

    public static final String EVENT_OPEN_OPPO_PAY_CALL_BACK = "eventOpenOppoPayCallBack";

    public static final String EVENT_SHOW_APPLOVIN_ADV_CALL_BACK = "eventShowApplovinAdvCallBack";

    public static final String EVENT_PATCH_ON_DISPATCH_KEY_EVENT = "eventPatchOnDispatchKeyEvent";

    public static final String EVENT_ON_JSON_RPC_CALL = "eventOnJsonRpcCall";

    public static final String EVENT_ON_HOOK_ENABLED_STATUS_CHANGED = "eventOnHookEnabledStatusChanged";

    public static final String EVENT_SHOW_OPPO_ADV_CALL_BACK = "eventShowOppoAdvCallBack";

    public static final String EVENT_SHOW_CHARTBOOST_ADV_CALL_BACK = "eventShowChartboostAdvCallBack";

    public static final String EVENT_ON_CREATE = "eventOnCreate";

    public static final String EVENT_OPEN_SHARE = "eventOpenShare";

    public static final String EVENT_HAS_HOOK_MODULE = "eventHasHookModule";

    public static final String EVENT_SHOW_OPPO_GO_ADV_CALL_BACK = "eventShowOppoGoAdvCallBack";

    public static final String EVENT_SHOW_BILIBILI_PAY = "eventShowBilibiliPay";

    public static final String EVENT_ON_RESUME = "eventOnResume";

    public static final String EVENT_UL_ACCOUNT_TASK = "eventULAccountTask";

    public static final String EVENT_MODULE_CHECK_REMOVE_VIEW = "eventModuleCheckRemoveView";

    public static final String EVENT_OPEN_QIHOO_PAY_CALL_BACK = "eventOpenQihooPayCallBack";

    public static final String EVENT_SHOW_BILIBILI_PAY_CALL_BACK = "eventShowBilibiliPayCallBack";

    public static final String EVENT_ON_START = "eventOnStart";

    public static final String EVENT_SET_VERSION = "eventSetVersion";

    public static final String EVENT_OPEN_DEMO_PAY = "eventOpenDemoPay";

    public static final String EVENT_OPEN_QIHOO_PAY = "eventOpenQihooPay";

    public static final String EVENT_SHOW_QYSDK_ADV_CALL_BACK = "eventShowQysdkAdvCallBack";

    public static final String EVENT_ON_PAUSE = "eventOnPause";

    public static final String EVENT_SHOW_WEB_VIEW = "eventShowWebView";

    public static final String EVENT_SHOW_DEMO_ADV_CALLBACK = "eventShowDemoAdvCallback";

    public static final String EVENT_SHOW_QIHOO_ADV_CALL_BACK = "eventShowQihooAdvCallBack";

    public static final String EVENT_OPEN_ULMARRS_ONLINE_PAY = "eventOpenUlmarrsOnlinePay";

    public static final String EVENT_ON_STOP = "eventOnStop";

    public static final String EVENT_USE_CDKEY = "eventUseCdkey";

    public static final String EVENT_SHOW_UL_ADV_CALL_BACK = "eventShowUlAdvCallBack";

    public static final String EVENT_OPEN_TENGXUN_PAY_CALL_BACK = "eventOpenTengxunPayCallBack";

    public static final String EVENT_OPEN_ULMARRS_ONLINE_PAY_CALL_BACK = "eventOpenUlmarrsOnlinePayCallBack";

    public static final String EVENT_ON_RESTART = "eventOnRestart";

    public static final String EVENT_HAS_THIRD_EXIT = "eventHasThirdExit";

    public static final String EVENT_OPEN_ANZHI_PAY = "eventOpenAnzhiPay";

    public static final String EVENT_OPEN_TENGXUN_PAY = "eventOpenTengxunPay";

    public static final String EVENT_SHOW_API_ADV_CALL_BACK = "eventShowApiAdvCallBack";

    public static final String EVENT_ON_DESTROY = "eventOnDestroy";

    public static final String EVENT_CLICK_NATIVE_ADV = "eventClickNativeAdv";

    public static final String EVENT_OPEN_ANZHI_PAY_CALLBACK = "eventOpenAnzhiPayCallback";

    public static final String EVENT_SHOW_TOUTIAO_ADV_CALL_BACK = "eventShowToutiaoAdvCallBack";

    public static final String EVENT_SHOW_ANGOUGOU_ADV_CALL_BACK = "eventShowAngougouAdvCallBack";

    public static final String EVENT_ON_ATTACHED_TO_WINDOW = "eventOnAttachedToWindow";

    public static final String EVENT_CLOSE_NATIVE_ADV = "eventCloseNativeAdv";

    public static final String EVENT_SHOW_ANZHI_ADV_CALL_BACK = "eventShowAnzhiAdvCallBack";

    public static final String EVENT_OPEN_UC_PAY_CALL_BACK = "eventOpenUcPayCallBack";

    public static final String EVENT_SHOW_TOPON_ADV_CALL_BACK = "eventShowToponAdvCallBack";

    public static final String EVENT_ON_BACK_PRESSED = "eventOnBackPressed";

    public static final String EVENT_SHOW_CHANNEL_PAY = "eventShowChannelPay";

    public static final String EVENT_OPEN_BAIDU_PAY = "eventOpenBaiduPay";

    public static final String EVENT_OPEN_UC_PAY = "eventOpenUcPay";

    public static final String EVENT_OPEN_QUICK_SDK_PAY = "eventOpenQuickSdkPay";

    public static final String EVENT_ON_CONFIGURATION_CHANGED = "eventOnConfigurationChanged";

    public static final String EVENT_ON_INIT_SDK_IN_MAIN_ACTIVITY = "eventOnInitSdkInMainActivity";

    public static final String EVENT_OPEN_BAIDU_PAY_CALLBACK = "eventOpenBaiduPayCallback";

    public static final String EVENT_SHOW_UC_ADV_CALL_BACK = "eventShowUcAdvCallBack";

    public static final String EVENT_OPEN_QUICK_SDK_PAY_CALL_BACK = "eventOpenQuickSdkPayCallBack";

    /**
     * 事件监听器
     */
    public interface Listener {
        /**
         * Called on the thread that posted, inside the dispatch loop, one subscription at a time
         * from highest to lowest priority; the listener may call event.abort() to keep later
         * subscriptions from seeing this event.
         */
        void onEvent(Event event);
    }

    /**
     * Key that dispatchEvent uses to fetch the subscription list, and reads again at the end to
     * drop an emptied list; it is public and mutable, so a listener that changes it makes that
     * final cleanup target the new name.
     */
    public String name;

    /**
     * The same object reference is passed to every listener in turn and may be null, so changes
     * one listener makes to it are visible to the listeners after it.
     */
    public Object data;

    /**
     * Taken from the constructor argument; EventBus.post always passes false here, and
     * dispatchEvent decides one-shot delivery from each Subscription's own sticky flag.
     */
    public boolean sticky;

    /**
     * Package-private so that only code in this package reads it; dispatchEvent checks it after
     * each listener call and breaks out of the loop once it is true.
     */
    boolean aborted = false;

    /**
     * Package-private, so events are built inside cn.norrovia.event, for example by EventBus.post.
     */
    Event(String name, boolean sticky, Object data) {
        // The constructor stores its three arguments without checks, so a null name is allowed
        // here; the HashMap lookup in dispatchEvent accepts null as a key.
        this.name = name;
        this.sticky = sticky;
        this.data = data;
    }

    /**
     * There is no way to clear the flag, so if the same Event object is handed to dispatch again,
     * delivery stops after the first listener that runs. Sticky subscriptions reached before the
     * abort are already consumed and are still removed.
     */
    public void abort() {
        aborted = true;
    }
}
