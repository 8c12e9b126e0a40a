/*
 * Submits every task to the default dispatcher's scheduler marked as blocking, so IO and default
 * work share one scheduler.
 */
package dispatchers;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;

import support.SystemProps;

public final class LimitedIoDispatcher extends CoroutineDispatcher {
    public static final LimitedIoDispatcher INSTANCE = new LimitedIoDispatcher();

    @Override // kotlinx.coroutines.CoroutineDispatcher
    public final void dispatch(CoroutineContext context, Runnable runnable) {
        DefaultDispatcher.DEFAULT.scheduler.submit(runnable, true);
    }

    @Override // kotlinx.coroutines.CoroutineDispatcher
    public final CoroutineDispatcher limitedParallelism(int parallelism, String name) {
        SystemProps.checkParallelism(parallelism);
        // Parallelism is validated first; a request at or above the scheduler's maximum size
        // returns this instance, and smaller ones get the superclass's limited view.
        if (parallelism >= SchedulerDefaults.maxSize) {
            return this;
        }
        return super.limitedParallelism(parallelism, name);
    }

    @Override
    public final String toString() {
        return "Dispatchers.IO";
    }
}
