package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.norrovia.TestSdk;
import cn.norrovia.example.Game;

import com.eclipsesource.json.JsonObject;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private static Game signedIn() {
        TestSdk.reset();
        Game game = Game.launch();
        game.send("/c/userLogin", "{\"userData\":\"{}\",\"fromGame\":true}");
        game.click("登录");
        game.take("/c/userLoginResult");
        return game;
    }

    private static JsonObject pay(Game game, int result, String payId) {
        // -1 sets no result, so the SDK answers with whatever it already has.
        if (result != -1) {
            VivoUnionSDK.setNextPayResult(result);
        }
        // userData carries the result, for example order-0 or order--100, so the tests can tell
        // which order a reply belongs to.
        game.send("/c/pay", "{\"payId\":\"" + payId + "\",\"userData\":\"order-" + result + "\"}");
        return game.take("/c/payResult");
    }

    @Test
    public void paidCancelledAndFailedResultsReachTheGame() {
        Game game = signedIn();
        JsonObject paid = pay(game, 0, "1001");
        assertEquals("1001", paid.getString("payId", ""));
        assertEquals("order-0", paid.getString("userData", ""));
        assertEquals(1, paid.getInt("code", -1));
        assertEquals(2, pay(game, -1, "1002").getInt("code", -1));
        assertEquals(0, pay(game, -2, "unknown").getInt("code", -1));
    }

    @Test
    public void missedOrderIsDeliveredOnceThroughPrePayResult() {
        Game game = signedIn();
        assertNull(pay(game, -100, "1002"));
        JsonObject missed = game.take("/c/prePayResult");
        assertEquals("1002", missed.getString("payId", ""));
        assertEquals("order--100", missed.getString("userData", ""));
        assertEquals(1, missed.getInt("code", 0));

        // A second replenish must not hand over the same order again; settle lets its work finish
        // before the check.
        VivoSdk.getInstance().replenishOrders();
        game.settle();
        assertNull(game.take("/c/prePayResult"));
    }
}
