// Stand-in for part of the QQ open SDK (a sign-in service, not served), under the shortened name
// the app uses: the session token of the client.
package l0;

import android.content.Context;
import android.content.SharedPreferences;

public final class h_2 {
    public final String appId;
    public String accessToken;
    public String expiresIn;
    public String openId;

    public h_2(String appId) {
        this.appId = appId;
    }

    public void f(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public void g(String openId) {
        this.openId = openId;
    }

    /** The SDK's own preferences, in the app context it was given. */
    public static SharedPreferences a() {
        return s0.e_2.b_2.getSharedPreferences("qq_open_sdk", Context.MODE_PRIVATE);
    }
}
