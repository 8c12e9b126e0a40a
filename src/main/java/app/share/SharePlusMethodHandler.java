/*
 * Handles Flutter method calls for sharing. Each call with Map arguments becomes the pending
 * result in the shared SharePendingState. A "share" call then starts a ShareTask in the plugin's
 * scope, with a ShareResultCallback that reports failures. Non-Map arguments go to ArgumentCheck.reject instead.
 */
package app.share;

import app.compat.ArgumentCheck;

import dev.fluttercommunity.plus.share.SharePlusPendingIntent;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import jobs.ShareTask;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import bradadex.WidgetPinController;

public final class SharePlusMethodHandler implements MethodChannel.MethodCallHandler {
  public final WidgetPinController plugin;
  public final SharePendingState pendingResult;

  public SharePlusMethodHandler( WidgetPinController plugin,  SharePendingState pendingResult) {
    this.plugin = plugin;
    this.pendingResult = pendingResult;
  }

  @Override
  public final void onMethodCall( MethodCall methodCall,  MethodChannel.Result result) {
    if (methodCall.arguments instanceof Map) {
      // compareAndSet succeeds only when the previous call is done, and then the new result simply
      // takes the slot.
      if (this.pendingResult.done.compareAndSet(true, false)) {
        SharePlusPendingIntent.result = "";
        this.pendingResult.done.set(false);
        this.pendingResult.result = result;
      } else {
        // A previous share is still pending; report it as unavailable before replacing it
        MethodChannel.Result previousResult = this.pendingResult.result;
        if (previousResult != null) {
          // The earlier caller receives this success value, so its Flutter call gets an answer
          // before its result is overwritten.
          previousResult.success("dev.fluttercommunity.plus/share/unavailable");
        }
        SharePlusPendingIntent.result = "";
        this.pendingResult.done.set(false);
        this.pendingResult.result = result;
      }

      if (Intrinsics.areEqual(methodCall.method, "share")) {
        Object arguments = methodCall.arguments();
        // getClass() throws NullPointerException on null arguments before the cast.
        arguments.getClass();
        Map<String, Object> map = (Map) arguments;
        Function1<Object, Object> resultCallback = new ShareResultCallback(this, result);
        // The plugin's rule field is cast to CoroutineScope and serves as the coroutine scope for the
        // task.
        CoroutineScope scope = (CoroutineScope) this.plugin.rule;

        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ShareTask(this.plugin, resultCallback, map, null));
        return;
      }
      result.notImplemented();
    } else {
      ArgumentCheck.reject("Map arguments expected");
    }
  }
}
