// Stand-in for part of the QQ open SDK (a sign-in service, not served), under the shortened name
// the app uses: its log, which also keeps the listener of a
// pending request under its action.
package r0;

import android.util.Log;

import com.tencent.tauth.IUiListener;

import java.util.HashMap;
import java.util.Map;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private final Map<String, IUiListener> listeners = new HashMap<>();

    public static a_2 p() {
        return INSTANCE;
    }

    public synchronized void keep(String action, IUiListener listener) {
        listeners.put(action, listener);
    }

    /** Takes out the listener kept for action, null when there is none. */
    public synchronized IUiListener q(String action) {
        return listeners.remove(action);
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void l(String tag, String message) {
        Log.w(tag, message);
    }

    public static void m(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
