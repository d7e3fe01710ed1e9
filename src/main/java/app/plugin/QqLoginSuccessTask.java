package app.plugin;

import S0.u_2;
import R0.b;

/** Sends QQ login success result to Flutter. */
public final class QqLoginSuccessTask implements Runnable {
    public final int kind;
    public final QqLoginPlugin plugin;

    public final String openId;

    public QqLoginSuccessTask(QqLoginPlugin plugin, String openId, int kind) {
        this.kind = kind;
        this.plugin = plugin;
        this.openId = openId;
    }

    @Override
    public void run() {
        // Both branches produce the same result, so kind does not change the output.
        switch(this.kind) {
            case 0: {
                G0.m result = plugin.pendingResult;
                if (result != null) {
                    // Only openid is filled. nickname and avatar are always sent as empty strings.
                    result.d(u_2.W(
                            new b("openid", this.openId),
                            new b("nickname", ""),
                            new b("avatar", "")));
                }

                // Clearing the pending result makes a repeated run a no-op.
                plugin.pendingResult = null;
            }
            break;
            default: {
                G0.m result = plugin.pendingResult;
                if (result != null) {
                    result.d(u_2.W(
                            new b("openid", this.openId),
                            new b("nickname", ""),
                            new b("avatar", "")));
                }

                plugin.pendingResult = null;
            }
            break;
        }

    }
}
