package tasks;

import com.bradadex.sdk.ui.BradaDexPipActivity;

/**
 * Posted by the picture-in-picture guide. Kind 0 brings the home screen forward once the activity
 * has shrunk into its window; kind 1 does the same after a successful add and then closes the
 * activity.
 */
public final class GoHomeTask implements Runnable {
    public final BradaDexPipActivity activity;
    public final int kind;

    public GoHomeTask(BradaDexPipActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        BradaDexPipActivity.returnToHome(this.activity);
        if (this.kind == 1) {
            this.activity.finishSafely();
        }
    }
}
