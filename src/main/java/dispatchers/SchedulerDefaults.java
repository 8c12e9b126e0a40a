package dispatchers;

import java.util.concurrent.TimeUnit;

import support.ProcessorInfo;

/**
 * Sizes and names of the default TaskScheduler.
 */
public final class SchedulerDefaults {
    // Workers for non-blocking tasks: one per processor, at least two.
    public static final int coreSize = Math.max(2, ProcessorInfo.available);
    // The most workers the scheduler starts, blocking ones included.
    public static final int maxSize = (1 << 21) - 2;
    // How long an idle worker waits for a task before it stops, in nanoseconds.
    public static final long keepAlive = TimeUnit.SECONDS.toNanos(60);
    public static final String name = "DefaultDispatcher";
}
