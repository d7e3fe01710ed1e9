// Stand-in for part of the QQ open SDK (a sign-in service, not served), under the shortened name
// the app uses: an error of the SDK.
package L0;

public final class a_2 {
    public final String c;
    public final int b;
    public final String detail;

    public a_2(String message, int code, String detail) {
        this.c = message;
        this.b = code;
        this.detail = detail;
    }
}
