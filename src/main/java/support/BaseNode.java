package support;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * A thread-safe FIFO queue of tasks that idle workers wait on.
 */
public class BaseNode extends LinkedBlockingQueue<Runnable> {
}
