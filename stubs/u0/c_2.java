// Stand-in for part of the QQ open SDK (a sign-in service, not served), under the shortened name
// the app uses: the client of one app id. A login keeps its
// listener for "action_login" and opens the QQ login screen for result 11101; the answer comes back
// as an activity result.
package u0;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;

public final class c_2 {
    public static final int LOGIN_REQUEST_CODE = 11101;

    public final String appId;
    /** Its auth holder; its i is the session token. */
    public final o0.b h;

    public c_2(String appId) {
        this.appId = appId;
        h = new o0.b(null);
        h.i = new l0.h_2(appId);
    }

    public void login(Activity activity, String scope, b listener) {
        f("login", "scope", scope);
        r0.a_2.p().keep("action_login", listener);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.tencent.mobileqq");
        intent.putExtra("client_id", appId);
        intent.putExtra("scope", scope);
        intent.putExtra("key_action", "action_login");
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void l(String accessToken, String expiresIn) {
        ((l0.h_2) h.i).f(accessToken, expiresIn);
    }

    public void m(String openId) {
        ((l0.h_2) h.i).g(openId);
    }

    /** Logs a call of the SDK's API with its parameters. */
    public static void f(String api, Object... params) {
        r0.a_2.v("openSDK_LOG.Tencent", api + " " + Arrays.toString(params));
    }
}
