/*
 * Replays a scripted session against the game under Robolectric. It starts a local cloud-save
 * server on the port of the configured base URL, launches the game through Game, then reads the
 * request file line by line. Each JSON line becomes either a request passed to Game.send or a host
 * event: a click, a new intent, a network or focus change, a pause and resume, or a clock advance.
 * After launch and after every step it prints the dialogs that appeared since the last print. The
 * server is stopped in the finally block even when a step throws.
 */
package cn.norrovia.example;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cloudsave.CloudSaveServer;
import cn.norrovia.utils.ConfigUtil;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The example: plays the game's part from a request file (-Drequests=..., default
 * example/requests.txt), one JSON line each: a request {"cmd", "data"}, or a host event
 * {"click": text}, {"intent": {extras}}, {"network": bool}, {"focus": bool}, {"resume": true},
 * {"wait": millis}. Prints every message the game gets and every dialog shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    /**
     * Index into ShadowDialog.getShownDialogs() of the first dialog not yet printed. printDialogs
     * prints from here to the end of the list and leaves the index at the list size, so each
     * dialog is printed once as long as earlier entries keep their places.
     */
    private int dialogsPrinted = 0;

    @Test
    public void play() throws Exception {
        // URI.getPort() returns -1 when the URL has no explicit port, and that value then goes to
        // the server as is.
        URI saveServer = URI.create(ConfigUtil.getConfigString("s_sdk_cloud_storage_base_url", ""));
        CloudSaveServer server = new CloudSaveServer(saveServer.getPort(),
                ConfigUtil.getConfigString("s_sdk_cloud_storage_secret", ""));
        server.start();
        try {
            Game game = Game.launch();
            // Prints the dialogs shown during launch, before any step runs.
            printDialogs();
            for (String line : Files.readAllLines(Paths.get(System.getProperty("requests", "example/requests.txt")),
                    StandardCharsets.UTF_8)) {
                // startsWith checks the untrimmed line, so only a "#" in the first column marks a
                // comment line.
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                // readFrom throws on malformed JSON, which ends the run; the finally block still
                // stops the server.
                JsonObject step = JsonObject.readFrom(line);
                // Keys are tested in this order and only the first match is handled, so
                // {"cmd":"x","wait":100} only sends the request. A line with none of these keys
                // only triggers the dialog print.
                if (step.get("cmd") != null) {
                    // The data is re-serialized with String.valueOf, so a line without "data"
                    // sends {"cmd":"x","data":null}.
                    game.send(step.getString("cmd", ""), String.valueOf(step.get("data")));
                } else if (step.get("click") != null) {
                    if (!game.click(step.getString("click", ""))) {
                        System.out.println("no button: " + step.getString("click", ""));
                    }
                } else if (step.get("intent") != null) {
                    Intent intent = new Intent();
                    for (JsonObject.Member extra : step.get("intent").asObject()) {
                        // Every extra is read with asString, so a number or boolean value throws,
                        // and all extras arrive as String extras.
                        intent.putExtra(extra.getName(), extra.getValue().asString());
                    }
                    game.controller.newIntent(intent);
                    game.settle();
                } else if (step.get("network") != null) {
                    game.setNetwork(step.getBoolean("network", true));
                } else if (step.get("focus") != null) {
                    game.controller.windowFocusChanged(step.getBoolean("focus", true));
                    game.settle();
                } else if (step.get("resume") != null) {
                    // Runs onPause and then onResume, so NorroViaManager.onResume reaches the
                    // modules.
                    game.controller.pause().resume();
                    game.settle();
                } else if (step.get("wait") != null) {
                    // Only delayed tasks due within the advanced time run; the 10000 ms ad reload
                    // in ULAdvObjectBase needs {"wait":10000} or more.
                    game.waitFor(step.getLong("wait", 0));
                }
                printDialogs();
            }
        } finally {
            server.stop();
        }
    }

    private void printDialogs() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The loop advances the field rather than a local, so the next call resumes where this one
        // stopped.
        for (; dialogsPrinted < shown.size(); dialogsPrinted++) {
            List<String> texts = new ArrayList<>();
            // Walks the dialog's whole decor view, so the title, the message and the button labels
            // all appear on one line.
            collectTexts(shown.get(dialogsPrinted).getWindow().getDecorView(), texts);
            System.out.println("dialog: " + String.join(" | ", texts));
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // Pre-order walk: a view's own text is added before its children's, and empty texts are
        // dropped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
