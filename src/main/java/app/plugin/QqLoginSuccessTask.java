/*
 * Answers the login call parked in plugin.pendingResult with a map of openid, nickname and avatar.
 * nickname and avatar are always empty strings. Both switch branches build the same map, so kind
 * does not change the outcome. pendingResult is cleared afterwards, so only the first task that
 * runs answers the call.
 */
package app.plugin;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/** Sends QQ login success result to Flutter. */
public final class QqLoginSuccessTask implements Runnable {
    public final int kind;
    public final QqLoginPlugin plugin;

    /**
     * Passed through unchanged as the "openid" value, so a null openId becomes a null value in the
     * map.
     */
    public final String openId;

    public QqLoginSuccessTask(QqLoginPlugin plugin, String openId, int kind) {
        this.kind = kind;
        this.plugin = plugin;
        this.openId = openId;
    }

    @Override
    public void run() {
        switch(this.kind) {
            case 0: {
                MethodChannel.Result result = plugin.pendingResult;
                if (result != null) {
                    result.success(MapsKt.mapOf(
                            new Pair("openid", this.openId),
                            new Pair("nickname", ""),
                            new Pair("avatar", "")));
                }

                plugin.pendingResult = null;
            }
            break;
            default: {
                MethodChannel.Result result = plugin.pendingResult;
                if (result != null) {
                    result.success(MapsKt.mapOf(
                            new Pair("openid", this.openId),
                            new Pair("nickname", ""),
                            new Pair("avatar", "")));
                }

                plugin.pendingResult = null;
            }
            break;
        }

    }
}
