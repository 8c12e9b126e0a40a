package dispatchers;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs submitted tasks on daemon worker threads named after the scheduler. Non-blocking tasks share
 * coreSize workers through a SchedulerDispatcher queue; each blocking task gets a worker of its own,
 * up to maxSize. Idle workers stop after keepAlive nanoseconds.
 */
public final class TaskScheduler {
    private final AtomicInteger workerCount = new AtomicInteger();
    private final ThreadPoolExecutor cpuWorkers;
    private final ThreadPoolExecutor blockingWorkers;

    public TaskScheduler(int coreSize, int maxSize, String name, long keepAlive) {
        ThreadFactory factory = runnable -> {
            Thread worker = new Thread(runnable, name + "-worker-" + workerCount.incrementAndGet());
            worker.setDaemon(true);
            return worker;
        };
        this.cpuWorkers = new ThreadPoolExecutor(coreSize, coreSize, keepAlive, TimeUnit.NANOSECONDS, new SchedulerDispatcher(), factory);
        this.cpuWorkers.allowCoreThreadTimeOut(true);
        this.blockingWorkers = new ThreadPoolExecutor(0, maxSize, keepAlive, TimeUnit.NANOSECONDS, new SynchronousQueue<>(), factory);
    }

    public void submit(Runnable runnable, boolean blocking) {
        SchedulerTask task = new RunnableTask(runnable, System.nanoTime(), blocking);
        (blocking ? this.blockingWorkers : this.cpuWorkers).execute(task);
    }
}
