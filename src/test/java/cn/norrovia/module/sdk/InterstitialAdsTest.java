package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.norrovia.TestSdk;
import cn.norrovia.example.Game;

import com.eclipsesource.json.JsonObject;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.VivoAdError;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdsTest {

    @After
    public void clearLoadError() {
        VivoAdManager.getInstance().setLoadError(null);
    }

    static JsonObject show(Game game, String advId) {
        // advId doubles as userData, so each result can be matched to its show.
        game.send("/c/showAdv", "{\"advId\":\"" + advId + "\",\"userData\":\"" + advId + "\"}");
        JsonObject result = game.take("/c/showAdvResult");
        assertEquals(advId, result.getString("userData", ""));
        return result;
    }

    static int next(Game game) {
        JsonObject result = game.take("/c/showAdvResult");
        // -1 stands both for no result waiting and for a result without a code.
        return result == null ? -1 : result.getInt("code", -1);
    }

    private static void showClickTwiceAndClose(Game game, String advId) {
        assertEquals(1, show(game, advId).getInt("code", -1));
        assertTrue(game.click("广告"));
        assertTrue(game.click("广告"));
        // Two clicks give a single click report; the -1 after it shows that no second one is
        // queued.
        assertEquals(2, next(game));
        assertEquals(-1, next(game));
        assertTrue(game.click("关闭"));
        assertEquals(3, next(game));
    }

    @Test
    public void interstitialLoadsAtShowAndReportsOneClickAndTheClose() {
        TestSdk.reset();
        Game game = Game.launch();
        showClickTwiceAndClose(game, "ULAdvVivoInter_1001201");
        assertEquals(1, show(game, "ULAdvVivoInter_1001201").getInt("code", -1));
    }

    @Test
    public void interstitialVideoIsPreloadedAgainAfterItsClose() {
        TestSdk.reset();
        Game game = Game.launch();
        showClickTwiceAndClose(game, "ULAdvVivoInterVideo_1001202");
        assertEquals(1, show(game, "ULAdvVivoInterVideo_1001202").getInt("code", -1));
    }

    @Test
    public void expressInterstitialIsPreloadedAgainAfterItsClose() {
        TestSdk.reset();
        Game game = Game.launch();
        showClickTwiceAndClose(game, "ULAdvVivoExpress_1001203");
        assertEquals(1, show(game, "ULAdvVivoExpress_1001203").getInt("code", -1));
    }

    @Test
    public void showAfterAFailedLoadIsRefusedUntilTheRetryLoads() {
        TestSdk.reset();
        VivoAdManager.getInstance().setLoadError(new VivoAdError(40001, "无广告"));
        Game game = Game.launch();
        JsonObject refused = show(game, "ULAdvVivoInterVideo_1001202");
        assertEquals(0, refused.getInt("code", -1));
        assertTrue(refused.getString("msg", "").contains("无广告"));
        // A refused show posts nothing further.
        assertNull(game.take("/c/showAdvResult"));

        VivoAdManager.getInstance().setLoadError(null);
        // Ten seconds of waiting give the game time to retry the load, which now succeeds.
        game.waitFor(10000);
        assertEquals(1, show(game, "ULAdvVivoInterVideo_1001202").getInt("code", -1));
    }
}
