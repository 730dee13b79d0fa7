/*
 * Stand-in for the Flutter embedding's BinaryMessenger: it routes a method call to the handler
 * registered for its channel. invokeMethod plays the Dart side: it sends a call and returns the
 * answer the handler gave.
 */
package io.flutter.plugin.common;

import java.util.HashMap;

public class BinaryMessenger {
    private final HashMap<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    public Reply invokeMethod(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        }
        return reply;
    }

    /** The answer Dart receives: a value, an error code or notImplemented. */
    public static class Reply implements MethodChannel.Result {
        public Object value;
        public String errorCode;
        public boolean notImplemented;

        @Override
        public void success(Object result) {
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            errorCode = code;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
        }
    }
}
