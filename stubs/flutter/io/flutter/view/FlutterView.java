// Stand-in for Flutter's FlutterView, which can't be had here: it keeps each channel's handler and
// lets the Dart side's part (the example, a test) deliver a method call to it.
package io.flutter.view;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FlutterView {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /**
     * Delivers a call as the Dart side would. A channel with no handler answers notImplemented, and
     * a RuntimeException out of the handler is answered as an error, as the real host does.
     */
    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        // Unlike Flutter's view, which passes encoded messages across threads, this calls the
        // handler directly on the sender's thread.
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, result);
        } catch (RuntimeException e) {
            result.error("error", e.getMessage(), null);
        }
    }
}
