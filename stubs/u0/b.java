// Stand-in for part of the QQ open SDK (a sign-in service, not served), under the shortened name
// the app uses: the listener of a login or an API request.
package u0;

public interface b {
    /** Complete, with the answer. */
    void b(Object answer);

    void a(L0.a_2 error);

    void onCancel();
}
