// Stand-in for androidx.appcompat's ListPopupWindow internals, under the shortened names
// OverlayTouchListener reads: t its resize task, x its Handler, B_3 its PopupWindow.
package j;

import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

public final class J_2 {
    public final H_2 t = new H_2(this);
    public final Handler x = new Handler(Looper.getMainLooper());
    public PopupWindow B_3;

    public J_2(PopupWindow popup) {
        B_3 = popup;
    }
}
