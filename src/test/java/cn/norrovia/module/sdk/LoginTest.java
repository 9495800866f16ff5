/*
 * Covers the sign-in flow started by the userLogin message, and how cancelling it is handled under
 * the i_sdk_common_need_login setting. A completed sign-in answers userLoginResult with code 1 and
 * an openId that the SDK also keeps, then realNameResult with succ. When login is required, a
 * cancel leads to a 重新登录 (sign in again) button. When login is optional, a cancel ends in
 * realNameResult skip with no login result. The last test checks what regaining window focus
 * during sign-in does under each setting.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.norrovia.TestSdk;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.example.Game;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void signInAnswersTheGameAndKeepsTheOpenId() {
        TestSdk.reset();
        Game game = Game.launch();
        game.send("/c/userLogin", "{\"userData\":\"{}\",\"fromGame\":true}");
        assertTrue(game.click("登录"));

        JsonObject login = game.take("/c/userLoginResult");
        // The userData sent is echoed back as the same string.
        assertEquals("{}", login.getString("userData", ""));
        assertEquals(1, login.getInt("code", 0));
        String openId = login.get("loginData").asObject().getString("openId", "");
        assertTrue(openId.length() > 0);
        // NorroViaManager holds the openId after sign-in; the cloud-save tests seed this same
        // cache before launch.
        assertEquals(openId, NorroViaManager.getOpenId());
        assertEquals("succ", game.take("/c/realNameResult").getString("result", ""));
    }

    @Test
    public void cancelledSignInOffersSignInAgainWhenLoginIsRequired() {
        TestSdk.reset().set("i_sdk_common_need_login", 1);
        Game game = Game.launch();
        game.send("/c/userLogin", "{\"userData\":\"{}\",\"fromGame\":true}");
        assertTrue(game.click("取消"));
        assertTrue(game.click("重新登录"));
        assertTrue(game.click("登录"));

        assertEquals(1, game.take("/c/userLoginResult").getInt("code", 0));
        assertEquals("succ", game.take("/c/realNameResult").getString("result", ""));
    }

    @Test
    public void cancelledSignInIsSkippedWhenLoginIsOptional() {
        TestSdk.reset().set("i_sdk_common_need_login", 0);
        Game game = Game.launch();
        game.send("/c/userLogin", "{\"userData\":\"{}\",\"fromGame\":true}");
        assertTrue(game.click("取消"));

        assertEquals("skip", game.take("/c/realNameResult").getString("result", ""));
        // A skipped sign-in sends no login result at all.
        assertNull(game.take("/c/userLoginResult"));
    }

    @Test
    public void focusRegainedDuringSignInRetriesWhenRequiredElseSkips() {
        TestSdk.reset().set("i_sdk_common_need_login", 1);
        Game game = Game.launch();
        game.send("/c/userLogin", "{\"userData\":\"{}\"}");
        // Dialogs are counted before and after, so only the one added by the retry is measured.
        int shown = ShadowDialog.getShownDialogs().size();
        game.controller.windowFocusChanged(true);
        // Focus regained while sign-in is pending brings a new dialog after a delay between 1900
        // and 2000 ms: none by 1900, one by 2000.
        game.waitFor(1900);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        game.waitFor(100);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());

        // A second game in the same test, with login optional, where regaining focus skips
        // instead.
        TestSdk.reset().set("i_sdk_common_need_login", 0);
        game = Game.launch();
        game.send("/c/userLogin", "{\"userData\":\"{}\"}");
        game.controller.windowFocusChanged(true);
        assertEquals("skip", game.take("/c/realNameResult").getString("result", ""));
    }
}
