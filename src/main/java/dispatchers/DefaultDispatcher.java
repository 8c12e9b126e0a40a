/*
 * Runs coroutine work on a shared TaskScheduler, submitting each task as non-blocking; close()
 * throws instead of shutting anything down.
 */
package dispatchers;

import core.ExecutorDispatcher;

import kotlin.coroutines.CoroutineContext;

public final class DefaultDispatcher extends ExecutorDispatcher {
   /**
    * The scheduler is assigned in the static block after this instance is built, so it is null
    * until class initialisation finishes.
    */
   public static final DefaultDispatcher DEFAULT = new DefaultDispatcher();
   public TaskScheduler scheduler;

   static {
      DefaultDispatcher dispatcher = DEFAULT;
      int coreSize = SchedulerDefaults.coreSize;
      int maxSize = SchedulerDefaults.maxSize;
      long keepAlive = SchedulerDefaults.keepAlive;
      String name = SchedulerDefaults.name;
      dispatcher.scheduler = new TaskScheduler(coreSize, maxSize, name, keepAlive);
   }

   @Override
   public final void close() {
      throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
   }

   @Override
   public final void dispatch(CoroutineContext context, Runnable runnable) {
      this.scheduler.submit(runnable, false);
   }

   @Override
   public final String toString() {
      return "Dispatchers.Default";
   }
}
