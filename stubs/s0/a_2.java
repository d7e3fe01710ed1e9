// Stand-in for part of the QQ open SDK (a sign-in service, not served), under the shortened name
// the app uses: one Open API request. It sends the request to
// the base URL in the system property qq.openapi.url (so that a run points it at a server of its
// own), parses the JSON answer and hands it to its holder; any failure is an error.
package s0;

import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class a_2 implements Runnable {
    public static final String BASE_URL_SETTING = "qq.openapi.url";

    private final String path;
    private final Bundle params;
    private final String method;
    private final o0.b holder;

    /** The token is already in params and the context is not needed here. */
    public a_2(QQToken token, Context context, String path, Bundle params, String method, o0.b holder) {
        this.path = path;
        this.params = params;
        this.method = method;
        this.holder = holder;
    }

    @Override
    public void run() {
        try {
            String base = System.getProperty(BASE_URL_SETTING);
            if (base == null) throw new IOException(BASE_URL_SETTING + " is not set");
            StringBuilder url = new StringBuilder(base).append(path);
            char separator = '?';
            for (String key : params.keySet()) {
                String value = params.getString(key);
                url.append(separator).append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
                separator = '&';
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + status);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(body);
            }
            holder.onAnswer(e_2.r(body.toString(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            r0.a_2.m("openSDK_LOG.HttpUtils", "request " + path + " failed", e);
            holder.onError(new UiError(e.getMessage(), -2, e.toString()));
        }
    }
}
