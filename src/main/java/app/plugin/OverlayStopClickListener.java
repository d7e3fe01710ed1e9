/*
 * Stops the WordOverlayService given at construction when its view is tapped, by calling stopSelf
 * on it.
 */
package app.plugin;

import android.view.View;

import com.example.xiaoxiao_words.WordOverlayService;

public final class OverlayStopClickListener implements View.OnClickListener {

    public final WordOverlayService service;

    public OverlayStopClickListener(WordOverlayService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        service.stopSelf();
    }
}
