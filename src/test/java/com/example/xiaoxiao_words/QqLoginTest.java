/*
 * Tests QQ login end to end under Robolectric. The login call starts the QQ activity, the test
 * answers it through onActivityResult, and the user-info request goes to a local HTTP server whose
 * address is set in the qq.openapi.url property. The final reply can come from another thread, so
 * login waits for it with AppHost.await.
 */
package com.example.xiaoxiao_words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.plugin.QqLoginPlugin;

import com.sun.net.httpserver.HttpServer;
import com.tencent.connect.auth.QQToken;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class QqLoginTest {
    /**
     * Token, expiry and openid together. With only the token the login fails, as
     * loginFailuresAnswerTheirErrors shows.
     */
    private static final String TOKEN_AND_OPENID = "{\"access_token\":\"T1\",\"expires_in\":\"7776000\",\"openid\":\"O1\"}";

    private final AppHost host = new AppHost();
    private HttpServer userInfoServer;
    private int userInfoStatus;
    private String userInfo;

    @After
    public void close() {
        host.close();
        if (userInfoServer != null) userInfoServer.stop(0);
        // Cleared so the next test does not point requests at this stopped server.
        System.clearProperty("qq.openapi.url");
    }

    private void serveUserInfo(int status, String body) throws Exception {
        userInfoStatus = status;
        userInfo = body;
        // One server serves the whole test. Later calls only change the status and body it returns
        // next.
        if (userInfoServer != null) return;
        // Port 0 picks a free port, which is read back for the URL below.
        userInfoServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        userInfoServer.createContext("/user/get_simple_userinfo", exchange -> {
            byte[] bytes = userInfo.getBytes(StandardCharsets.UTF_8);
            // The body length is sent as the content length, and the same body goes out with any
            // status, such as {} with 500.
            exchange.sendResponseHeaders(userInfoStatus, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        userInfoServer.start();
        System.setProperty("qq.openapi.url", "http://localhost:" + userInfoServer.getAddress().getPort() + "/");
    }

    /** Logs in, the QQ app answering with resultCode and data. */
    private String login(int resultCode, Intent data) throws Exception {
        AppHost.Reply reply = host.call("qq_login", "login", null);
        // 11101 is the request code of the QQ login activity. Reading it also removes that started
        // activity from the shadow's queue.
        assertEquals(11101, shadowOf(host.activity).getNextStartedActivityForResult().requestCode);
        shadowOf(host.activity).callOnActivityResult(11101, resultCode, data);
        // Waits up to 5 seconds. On a timeout the result is null.
        return host.await(reply, 5000).text;
    }

    private static Intent answer(String response) {
        return new Intent().putExtra("key_action", "action_login").putExtra("key_response", response);
    }

    @Test
    public void loginAnswersTheUserInfoFromTheServer() throws Exception {
        serveUserInfo(200, "{\"ret\":0,\"nickname\":\"小明\",\"figureurl_qq_1\":\"http://a/40\",\"figureurl_qq_2\":\"http://a/100\"}");
        // With both figure URLs present, the avatar is the figureurl_qq_2 one. In the next case
        // only figureurl_qq_1 is present and becomes the avatar.
        assertEquals("success {openid=O1, nickname=小明, avatar=http://a/100}", login(Activity.RESULT_OK, answer(TOKEN_AND_OPENID)));

        serveUserInfo(200, "{\"ret\":0,\"nickname\":\"小明\",\"figureurl_qq_1\":\"http://a/40\"}");
        assertEquals("success {openid=O1, nickname=小明, avatar=http://a/40}", login(Activity.RESULT_OK, answer(TOKEN_AND_OPENID)));

        serveUserInfo(500, "{}");
        // A failed user-info request still answers success, with the openid from the login but an
        // empty nickname and avatar.
        assertEquals("success {openid=O1, nickname=, avatar=}", login(Activity.RESULT_OK, answer(TOKEN_AND_OPENID)));
    }

    @Test
    public void loginFailuresAnswerTheirErrors() throws Exception {
        // Cancelling with no data answers QQ_CANCEL.
        assertEquals("error QQ_CANCEL 用户取消登录", login(Activity.RESULT_CANCELED, null));
        assertEquals("error QQ_ERROR 网络错误", login(Activity.RESULT_OK,
                new Intent().putExtra("key_action", "action_login").putExtra("key_error_code", -1).putExtra("key_error_msg", "网络错误")));
        assertEquals("error QQ_ERROR 获取token失败", login(Activity.RESULT_OK, answer("{\"access_token\":\"T1\"}")));

        // Detaching leaves the plugin with no activity to start the login from.
        host.activity.getFlutterEngine().getPlugins().detachFromActivity();
        assertEquals("error NO_ACTIVITY Activity not available", host.call("qq_login", "login", null).text);
    }

    @Test
    public void logoutClearsTheSession() throws Exception {
        login(Activity.RESULT_OK, answer(TOKEN_AND_OPENID));
        assertEquals("success null", host.call("qq_login", "logout", null).text);
        QqLoginPlugin plugin = (QqLoginPlugin) host.activity.getFlutterEngine().getPlugins().get(QqLoginPlugin.class);
        QQToken session = (QQToken) plugin.tencentClient.h.i;
        // Both values are null after logout, so the reused client keeps no token or openid.
        assertNull(session.accessToken);
        assertNull(session.openId);
    }
}
