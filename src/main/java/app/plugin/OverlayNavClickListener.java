/*
 * Forwards a tap on an overlay navigation control to the running LockScreenWordPlugin as a Dart
 * callback. Direction 0 sends onOverlayPrev and any other value sends onOverlayNext. Nothing
 * happens while no plugin instance is set.
 */
package app.plugin;

import android.view.View;

public final class OverlayNavClickListener implements View.OnClickListener {

    public final int direction;

    public OverlayNavClickListener(int direction) {
        this.direction = direction;
    }

    @Override
    public void onClick(View v) {
        switch (direction) {
            case 0:
                LockScreenWordPlugin inst0 = LockScreenWordPlugin.instance;
                if (inst0 != null) LockScreenWordPlugin.invokeDartCallback(inst0, "onOverlayPrev");
                break;
            default:
                LockScreenWordPlugin inst1 = LockScreenWordPlugin.instance;
                if (inst1 != null) LockScreenWordPlugin.invokeDartCallback(inst1, "onOverlayNext");
                break;
        }
    }
}
