// Stand-in for part of the QQ open SDK (a sign-in service, not served), under the shortened name
// the app uses: its shared helpers and app context.
package s0;

import android.content.Context;

import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public final class e_2 {
    /** The app context, kept by the app when it starts a login. */
    public static Context b_2;

    /** The action of a request code, null for an unknown one. */
    public static String d(int requestCode) {
        return requestCode == Tencent.LOGIN_REQUEST_CODE ? "action_login" : null;
    }

    public static JSONObject r(String json) throws JSONException {
        return new JSONObject(json);
    }

    public static byte[] v(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
