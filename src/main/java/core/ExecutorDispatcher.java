package core;

/**
 * A dispatcher over its own threads, which its owner may close.
 */
public abstract class ExecutorDispatcher extends BinaryMessage {

    public abstract void close();
}
