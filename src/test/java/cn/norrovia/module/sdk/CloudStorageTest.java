package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cloudsave.CloudSaveServer;
import cn.norrovia.TestSdk;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULApplication;
import cn.norrovia.example.Game;
import cn.norrovia.utils.ConfigUtil;
import cn.norrovia.utils.LocalStorageUtil;
import cn.norrovia.utils.PreferenceUtil;

import com.eclipsesource.json.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudStorageTest {
    private static final String STORAGE_KEY = "CloudStorage_Key_12_3";
    private static CloudSaveServer server;

    @BeforeClass
    public static void startServer() {
        server = new CloudSaveServer(18095, "a7f3c9e1d2b4");
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * A new game process with the given cached openId and, if not null, this local save.
     */
    private static Game launch(String openId, String localSave) {
        TestSdk.reset();
        NorroViaManager.setOpenId(openId);
        if (localSave != null) {
            LocalStorageUtil.setItem(ULApplication.getContext(), STORAGE_KEY, localSave);
        }
        return Game.launch();
    }

    private static String get(Game game) {
        game.send("/c/getUserCloudStorage", "{\"userData\":\"g\"}");
        JsonObject result = game.take("/c/getUserCloudStorageResult");
        assertEquals(1, result.getInt("code", 0));
        return result.getString("data", null);
    }

    private static int set(Game game, String data) {
        game.send("/c/setUserCloudStorage", "{\"userData\":\"s\",\"data\":\"" + data + "\",\"immediately\":\"1\"}");
        return game.take("/c/setUserCloudStorageResult").getInt("code", -1);
    }

    private static Game saveFromAnotherDevice(String openId, String content) {
        Game game = launch(openId, null);
        assertEquals("", get(game));
        assertEquals(1, set(game, content));
        // this device's local save and user id are gone: the next launch is another device
        LocalStorageUtil.setItem(ULApplication.getContext(), STORAGE_KEY, null);
        PreferenceUtil.getInstance().remove(ULApplication.getContext(), "ul_user_id", "userId");
        return game;
    }

    @Test
    public void saveGoesToTheServerAndComesBackOnAnotherDevice() {
        saveFromAnotherDevice("player-1", "level-5");
        assertTrue(server.savedContent("12", "3", "player-1").contains("\"content\":\"level-5\""));

        Game other = launch("player-1", null);
        assertEquals("level-5", get(other));
    }

    /**
     * Another device saved "server-progress" for this openId; this device has local progress and
     * answers the conflict prompt with this button. Returns the game's data.
     */
    private static String conflictAnswered(String openId, String button) {
        saveFromAnotherDevice(openId, "server-progress");
        Game game = launch(openId, "{\"content\":\"local-progress\",\"version\":0}");
        game.send("/c/getUserCloudStorage", "{\"userData\":\"g\"}");
        assertTrue(game.click(button));
        String data = game.take("/c/getUserCloudStorageResult").getString("data", null);
        game.settle();
        return data;
    }

    @Test
    public void conflictKeepsTheServerSaveWhenChosen() {
        assertEquals("server-progress", conflictAnswered("player-2", "是"));
    }

    @Test
    public void conflictKeepsAndUploadsTheLocalSaveWhenChosen() {
        assertEquals("local-progress", conflictAnswered("player-3", "否"));
        String held = server.savedContent("12", "3", "player-3");
        assertTrue(held.contains("\"content\":\"local-progress\""));
        assertEquals(2, ConfigUtil.getInt(JsonObject.readFrom(held), "version", 0));
    }

    @Test
    public void signInWithANewAccountWipesTheLocalSaveWhenContinued() {
        Game game = launch("old-player", "{\"content\":\"old-progress\",\"version\":4}");
        game.send("/c/userLogin", "{\"userData\":\"{}\"}");
        assertTrue(game.click("登录"));
        assertTrue(game.click("继续"));
        assertEquals("", game.take("/c/coverLocalStorage").getString("data", null));
        assertEquals("", get(game));
    }

    @Test
    public void unreachableServerLeavesLocalDataInUse() {
        TestSdk.reset().set("s_sdk_cloud_storage_base_url", "http://127.0.0.1:1");
        NorroViaManager.setOpenId("player-4");
        LocalStorageUtil.setItem(ULApplication.getContext(), STORAGE_KEY, "{\"content\":\"offline\",\"version\":3}");
        Game game = Game.launch();
        assertEquals("offline", get(game));
        assertEquals(0, set(game, "offline-2"));
        assertEquals("offline-2", get(game));
    }
}
