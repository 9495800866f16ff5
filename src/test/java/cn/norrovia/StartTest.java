/*
 * Checks that the game's init command is answered with the expected pay info and feature flags.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.norrovia.example.Game;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void initAnswersWithTheConfiguredFlags() {
        // Clears static SDK state so this launch behaves like a fresh process.
        TestSdk.reset();
        Game game = Game.launch();
        game.send("/c/init", "{}");
        JsonObject info = game.take("/c/initResult");
        // Pay item 1001 must carry the price 600 as a string.
        assertEquals("600", info.get("payInfo").asObject().get("1001").asObject().getString("price", ""));
        assertTrue(info.getBoolean("isThirdExit", false));
        assertEquals("1", info.getString("vivoGameCenterMode", ""));
        assertTrue(info.getBoolean("isSupportUserCloudStorage", false));
    }
}
