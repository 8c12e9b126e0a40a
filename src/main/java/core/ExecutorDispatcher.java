package core;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * A dispatcher over its own threads, which its owner may close.
 */
public abstract class ExecutorDispatcher extends CoroutineDispatcher {

    public abstract void close();
}
