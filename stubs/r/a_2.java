// Stand-in for androidx.core's NotificationCompat.Action, under the shortened name
// LockScreenWordService uses: an icon, a title and the PendingIntent a tap sends.
package r;

import android.app.PendingIntent;

public final class a_2 {
    public final int icon;
    public final CharSequence title;
    public final PendingIntent intent;

    public a_2(int icon, CharSequence title, PendingIntent intent) {
        this.icon = icon;
        this.title = title;
        this.intent = intent;
    }
}
