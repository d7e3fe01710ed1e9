/*
 * Forwards PREV_WORD and NEXT_WORD broadcasts from the lock-screen notification's buttons to Dart
 * as onPrevWord and onNextWord. It reaches the channel through LockScreenWordPlugin.instance, so a
 * press is dropped while no engine is attached. A null intent, a null action or any other action
 * is ignored.
 */
package app.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class WordActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LockScreenWordPlugin plugin;
        Log.d("LockScreenWordService", "WordActionReceiver onReceive: " + (intent != null ? intent.getAction() : null));
        String action = intent != null ? intent.getAction() : null;
        if (action == null) return;
        switch (action) {
            case "com.example.xiaoxiao_words.PREV_WORD":
                plugin = LockScreenWordPlugin.instance;
                if (plugin != null) {
                    LockScreenWordPlugin.invokeDartCallback(plugin, "onPrevWord");
                }
                break;
            case "com.example.xiaoxiao_words.NEXT_WORD":
                plugin = LockScreenWordPlugin.instance;
                if (plugin != null) {
                    LockScreenWordPlugin.invokeDartCallback(plugin, "onNextWord");
                }
                break;
        }
    }
}
