// Stand-in for androidx.core's NotificationCompat.Builder state, under the shortened name
// LockScreenWordService fills field by field (the served class keeps these fields
// package-private). Only the fields the service sets.
package r;

import android.app.Notification;
import android.content.Context;

import java.util.ArrayList;

public final class b {
    /** Longest text a notification keeps. */
    private static final int MAX_TEXT_LENGTH = 5 * 1024;

    public Context a;
    /** Actions, as a_2. */
    public ArrayList b;
    /** People. */
    public ArrayList c;
    /** Invisible actions. */
    public ArrayList d;
    /** Title and text. */
    public CharSequence e;
    public CharSequence f;
    /** Priority. */
    public int g;
    /** Show the time. */
    public boolean h;
    /** Style, set through b(style). */
    public G0.a_2 i;
    /** Lock-screen visibility. */
    public int k;
    /** Channel id. */
    public String l;
    /** Allow system-generated contextual actions. */
    public boolean m;
    /** Holds icon, flags, when and sound stream. */
    public Notification n;
    public ArrayList o;

    /** Limits a text to the length a notification keeps. */
    public static CharSequence a(CharSequence text) {
        if (text != null && text.length() > MAX_TEXT_LENGTH) {
            return text.subSequence(0, MAX_TEXT_LENGTH);
        }
        return text;
    }

    public void b(G0.a_2 style) {
        i = style;
    }
}
