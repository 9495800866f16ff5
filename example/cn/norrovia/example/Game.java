package cn.norrovia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.norrovia.base.NorroViaManager;

import com.eclipsesource.json.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * Plays the game under Robolectric: starts GameActivity, sends requests, host events and clicks,
 * and lets the main looper and HTTP callbacks run.
 */
public class Game {
    public final ActivityController<GameActivity> controller;
    public final GameActivity activity;
    /**
     * The network info from launch is kept so that setNetwork(true) can restore it after it has
     * been cleared.
     */
    private final NetworkInfo network;

    private Game(Intent intent) {
        // received is static and outlives a Game, so it is cleared to keep a previous run's
        // messages from reaching take.
        GameActivity.received.clear();
        // setup runs create, start and resume, so the SDK is initialised before the first step.
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        activity = controller.get();
        network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        settle();
    }

    public static Game launch(Intent intent) {
        return new Game(intent);
    }

    public static Game launch() {
        return new Game(new Intent());
    }

    public void send(String cmd, String data) {
        // cmd and data are inserted verbatim. data must already be valid JSON, and cmd must
        // contain no quote or backslash.
        NorroViaManager.onJsonRpc("{\"cmd\":\"" + cmd + "\",\"data\":" + data + "}");
        settle();
    }

    /**
     * Runs the main looper while background callbacks (HTTP, timers) still post to it.
     */
    public void settle() {
        // Ten rounds with a 30 ms sleep give about 300 ms of real time for background threads to
        // post callbacks. The last idle runs whatever was posted during the final sleep.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the clock so that delayed tasks due by then run.
     */
    public void waitFor(long millis) {
        // idleFor moves the looper clock forward. Delayed posts become due then, and settle runs
        // the callbacks they trigger.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /**
     * The data of the first message with this cmd received since the last call, removing it; null
     * if none arrives within about three seconds.
     */
    public JsonObject take(String cmd) {
        // At most ten settle rounds of about 300 ms each, which gives the three-second limit.
        for (int i = 0; i < 10; i++) {
            for (JsonObject msg : GameActivity.received) {
                if (cmd.equals(msg.getString("cmd", ""))) {
                    // Only the first match is removed. The copy-on-write list allows removal
                    // during this loop, and asObject throws if data is missing or is not an
                    // object.
                    GameActivity.received.remove(msg);
                    return msg.get("data").asObject();
                }
            }
            settle();
        }
        return null;
    }

    public void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network looks disconnected. The broadcast reaches the receiver that
        // NorroViaManager.onCreate registered.
        shadowOf(manager).setActiveNetworkInfo(connected ? network : null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
    }

    /**
     * Presses the view with this text in the dialogs still showing, newest first, else in the activity.
     */
    public boolean click(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        View view = null;
        // The search runs newest dialog first. Dismissed dialogs stay in the shown list, so
        // isShowing skips them.
        for (int i = dialogs.size() - 1; i >= 0 && view == null; i--) {
            Dialog dialog = dialogs.get(i);
            view = dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
        }
        if (view == null) {
            view = find(activity.getWindow().getDecorView(), text);
        }
        if (view == null) {
            return false;
        }
        view.performClick();
        settle();
        return true;
    }

    public static View find(View view, String text) {
        // Only an exact text match that is actually shown counts. Children are searched last to
        // first, so the child drawn on top wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
