// Stand-in for androidx.appcompat's ListPopupWindow, under the shortened package the app uses: the
// fields OverlayTouchListener reads (the served class keeps them package-private), with their
// names in that class: mResizePopupRunnable its resize task, mHandler its Handler, mPopup its
// PopupWindow.
package j;

import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

public final class ListPopupWindow {
    public final ResizePopupRunnable mResizePopupRunnable = new ResizePopupRunnable();
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    public PopupWindow mPopup;

    public ListPopupWindow(PopupWindow popup) {
        mPopup = popup;
    }

    /** Once a press is held, the shown popup stops making room for the keyboard and is laid out. */
    public final class ResizePopupRunnable implements Runnable {
        @Override
        public void run() {
            // androidx also requires more list items than laid-out children, and calls show()
            // rather than update().
            if (mPopup != null && mPopup.isShowing()) {
                mPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                mPopup.update();
            }
        }
    }
}
