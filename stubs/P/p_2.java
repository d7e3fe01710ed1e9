// Stand-in for part of the QQ open SDK (a sign-in service, not served), under the shortened name
// the app uses: the base of an Open API request on a session
// token.
package P;

import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public abstract class p_2 {
    protected final QQToken token;

    protected p_2(QQToken token) {
        this.token = token;
    }

    /** The request's parameters. */
    public abstract Bundle a();
}
