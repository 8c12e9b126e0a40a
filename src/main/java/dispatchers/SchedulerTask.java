/*
 * Base for scheduler work items, holding a mutable submission time and blocking flag.
 */
package dispatchers;

public abstract class SchedulerTask implements Runnable {
   public long submissionTime;
   public boolean blocking;

   public SchedulerTask(long submissionTime, boolean blocking) {
      this.submissionTime = submissionTime;
      this.blocking = blocking;
   }
}
