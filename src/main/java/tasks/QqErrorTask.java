/*
 * Runs once for a failed login. It takes the message from the error type that its kind selects,
 * answers the stored pending result, and then clears it.
 */
package tasks;

import app.plugin.QqLoginPlugin;

import com.tencent.tauth.UiError;

import io.flutter.plugin.common.MethodChannel;

/** Sends a QQ login failure to Flutter as QQ_ERROR with its message. */
public final class QqErrorTask implements Runnable {
    public final int kind;
    public final QqLoginPlugin plugin;
    public final Object error;

    public QqErrorTask(int kind, QqLoginPlugin plugin, Object error) {
        this.kind = kind;
        this.plugin = plugin;
        this.error = error;
    }

    @Override
    public void run() {
        // kind 3 carries an error of the QQ SDK. Any other kind carries an exception.
        String message;
        switch (kind) {
            case 3:
                // The cast throws ClassCastException if kind is 3 but error is not a UiError, so
                // callers must pass the two together.
                message = ((UiError) error).errorMessage;
                break;
            default:
                message = ((Exception) error).getMessage();
                break;
        }
        MethodChannel.Result result = plugin.pendingResult;
        if (result != null) {
            result.error("QQ_ERROR", message, null);
        }
        // Cleared even when it was already null, so no result is ever answered twice.
        plugin.pendingResult = null;
    }
}
