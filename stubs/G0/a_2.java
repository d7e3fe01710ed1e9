// Stand-in for two androidx.core NotificationCompat internals that share this shortened name:
// built with an int it is the big-text style (i title, j text); built with the builder state r.b it
// turns that state into a framework Notification.Builder (h) and keeps the state (i).
package G0;

import android.app.Notification;
import android.graphics.drawable.Icon;
import android.os.Build;

import r.b;

public final class a_2 {
    public Object h;
    public Object i;
    public Object j;

    public a_2(int kind) {
    }

    public a_2(b state) {
        Notification n = state.n;
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(state.a, state.l)
                : new Notification.Builder(state.a);
        builder.setWhen(n.when)
                .setShowWhen(state.h)
                .setSmallIcon(n.icon)
                .setContentTitle(state.e)
                .setContentText(state.f)
                .setOngoing((n.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((n.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((n.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setPriority(state.g)
                .setVisibility(state.k);
        for (Object o : state.b) {
            r.a_2 action = (r.a_2) o;
            builder.addAction(new Notification.Action.Builder(
                    Icon.createWithResource(state.a, action.icon), action.title, action.intent).build());
        }
        h = builder;
        i = state;
    }
}
