/*
 * Drives the game's cloud-save messages against an in-process save server on loopback, and checks
 * what the game gets back and what the server ends up holding. Each scenario starts a fresh game
 * process through launch. Launch resets the SDK, caches an openId and can seed a local save before
 * the game starts. get and set then talk to the game through its message channel and take the
 * matching result. The server is shared by every test in the class, so each test uses its own
 * openId to keep saves apart. Two tests point the game at another base url to see how it behaves
 * when the server cannot be reached or read.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static java.nio.charset.StandardCharsets.UTF_8;

import cloudsave.CloudSaveServer;
import cn.norrovia.TestSdk;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULApplication;
import cn.norrovia.example.Game;
import cn.norrovia.utils.ConfigUtil;
import cn.norrovia.utils.LocalStorageUtil;
import cn.norrovia.utils.PreferenceUtil;

import com.eclipsesource.json.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class CloudStorageTest {
    /**
     * Local-storage key where the tests seed the game's save. The same 12 and 3 are passed as game
     * and channel ids when the tests read the server's copy.
     */
    private static final String STORAGE_KEY = "CloudStorage_Key_12_3";
    /**
     * Started once before all tests and stopped once after them, so a save written in one test
     * stays there for the rest; hence a distinct openId per test.
     */
    private static CloudSaveServer server;

    @BeforeClass
    public static void startServer() {
        // start wraps a bind failure, such as the port already being in use, in
        // UncheckedIOException, which fails the whole class.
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
        // Everything the game should find at startup is put in place between the reset and
        // Game.launch.
        TestSdk.reset();
        NorroViaManager.setOpenId(openId);
        if (localSave != null) {
            LocalStorageUtil.setItem(ULApplication.getContext(), STORAGE_KEY, localSave);
        }
        return Game.launch();
    }

    private static String get(Game game) {
        // A code other than 1 fails the test, and a missing data field comes back as null.
        game.send("/c/getUserCloudStorage", "{\"userData\":\"g\"}");
        JsonObject result = game.take("/c/getUserCloudStorageResult");
        assertEquals(1, result.getInt("code", 0));
        return result.getString("data", null);
    }

    private static int set(Game game, String data) {
        // data is spliced into the JSON unescaped, so it must not contain quotes or backslashes.
        // Gives 1 for an accepted upload, 0 when the game could not upload (as localSaveStaysInUse
        // expects), and -1 when the code is missing.
        game.send("/c/setUserCloudStorage", "{\"userData\":\"s\",\"data\":\"" + data + "\",\"immediately\":\"1\"}");
        return game.take("/c/setUserCloudStorageResult").getInt("code", -1);
    }

    private static Game saveFromAnotherDevice(String openId, String content) {
        Game game = launch(openId, null);
        // An empty string, not null, is what an openId with no server save gives, which also shows
        // no earlier test used this slot.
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
        // The server's copy is JSON with a content field, so the decompressed text is searched
        // rather than parsed.
        assertTrue(server.savedContent("12", "3", "player-1").contains("\"content\":\"level-5\""));

        Game other = launch("player-1", null);
        // A launch with no local save takes the server's save, as a second device would.
        assertEquals("level-5", get(other));
    }

    /**
     * Another device saved "server-progress" for this openId; this device has local progress and
     * answers the conflict prompt with this button. Returns the game's data.
     */
    private static String conflictAnswered(String openId, String button) {
        saveFromAnotherDevice(openId, "server-progress");
        // Local progress at version 0 disagrees with the save the other device just uploaded, and
        // this is what raises the prompt.
        Game game = launch(openId, "{\"content\":\"local-progress\",\"version\":0}");
        game.send("/c/getUserCloudStorage", "{\"userData\":\"g\"}");
        assertTrue(game.click(button));
        String data = game.take("/c/getUserCloudStorageResult").getString("data", null);
        // settle lets work queued after the choice finish, so callers can then read the server's
        // copy.
        game.settle();
        return data;
    }

    @Test
    public void conflictKeepsTheServerSaveWhenChosen() {
        // 是 (yes) keeps the server's save.
        assertEquals("server-progress", conflictAnswered("player-2", "是"));
    }

    @Test
    public void conflictKeepsAndUploadsTheLocalSaveWhenChosen() {
        // 否 (no) keeps the local save.
        assertEquals("local-progress", conflictAnswered("player-3", "否"));
        String held = server.savedContent("12", "3", "player-3");
        assertTrue(held.contains("\"content\":\"local-progress\""));
        // The uploaded save must carry version 2. The server accepts a save only when its version
        // is newer than the held one, here the other device's save.
        assertEquals(2, ConfigUtil.getInt(JsonObject.readFrom(held), "version", 0));
    }

    @Test
    public void signInWithANewAccountWipesTheLocalSaveWhenContinued() {
        // A local save at version 4 is held under old-player. Signing in through the prompt and
        // choosing 继续 (continue) makes the game drop it.
        Game game = launch("old-player", "{\"content\":\"old-progress\",\"version\":4}");
        game.send("/c/userLogin", "{\"userData\":\"{}\"}");
        assertTrue(game.click("登录"));
        assertTrue(game.click("继续"));
        // The game is told to replace its local save with an empty string, and a following get
        // also gives the empty string.
        assertEquals("", game.take("/c/coverLocalStorage").getString("data", null));
        assertEquals("", get(game));
    }

    /**
     * With the save server at this url, the local save stays in use and nothing is uploaded.
     */
    private static void localSaveStaysInUse(String baseUrl, String openId) {
        // The save base url is set in config before launch, so the game skips the shared server.
        TestSdk.reset().set("s_sdk_cloud_storage_base_url", baseUrl);
        NorroViaManager.setOpenId(openId);
        LocalStorageUtil.setItem(ULApplication.getContext(), STORAGE_KEY, "{\"content\":\"offline\",\"version\":3}");
        Game game = Game.launch();
        assertEquals("offline", get(game));
        // The upload fails with code 0, yet the next get shows the game's local copy already holds
        // offline-2.
        assertEquals(0, set(game, "offline-2"));
        assertEquals("offline-2", get(game));
    }

    @Test
    public void unreachableServerLeavesLocalDataInUse() {
        // A loopback port on which the test starts no listener, so requests to it fail.
        localSaveStaysInUse("http://127.0.0.1:1", "player-4");
    }

    @Test
    public void unreadableServerSaveIsNotOverwritten() throws IOException {
        // status 1, version 1 and a token, then a payload that is not compressed; saves succeed
        HttpServer unreadable = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers every path. /getuserdata gets the binary reply, and anything else gets a code 1
        // JSON. The code 0 that localSaveStaysInUse expects therefore cannot come from this server
        // refusing the save.
        unreadable.createContext("/", ex -> {
            byte[] reply = ex.getRequestURI().getPath().equals("/getuserdata")
                    ? new byte[] {1, 1, 0, 0, 0, 7, 0, 0, 0, 42} : "{\"code\":1}".getBytes(UTF_8);
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        unreadable.start();
        // Binding to port 0 lets the system pick a free port, which is read back through
        // getAddress. stop(0) in finally frees it even when an assertion fails.
        try {
            localSaveStaysInUse("http://127.0.0.1:" + unreadable.getAddress().getPort(), "player-5");
        } finally {
            unreadable.stop(0);
        }
    }
}
