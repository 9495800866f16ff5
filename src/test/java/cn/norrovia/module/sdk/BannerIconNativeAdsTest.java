/*
 * Drives banner, icon and native ads through the game's JSON commands against the test vivo SDK.
 * It checks where the views land, which clicks reach them, and which result codes come back. Ad
 * ids join the ad class name and its position id. The values that next must return after clicks
 * and closes are asserted inline.
 */
package cn.norrovia.module.sdk;

import static cn.norrovia.module.sdk.InterstitialAdsTest.next;
import static cn.norrovia.module.sdk.InterstitialAdsTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cn.norrovia.TestSdk;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.example.Game;
import cn.norrovia.utils.ConfigUtil;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.VivoAdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerIconNativeAdsTest {
    private static final String BANNER = "ULAdvVivoExpressBanner_1001204";
    private static final String ICON = "ULAdvVivoIcon_1001205";

    /**
     * Sends a close and returns the reply's code, or -1 if the reply has none.
     */
    private static int closeAdv(Game game, String advId) {
        game.send("/c/closeAdv", "{\"advId\":\"" + advId + "\",\"userData\":\"close\"}");
        return game.take("/c/closeAdvResult").getInt("code", -1);
    }

    private static int nativeResult(Game game, String cmd, String slotId) {
        game.send(cmd, "{\"slotId\":\"" + slotId + "\"}");
        return game.take(cmd + "Result").getInt("code", -1);
    }

    /**
     * The layout params of the ad's view holding the button with this text, levels above it.
     */
    private static FrameLayout.LayoutParams placed(Game game, String text, int levels) {
        // Finds the view that shows the text anywhere in the window, then climbs the given number
        // of parents before reading its FrameLayout params.
        View view = Game.find(game.activity.getWindow().getDecorView(), text);
        for (int i = 0; i < levels; i++) {
            view = (View) view.getParent();
        }
        return (FrameLayout.LayoutParams) view.getLayoutParams();
    }

    @Test
    public void bannerShowsAtTheBottomAndCloseRemovesItAndLoadsTheNext() {
        TestSdk.reset();
        Game game = Game.launch();
        assertEquals(1, show(game, BANNER).getInt("code", -1));
        // The banner container two levels above the 广告 button must sit at the bottom centre.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, placed(game, "广告", 2).gravity);
        assertTrue(game.click("广告"));
        assertEquals(2, next(game));

        assertEquals(1, closeAdv(game, BANNER));
        assertEquals(3, next(game));
        // After the close, the button is gone from the window, yet the banner can be shown again.
        assertFalse(game.click("广告"));
        assertEquals(1, show(game, BANNER).getInt("code", -1));
    }

    @Test
    public void iconShowsAtTheGivenPointAndCloseDestroysIt() {
        TestSdk.reset();
        Game game = Game.launch();
        game.send("/c/showAdv", "{\"advId\":\"" + ICON + "\",\"userData\":\"i\",\"layout\":{\"x\":0.5,\"y\":0.25}}");
        assertEquals(1, game.take("/c/showAdvResult").getInt("code", -1));
        FrameLayout.LayoutParams icon = placed(game, "图标", 1);
        // x 0.5 gives half the width as the left margin, while y 0.25 is expected as a top margin
        // of three quarters of the height, which is 1440 on a 1920-pixel-high screen.
        assertEquals((int) (ConfigUtil.getScreenWidth(game.activity) * 0.5f), icon.leftMargin);
        assertEquals((int) (ConfigUtil.getScreenHeight(game.activity) * 0.75f), icon.topMargin);
        assertTrue(game.click("图标"));
        assertEquals(2, next(game));
        // a second show replaces the icon
        assertEquals(1, show(game, ICON).getInt("code", -1));

        assertEquals(1, closeAdv(game, ICON));
        assertEquals(3, next(game));
        assertFalse(game.click("图标"));
    }

    @Test
    public void iconClosedWhileLoadingIsReported() {
        TestSdk.reset();
        Game game = Game.launch();
        // Sent straight through onJsonRpc without taking the show reply, so the close arrives
        // while the icon is still loading.
        NorroViaManager.onJsonRpc("{\"cmd\":\"/c/showAdv\",\"data\":{\"advId\":\"" + ICON + "\",\"userData\":\"i\"}}");
        assertEquals(1, closeAdv(game, ICON));
        // next must return 0 and then 3, and no icon may appear afterwards.
        assertEquals(0, next(game));
        assertEquals(3, next(game));
        assertFalse(game.click("图标"));
    }

    @Test
    public void nativeAdStaysHiddenUntilShownAndCloseRemovesIt() {
        TestSdk.reset();
        Game game = Game.launch();
        assertEquals(1, nativeResult(game, "/c/loadNativeAdv", "menu"));
        // Waits so the load can finish; the loaded native ad must still not be clickable before
        // showNativeAdv.
        game.waitFor(1500);
        assertFalse(game.click("原生广告"));

        assertEquals(1, nativeResult(game, "/c/showNativeAdv", "menu"));
        assertTrue(game.click("原生广告"));
        assertEquals(1, nativeResult(game, "/c/closeNativeAdv", "menu"));
        assertFalse(game.click("原生广告"));
        // The close removed the adapter, so showing the same slot again answers 0.
        assertEquals(0, nativeResult(game, "/c/showNativeAdv", "menu"));
    }

    @Test
    public void nativeQueueGoesOnAfterAFailedLoad() {
        TestSdk.reset();
        Game game = Game.launch();
        // Both loads are sent while the SDK is set to fail, and the error is cleared before either
        // reply is read; the first reply must be 0 and the second 1, so one failure does not stall
        // the native load queue.
        VivoAdManager.getInstance().setLoadError(new VivoAdError(40001, "无广告"));
        NorroViaManager.onJsonRpc("{\"cmd\":\"/c/loadNativeAdv\",\"data\":{\"slotId\":\"a\"}}");
        NorroViaManager.onJsonRpc("{\"cmd\":\"/c/loadNativeAdv\",\"data\":{\"slotId\":\"b\"}}");
        VivoAdManager.getInstance().setLoadError(null);

        assertEquals(0, game.take("/c/loadNativeAdvResult").getInt("code", -1));
        assertEquals(1, game.take("/c/loadNativeAdvResult").getInt("code", -1));
    }
}
