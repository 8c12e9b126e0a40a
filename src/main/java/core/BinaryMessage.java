package core;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Base of the project's dispatchers, a coroutine dispatcher. limited(n) gives a view that runs at most
 * n of the tasks dispatched to it at a time, on this dispatcher.
 */
public abstract class BinaryMessage extends CoroutineDispatcher {

    public BinaryMessage limited(int parallelism) {
        CoroutineDispatcher view = limitedParallelism(parallelism, null);
        return new BinaryMessage() {
            @Override
            public void dispatch(CoroutineContext context, Runnable runnable) {
                view.dispatch(context, runnable);
            }

            @Override
            public String toString() {
                return view.toString();
            }
        };
    }
}
