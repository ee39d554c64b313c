/*
 * Holds a lock, a four-thread pool and a main-thread handler that starts out unset.
 * MainThreadPoster reads mainHandler, checks it again under lock, and on first use sets it once
 * via createHandler(Looper.getMainLooper()).
 */
package app.threading;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wallet.market.data.CursorUtil;

public final class HandlerFactory extends CursorUtil {

    public final Object lock = new Object();
    public final ExecutorService threadPool = Executors.newFixedThreadPool(4, new PoolThreadFactory());
    public volatile Handler mainHandler;

    public static Handler createHandler(Looper looper) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return AssetsEmptyContent.createHandlerForLooper(looper);
        }

        try {
            // Below API 28, reflection reaches the (Looper, Callback, boolean) constructor so it
            // can pass true for the async flag. Any reflection failure falls back to a plain
            // Handler on the same looper.
            return Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, boolean.class)
                    .newInstance(looper, null, true);
        } catch (IllegalAccessException |
                InstantiationException |
                NoSuchMethodException ignored) {
            return new Handler(looper);
        } catch (InvocationTargetException invocationTargetException) {
            return new Handler(looper);
        }
    }
}
