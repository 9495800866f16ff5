/*
 * Checks the exit confirmation and the user-info request through the game's message channel.
 * Cancelling exit reports code 0 and leaves the activity running, while confirming reports 1 and
 * finishes it. User info is refused with code 0 before sign-in and given with code 1 afterwards,
 * with the caller's userData echoed both times.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.norrovia.TestSdk;
import cn.norrovia.example.Game;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitAndUserInfoTest {

    @Test
    public void exitCancelGoesOnAndConfirmFinishesTheGame() {
        TestSdk.reset();
        Game game = Game.launch();
        game.send("/c/exitGame", "{}");
        assertTrue(game.click("取消"));
        assertEquals(0, game.take("/c/exitGameResult").getInt("code", -1));
        // isFinishing shows whether the activity really ended, which the result code alone does
        // not.
        assertFalse(game.activity.isFinishing());

        game.send("/c/exitGame", "{}");
        assertTrue(game.click("退出"));
        assertEquals(1, game.take("/c/exitGameResult").getInt("code", -1));
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void userInfoIsGivenOnlyAfterSignIn() {
        TestSdk.reset();
        Game game = Game.launch();
        game.send("/c/getUserInfoMsg", "{\"userData\":\"before\"}");
        JsonObject before = game.take("/c/getUserInfoMsgResult");
        assertEquals(0, before.getInt("code", -1));
        assertEquals("before", before.getString("userData", ""));

        game.send("/c/userLogin", "{\"userData\":\"{}\"}");
        // The click result is not asserted here; the checks after sign-in show whether it worked.
        game.click("登录");
        game.send("/c/getUserInfoMsg", "{\"userData\":\"after\"}");
        JsonObject after = game.take("/c/getUserInfoMsgResult");
        assertEquals(1, after.getInt("code", -1));
        assertEquals("after", after.getString("userData", ""));
        JsonObject user = after.get("userInfo").asObject();
        // The signed-in user's profile has a nickname starting with vivo, gender "0" and an empty
        // avatar url.
        assertTrue(user.getString("nickName", "").startsWith("vivo"));
        assertEquals("0", user.getString("gender", ""));
        assertEquals("", user.getString("avatarUrl", null));
    }
}
