// Stand-in for part of the QQ open SDK (a sign-in service, not served), under the shortened name
// the app uses: the holder a request answers to; as the
// client's auth holder its i is the session token.
package o0;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public final class b {
    public Object i;
    private final IUiListener listener;

    public b(IUiListener listener) {
        this.listener = listener;
    }

    public void onAnswer(JSONObject answer) {
        listener.onComplete(answer);
    }

    public void onError(UiError error) {
        listener.onError(error);
    }
}
