/*
 * Answers the login call parked in plugin.pendingResult with an error chosen by kind. A kind of 0
 * is a user cancel (QQ_CANCEL), 1 is an invalid response, and any other value is a token failure;
 * both of the last two use code QQ_ERROR. Every branch clears pendingResult afterwards, so a
 * second task finds nothing to answer.
 */
package app.plugin;

import io.flutter.plugin.common.MethodChannel;

/** Sends a QQ login cancel or error result to Flutter. */
public final class QqLoginErrorTask implements Runnable {
    /**
     * Selects the error branch in run: 0 for cancel, 1 for invalid response, anything else for
     * token failure.
     */
    public final int kind;
    public final QqLoginPlugin plugin;

    public QqLoginErrorTask(QqLoginPlugin plugin, int kind) {
        this.kind = kind;
        this.plugin = plugin;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                MethodChannel.Result result = plugin.pendingResult;
                if (result != null) {
                    result.error("QQ_CANCEL", "用户取消登录", null);
                }
                plugin.pendingResult = null;
            }
            break;
            case 1: {
                MethodChannel.Result result = plugin.pendingResult;
                if (result != null) {
                    result.error("QQ_ERROR", "Invalid response", null);
                }
                plugin.pendingResult = null;
            }
            break;
            default: {
                MethodChannel.Result result = plugin.pendingResult;
                if (result != null) {
                    result.error("QQ_ERROR", "获取token失败", null);
                }
                plugin.pendingResult = null;
            }
            break;
        }
    }
}
