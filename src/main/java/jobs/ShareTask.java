package jobs;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import bradadex.WidgetPinController;

import dev.fluttercommunity.plus.share.SharePlusPendingIntent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.ConstantsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

/**
 * The work of one "share" call, a suspend block launched in the share plugin's scope. The chooser
 * intent is built on the plugin's IO dispatcher (files are first copied under its share cache
 * directory); back in the scope it is started through WidgetPinController.startShareIntent. The
 * callback then gets a kotlin.Result: success, or the failure of any of these steps.
 */
public final class ShareTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final WidgetPinController plugin;
    public final Function1<Object, Object> callback;
    public final Map<String, Object> arguments;
    private int label;

    public ShareTask(WidgetPinController plugin, Function1<Object, Object> callback, Map<String, Object> arguments, Continuation<Object> completion) {
        super(2, completion);
        this.plugin = plugin;
        this.callback = callback;
        this.arguments = arguments;
    }

    @Override
    public Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation) new ShareTask(plugin, callback, arguments, (Continuation<Object>) completion);
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        return ((ShareTask) (Continuation) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    protected Object invokeSuspend(Object result) {
        Object outcome;
        try {
            if (label == 0) {
                label = 1;
                result = BuildersKt.withContext((CoroutineContext) plugin.callback, (scope, continuation) -> chooserIntent(), this);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return result;
                }
            }
            ResultKt.throwOnFailure(result);
            WidgetPinController.startShareIntent(plugin, (Intent) result);
            outcome = Unit.INSTANCE;
        } catch (Throwable e) {
            outcome = ResultKt.createFailure(e);
        }
        callback.invoke(resultMember("box-impl", null, outcome));
        return Unit.INSTANCE;
    }

    // A chooser over ACTION_SEND (the text, or one file) or ACTION_SEND_MULTIPLE (several files).
    private Intent chooserIntent() {
        Context context = (Context) plugin.context;
        String text = (String) arguments.get("text");
        String subject = (String) arguments.get("subject");
        List<String> paths = (List<String>) arguments.get("paths");
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (paths == null || paths.isEmpty()) {
            intent.setType("text/plain");
        } else {
            ArrayList<Uri> uris = cachedFileUris(context, paths);
            if (uris.size() == 1) {
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            } else {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }
            intent.setType(commonMimeType((List<String>) arguments.get("mimeTypes")));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        // The target the user picks is reported to SharePlusPendingIntent; its value answers the share.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Integer) ((Lazy) plugin.placedWidgets).getValue();
        PendingIntent chosen = PendingIntent.getBroadcast(context, 0, new Intent(context, SharePlusPendingIntent.class), flags);
        return Intent.createChooser(intent, null, chosen.getIntentSender());
    }

    // Copies each file under the share cache directory and gives the FileProvider URIs of the copies.
    private ArrayList<Uri> cachedFileUris(Context context, List<String> paths) {
        File cacheDir = plugin.getShareCacheDir();
        String authority = (String) ((Lazy) plugin.pinState).getValue();
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            File file = new File(path).getAbsoluteFile();
            if (!cacheDir.getAbsoluteFile().equals(file.getParentFile())) {
                file = FilesKt.copyTo(file, new File(cacheDir, file.getName()), true, ConstantsKt.DEFAULT_BUFFER_SIZE);
            }
            uris.add(FileProvider.getUriForFile(context, authority, file));
        }
        return uris;
    }

    // The files' own type when they all agree, else "<prefix>/*" when they share a prefix, else "*/*".
    private static String commonMimeType(List<String> mimeTypes) {
        if (mimeTypes == null || mimeTypes.isEmpty()) {
            return "*/*";
        }
        String type = mimeTypes.get(0);
        for (String other : mimeTypes) {
            if (!Objects.equals(type, other)) {
                String prefix = WidgetPinController.typePrefix(other);
                type = prefix.equals(WidgetPinController.typePrefix(type)) ? prefix + "/*" : "*/*";
            }
        }
        return type == null ? "*/*" : type;
    }

    /**
     * Calls a member of kotlin.Result by its JVM name, which Java cannot spell ("box-impl",
     * "unbox-impl", "exceptionOrNull-impl"); receiver is null for the static ones.
     */
    public static Object resultMember(String name, Object receiver, Object... args) {
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, Object.class);
        try {
            return Result.class.getMethod(name, types).invoke(receiver, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
