/*
 * Adds one instance each of three plugins to the engine, in a fixed order, every time registerWith
 * runs. MainActivityTest checks that all three are present and answer on their channels.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's plugins with the engine. FlutterActivity finds this class by name.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new app.plugin.LockScreenWordPlugin());
        flutterEngine.getPlugins().add(new app.plugin.QqLoginPlugin());
        flutterEngine.getPlugins().add(new app.plugin.UpdatePlugin());
    }
}
