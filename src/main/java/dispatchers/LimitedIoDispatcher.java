package dispatchers;

import core.BinaryMessage;

import kotlin.coroutines.CoroutineContext;

import support.SystemProps;

public final class LimitedIoDispatcher extends BinaryMessage {
    public static final LimitedIoDispatcher INSTANCE = new LimitedIoDispatcher();

    @Override // core.BinaryMessage
    public final void dispatch(CoroutineContext context, Runnable runnable) {
        // Every IO task goes to the default scheduler marked blocking. The context is ignored.
        DefaultDispatcher.DEFAULT.scheduler.submit(runnable, true);
    }

    @Override // core.BinaryMessage
    public final BinaryMessage limited(int parallelism) {
        SystemProps.checkParallelism(parallelism);
        // A bound at or above the scheduler maximum limits nothing, so the unbounded instance is
        // returned.
        if (parallelism >= SchedulerDefaults.maxSize) {
            return this;
        }
        return super.limited(parallelism);
    }

    @Override
    public final String toString() {
        return "Dispatchers.IO";
    }
}
