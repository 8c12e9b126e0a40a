/*
 * Stand-in for the Flutter engine's BinaryMessenger, which no registry serves. In-process: channels
 * pass objects, not bytes. The methods under "Dart side" play Dart: call a method on a channel and
 * get the reply, listen to and cancel an event channel and get its events, and see every call that
 * native code sends to Dart.
 */
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class BinaryMessenger {

    final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new ConcurrentHashMap<>();
    final Map<String, EventChannel.StreamHandler> streamHandlers = new ConcurrentHashMap<>();
    private final Map<String, Stream> streams = new ConcurrentHashMap<>();

    /** Every call that native code sent to Dart, in order. */
    public final List<Invocation> invocations = new CopyOnWriteArrayList<>();
    /** Told of each native-to-Dart call as it is sent. */
    public volatile Consumer<Invocation> onInvoke;

    void toDart(String channel, String method, Object arguments) {
        Invocation invocation = new Invocation(channel, method, arguments);
        invocations.add(invocation);
        Consumer<Invocation> listener = onInvoke;
        if (listener != null) listener.accept(invocation);
    }

    // ===== Dart side =====

    /** Calls a method on a channel as Dart does; the reply may arrive later. */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        }
        return reply;
    }

    /** Listens to an event channel as Dart does; events arrive in the returned stream. */
    public Stream listen(String channel, Object arguments) {
        Stream stream = new Stream();
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler == null) {
            stream.error("MissingPluginException", "No handler on " + channel, null);
            return stream;
        }
        streams.put(channel, stream);
        handler.onListen(arguments, stream);
        return stream;
    }

    /** Cancels the listening on an event channel; later events of that stream are dropped. */
    public void cancel(String channel) {
        Stream stream = streams.remove(channel);
        if (stream != null) stream.cancelled = true;
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler != null) handler.onCancel(null);
    }

    /** A call that native code sent to Dart. */
    public static final class Invocation {
        public final String channel;
        public final String method;
        public final Object arguments;

        Invocation(String channel, String method, Object arguments) {
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
        }

        @Override
        public String toString() {
            return channel + " " + method + " " + arguments;
        }
    }

    /** The reply to one Dart call: success, error or notImplemented, once. */
    public static final class Reply implements MethodChannel.Result {
        public String status;
        public Object value;
        public String code;
        public String message;
        public Object details;

        public synchronized boolean isDone() {
            return status != null;
        }

        private synchronized void finish(String status, Object value, String code, String message, Object details) {
            if (this.status != null) throw new IllegalStateException("Reply already submitted");
            this.status = status;
            this.value = value;
            this.code = code;
            this.message = message;
            this.details = details;
        }

        @Override
        public void success(Object result) {
            finish("success", result, null, null, null);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            finish("error", null, errorCode, errorMessage, errorDetails);
        }

        @Override
        public void notImplemented() {
            finish("notImplemented", null, null, null, null);
        }

        @Override
        public synchronized String toString() {
            if (status == null) return "pending";
            if ("success".equals(status)) return "success " + value;
            if ("error".equals(status)) return "error " + code + " " + message + (details == null ? "" : " " + details);
            return status;
        }
    }

    /** What an event channel sent to its Dart listener. */
    public static final class Stream implements EventChannel.EventSink {
        public final List<Object> events = new CopyOnWriteArrayList<>();
        public final List<String> errors = new CopyOnWriteArrayList<>();
        volatile boolean cancelled;
        /** Told of each event or error ("error <code> <message>") as it arrives. */
        public volatile Consumer<String> onEvent;

        @Override
        public void success(Object event) {
            if (cancelled) return;
            events.add(event);
            tell(String.valueOf(event));
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            if (cancelled) return;
            String text = "error " + errorCode + " " + errorMessage;
            errors.add(text);
            tell(text);
        }

        private void tell(String text) {
            Consumer<String> listener = onEvent;
            if (listener != null) listener.accept(text);
        }

        public List<Object> snapshot() {
            return new ArrayList<>(events);
        }
    }
}
