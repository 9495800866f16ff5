/*
 * Hosts the SDK in tests. Each lifecycle callback calls the superclass first and then the matching
 * NorroViaManager method, and onCreate registers this activity as the MessageHandler.
 * Notifications are printed and queued in received, where Game.take finds them by cmd; requests
 * and responses are only printed.
 */
package cn.norrovia.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.listener.MessageHandler;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's activity: forwards its lifecycle to NorroViaManager and prints every message it gets.
 */
public class GameActivity extends Activity implements MessageHandler {
    /**
     * Static and shared across instances; Game clears it on launch. Copy-on-write iteration runs
     * over a snapshot, so Game.take can remove a message while looping over the list.
     */
    public static final List<JsonObject> received = new CopyOnWriteArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NorroViaManager.onCreate(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NorroViaManager.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NorroViaManager.onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        NorroViaManager.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void handleRequest(JsonValue request) {
        System.out.println("game got request: " + request);
    }

    @Override
    public void handleResponse(JsonValue resp) {
        System.out.println("game got response: " + resp);
    }

    @Override
    public void handleNotify(JsonValue msg) {
        System.out.println("game got: " + msg);
        // asObject throws for a non-object notification; JsonRpcCall builds a new JsonObject for
        // each message.
        received.add(msg.asObject());
    }
}
