// Stand-in for androidx.appcompat ListPopupWindow's resize task: once a press is held, the shown
// popup stops making room for the keyboard and is laid out again.
package j;

import android.widget.PopupWindow;

public final class H_2 implements Runnable {
    private final J_2 holder;

    public H_2(J_2 holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        PopupWindow popup = holder.B_3;
        if (popup != null && popup.isShowing()) {
            popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            popup.update();
        }
    }
}
