package app.plugin;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.example.xiaoxiao_words.WordOverlayService;

import j.ListPopupWindow;

/**
 * Kind 0 requires a WordOverlayService target. Any other kind requires a ListPopupWindow target,
 * so a mismatched pair throws ClassCastException.
 */
public final class OverlayTouchListener implements View.OnTouchListener {

    public final int kind;
    public final Object target;

    public OverlayTouchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (kind) {
            case 0:
                return handleDragTouch((WordOverlayService) target, v, event);
            default:
                return handleLongPress((ListPopupWindow) target, v, event);
        }
    }

    // Moves the overlay window with the finger
    private static boolean handleDragTouch(WordOverlayService svc, View v, MotionEvent event) {
        if (event == null || svc.layoutParams == null) return false;
        switch (event.getAction()) {
            // Returning true on DOWN is what makes Android deliver the following MOVE events to
            // this listener.
            case MotionEvent.ACTION_DOWN:
                svc.initialX = svc.layoutParams.x;
                svc.initialY = svc.layoutParams.y;
                svc.initialTouchX = event.getRawX();
                svc.initialTouchY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because the view moves under the finger.
                // Example: start x 100, finger from 300 to 350 gives x = 150.
                svc.layoutParams.x = svc.initialX + (int)(event.getRawX() - svc.initialTouchX);
                svc.layoutParams.y = svc.initialY + (int)(event.getRawY() - svc.initialTouchY);
                // Without a window manager the new position is stored but the view is not moved.
                if (svc.windowManager != null) {
                    svc.windowManager.updateViewLayout(svc.overlayView, svc.layoutParams);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return false;
            default:
                return false;
        }
    }

    // Schedules the popup resize while a press lands inside the shown popup
    private static boolean handleLongPress(ListPopupWindow holder, View v, MotionEvent event) {
        ListPopupWindow.ResizePopupRunnable task = holder.mResizePopupRunnable;
        Handler handler = holder.mHandler;
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        // The press coordinates are relative to v and are tested against the size of holder.mPopup.
        if (action == MotionEvent.ACTION_DOWN) {
            if (holder.mPopup != null && holder.mPopup.isShowing()) {
                if (x >= 0 && x < holder.mPopup.getWidth() && y >= 0 && y < holder.mPopup.getHeight()) {
                    // The task runs after 250 ms unless an UP or a CANCEL arrives first and removes
                    // it.
                    // Returning false leaves the event to the view's own handling.
                    handler.postDelayed(task, 250);
                    return false;
                }
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            handler.removeCallbacks(task);
        }
        return false;
    }
}
