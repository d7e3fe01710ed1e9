// Stand-in for part of the QQ open SDK (a sign-in service, not served): the user-info request.
package com.tencent.connect;

import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.BaseApi;

public final class UserInfo extends BaseApi {
    public UserInfo(QQToken token) {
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
