package dispatchers;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Adds no members; all behaviour comes from LinkedBlockingQueue.
 */
public final class SchedulerDispatcher extends LinkedBlockingQueue<Runnable> {
}
