// Stand-in for part of the QQ open SDK (a sign-in service, not served), under the shortened name
// the app uses: the user-info request.
package j0;

import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public final class a_2 extends P.p_2 {
    public a_2(QQToken token) {
        super(token);
    }

    @Override
    public Bundle a() {
        Bundle params = new Bundle();
        params.putString("format", "json");
        params.putString("oauth_consumer_key", token.appId);
        params.putString("access_token", token.accessToken);
        params.putString("openid", token.openId);
        return params;
    }
}
