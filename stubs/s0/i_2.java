// Stand-in for part of the QQ open SDK (a sign-in service, not served), under the shortened name
// the app uses: the executor of its requests.
package s0;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class i_2 {
    public static final ExecutorService a = Executors.newCachedThreadPool();
}
