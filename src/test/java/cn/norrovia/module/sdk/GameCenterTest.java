/*
 * Checks the game-center mode the game is told about, which depends on how the activity was
 * started. An intent whose fromPackage extra is com.vivo.game gives 2, any other start gives 1,
 * and switching the privilege off in config gives 0. The mode is answered in the init result. It
 * is also pushed unasked as updateVivoGameCenterMode when a game-center start is seen at launch,
 * on resume or on a new intent. Two further tests cover the link that opens the game center and
 * the no-network warning shown while a required sign-in is pending.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.norrovia.TestSdk;
import cn.norrovia.example.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {

    private static String initMode(Game game) {
        game.send("/c/init", "{}");
        // Returns "" when the init result has no mode field; the mode is a string, not a number.
        return game.take("/c/initResult").getString("vivoGameCenterMode", "");
    }

    @Test
    public void startedFromTheGameCenterReportsModeTwoAndUpdatesOnResume() {
        TestSdk.reset();
        Game game = Game.launch(new Intent().putExtra("fromPackage", "com.vivo.game"));
        assertEquals("2", game.take("/c/updateVivoGameCenterMode").getString("vivoGameCenterMode", ""));
        assertEquals("2", initMode(game));

        game.controller.pause().resume();
        assertEquals("2", game.take("/c/updateVivoGameCenterMode").getString("vivoGameCenterMode", ""));
    }

    @Test
    public void startedElsewhereReportsModeOneUntilANewIntentFromTheGameCenter() {
        TestSdk.reset();
        Game game = Game.launch();
        assertEquals("1", initMode(game));
        // A start from elsewhere pushes no mode update; take gives null when nothing is waiting.
        assertNull(game.take("/c/updateVivoGameCenterMode"));

        game.controller.newIntent(new Intent().putExtra("fromPackage", "com.vivo.game"));
        assertEquals("2", game.take("/c/updateVivoGameCenterMode").getString("vivoGameCenterMode", ""));
    }

    @Test
    public void privilegeOffReportsModeZero() {
        // Mode 0 wins even though the intent comes from the game center.
        TestSdk.reset().set("s_sdk_vivo_game_center_privilege_enabled", "0");
        Game game = Game.launch(new Intent().putExtra("fromPackage", "com.vivo.game"));
        assertEquals("0", initMode(game));
    }

    @Test
    public void openGameCenterStartsTheVivoGameLink() {
        TestSdk.reset();
        Game game = Game.launch();
        game.send("/c/openVivoGameCenter", "{}");
        assertEquals("1", game.take("/c/openVivoGameCenterResult").getString("code", ""));
        Intent started = shadowOf(game.activity).getNextStartedActivity();
        assertTrue(started.getDataString().startsWith("vivogame://game.vivo.com/openjump?j_type=1&pkgName=cn.norrovia.vivo"));
    }

    @Test
    public void networkLossWarnsOnlyWhileARequiredSignInIsPending() {
        TestSdk.reset().set("i_sdk_common_need_login", 1);
        Game game = Game.launch();
        // Losing the network before any sign-in is requested shows no OK (确定) button.
        game.setNetwork(false);
        assertTrue(!game.click("确定"));

        game.send("/c/userLogin", "{\"userData\":\"{}\"}");
        // With sign-in pending, the loss leaves an OK button clickable three times, and no fourth
        // time. The third click still works after the network returns.
        game.setNetwork(false);
        assertTrue(game.click("确定"));
        assertTrue(game.click("确定"));
        game.setNetwork(true);
        assertTrue(game.click("确定"));
        assertTrue(!game.click("确定"));
    }
}
