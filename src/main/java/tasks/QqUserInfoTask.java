/*
 * Answers the pending login result with a map of openid, nickname and avatar, then clears it so
 * that result is used at most once.
 */
package tasks;

import app.plugin.QqLoginPlugin;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/** Sends the QQ login result with the user's profile to Flutter. */
public final class QqUserInfoTask implements Runnable {
    public final int kind;
    public final QqLoginPlugin plugin;
    public final String openId;
    public final String nickname;
    public final String avatar;

    public QqUserInfoTask(QqLoginPlugin plugin, String openId, String nickname, String avatar, int kind) {
        this.kind = kind;
        this.plugin = plugin;
        this.openId = openId;
        this.nickname = nickname;
        this.avatar = avatar;
    }

    @Override
    public void run() {
        MethodChannel.Result result = plugin.pendingResult;
        if (result != null) {
            // Kotlin's mapOf with pairs keeps insertion order. That is why the reply prints as
            // {openid=..., nickname=..., avatar=...} in QqLoginTest.
            result.success(MapsKt.mapOf(
                    new Pair("openid", openId),
                    new Pair("nickname", nickname),
                    new Pair("avatar", avatar)));
        }
        plugin.pendingResult = null;
    }
}
