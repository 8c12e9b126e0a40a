/*
 * Wraps BradaDex.complete as a one-argument function, with the completion flag and inner callback
 * bound at construction, so it can be passed where a Function1 of a guide result is expected.
 * Invoking it forwards the result together with those two bound values.
 */
package bradadex;

import com.bradadex.sdk.BradaDex;
import com.bradadex.sdk.model.GuideResult;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class CompletionCallback extends FunctionReferenceImpl implements Function1 {
    public final int kind;
    /**
     * Passed to complete on every invocation; it is the same flag object the creator supplied, so
     * changes made through it are visible to that creator.
     */
    public final AtomicBoolean completed;
    public final Function1 callback;

    public CompletionCallback(AtomicBoolean atomicBoolean, Function1 functionCallback, int kind) {
        // These arguments describe the referenced complete function for FunctionReferenceImpl. invoke never
        // reads them.
        super(1, BradaDex.class, "complete", "present$complete(Ljava/util/concurrent/atomic/AtomicBoolean;Lkotlin/jvm/functions/Function1;Lcom/bradadex/sdk/model/GuideResult;)V", 0);
        this.kind = kind;
        this.completed = atomicBoolean;
        this.callback = functionCallback;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Each branch casts the argument to GuideResult, which throws ClassCastException for any
        // other type, null-checks it through getClass(), then calls complete and returns Unit.
        switch (this.kind) {
            case 0:
                GuideResult guideResult = (GuideResult) obj;
                guideResult.getClass();
                BradaDex.INSTANCE.complete(this.completed, this.callback, guideResult);
                return Unit.INSTANCE;
            case 1:
                GuideResult guideResult2 = (GuideResult) obj;
                guideResult2.getClass();
                BradaDex.INSTANCE.complete(this.completed, this.callback, guideResult2);
                return Unit.INSTANCE;
            default:
                GuideResult guideResult3 = (GuideResult) obj;
                guideResult3.getClass();
                BradaDex.INSTANCE.complete(this.completed, this.callback, guideResult3);
                return Unit.INSTANCE;
        }
    }
}
