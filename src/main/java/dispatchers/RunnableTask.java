/*
 * Wraps a Runnable as a scheduler task carrying its submission time and blocking flag; run() just
 * delegates.
 */
package dispatchers;

import core.DebugStrings;

public final class RunnableTask extends SchedulerTask {
    public final Runnable runnable;

    public RunnableTask(Runnable runnable, long submissionTime, boolean blocking) {
        super(submissionTime, blocking);
        this.runnable = runnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.runnable.run();
    }

    @Override // java.lang.Object
    public final String toString() {
        // Produces text such as Task[Worker@<hex address>, 1000, Non-blocking], with the address
        // from DebugStrings.hexAddress.
        StringBuilder sb = new StringBuilder("Task[");
        sb.append(this.runnable.getClass().getSimpleName());
        sb.append('@');
        sb.append(DebugStrings.hexAddress(this.runnable));
        sb.append(", ");
        sb.append(this.submissionTime);
        sb.append(", ");
        sb.append(this.blocking ? "Blocking" : "Non-blocking");
        sb.append(']');
        return sb.toString();
    }
}
