/*
 * Sends coroutine work to a dispatcher derived from LimitedIoDispatcher at class load, and also
 * works as a plain Executor by dispatching with an empty context. close() throws unconditionally.
 */
package dispatchers;

import core.ExecutorDispatcher;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;

import java.util.concurrent.Executor;

import support.ProcessorInfo;
import support.SystemProps;

public final class IoDispatcher extends ExecutorDispatcher implements Executor {
   public static final IoDispatcher INSTANCE = new IoDispatcher();
   public static final CoroutineDispatcher dispatcher;

   static {
      LimitedIoDispatcher ioDispatcher = LimitedIoDispatcher.INSTANCE;
      int processors = ProcessorInfo.available;
      // The larger of 64 and the available processor count is passed to SystemProps.intProperty
      // with the property name; with 8 processors that is 64, with 96 it is 96.
      dispatcher = ioDispatcher.limitedParallelism(SystemProps.intProperty(64 >= processors ? 64 : processors, "kotlinx.coroutines.io.parallelism"), null);
   }

   @Override
   public final void close() {
      throw new IllegalStateException("Cannot be invoked on Dispatchers.IO");
   }

   @Override
   public final void dispatch(CoroutineContext context, Runnable runnable) {
      dispatcher.dispatch(context, runnable);
   }

   @Override
   public final void execute(Runnable runnable) {
      this.dispatch(EmptyCoroutineContext.INSTANCE, runnable);
   }

   @Override
   public final CoroutineDispatcher limitedParallelism(int parallelism, String name) {
      // Limited views are built from LimitedIoDispatcher directly, not from the dispatcher field.
      return LimitedIoDispatcher.INSTANCE.limitedParallelism(parallelism, name);
   }

   @Override
   public final String toString() {
      return "Dispatchers.IO";
   }
}
