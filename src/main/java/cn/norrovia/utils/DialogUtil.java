/*
 * Shows a two-button confirmation from any thread and maps each button back to the caller's
 * action.
 */
package cn.norrovia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * 两个按钮的确认框，在 UI 线程弹出；第一个按钮的文字和动作在前。
 */
public class DialogUtil {
    /**
     * Created eagerly and holds no state; every call builds its own dialog.
     */
    private static final DialogUtil instance = new DialogUtil();

    /**
     * Receives the Button view that was pressed.
     */
    public interface OnClickAction {
        void onClick(View v);
    }

    public static DialogUtil getInstance() {
        return instance;
    }

    public void showConfirmDialog(final Activity activity, final String message, final String firstText,
                                  final String secondText, final OnClickAction firstAction,
                                  final OnClickAction secondAction) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One listener serves both buttons and tells them apart by the which argument.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Positive means the first button; any other value, here only the negative
                        // button, means the second. The chosen action must not be null, or the
                        // click throws.
                        OnClickAction action = which == DialogInterface.BUTTON_POSITIVE ? firstAction : secondAction;
                        // The cast holds because the Builder shows an AlertDialog, and
                        // getButton(which) passes on the pressed view.
                        action.onClick(((AlertDialog) dialog).getButton(which));
                    }
                };
                new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(firstText, listener)
                        .setNegativeButton(secondText, listener)
                        .show();
            }
        });
    }
}
