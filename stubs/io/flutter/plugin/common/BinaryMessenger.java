// Stand-in for the Flutter engine's BinaryMessenger (the engine is not served and is not rebuilt).
// No codec: calls cross as MethodCall objects. A call from the Dart side goes to the channel's
// handler; a native-to-Dart invokeMethod goes to the Dart-side listener.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public final class BinaryMessenger {

    /** The Dart side: receives the calls the native side makes on a channel. */
    public interface DartListener {
        void onNativeCall(String channel, MethodCall call, MethodChannel.Result callback);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    public DartListener dartListener;

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Sends a call from the Dart side; with no handler on the channel it is not implemented. */
    public void send(String channel, String method, Object arguments, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            // The handler runs at once on the caller's thread; in Flutter a Dart call reaches it
            // later, posted to the platform thread.
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        }
    }

    void toDart(String channel, MethodCall call, MethodChannel.Result callback) {
        if (dartListener != null) {
            dartListener.onNativeCall(channel, call, callback);
        } else if (callback != null) {
            callback.notImplemented();
        }
    }
}
