// Stand-in for part of the QQ open SDK (a sign-in service, not served), under the shortened name
// the app uses: the holder a request answers to; as the
// client's auth holder its i is the session token.
package o0;

import org.json.JSONObject;

public final class b {
    public Object i;
    private final u0.b listener;

    public b(u0.b listener) {
        this.listener = listener;
    }

    public void onAnswer(JSONObject answer) {
        listener.b(answer);
    }

    public void onError(L0.a_2 error) {
        listener.a(error);
    }
}
