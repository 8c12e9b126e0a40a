package lambdas;

import android.content.Context;

import bradadex.WidgetPinController;

import kotlin.jvm.functions.Function0;

/**
 * Kind-switched initializer over an owner, read through a {@code kotlin.Lazy}.
 *
 * <ul>
 *   <li>1: the FileProvider authority of a share-role WidgetPinController,
 *       "&lt;package&gt;.flutter.share_provider".</li>
 * </ul>
 */
public final class Initializer implements Function0<Object> {
    public final int kind;
    public final Object owner;

    public Initializer(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 1:
                return ((Context) ((WidgetPinController) owner).context).getPackageName() + ".flutter.share_provider";
            default:
                throw new IllegalStateException("No initializer for kind " + kind);
        }
    }
}
