/*
 * Reports a failed share to Flutter. It unboxes the Kotlin Result, and only when that result holds
 * an exception does it mark the shared pending state done, drop the stored result and answer with
 * error "Share failed". A successful Result leaves the MethodChannel result untouched here.
 */
package app.share;

import jobs.ShareTask;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

  public final class ShareResultCallback implements Function1<Object, Object> {
   public final SharePlusMethodHandler handler;
   public final MethodChannel.Result result;

  public ShareResultCallback( SharePlusMethodHandler handler, MethodChannel.Result result) {
    this.handler = handler;
    this.result = result;
  }

  @Override
  public final Object invoke( Object boxedResult) {
    Object value = ShareTask.resultMember("unbox-impl", boxedResult);
    Throwable exception = (Throwable) ShareTask.resultMember("exceptionOrNull-impl", null, value);
    if (exception != null) {
      SharePendingState pendingState = this.handler.pendingResult;
      pendingState.done.set(true);
      pendingState.result = null;
      this.result.error("Share failed", exception.getMessage(), exception);
    }
    return Unit.INSTANCE;
  }
}
