package app.threading;

import android.os.Looper;

import wallet.market.data.CursorUtil;

public final class MainThreadPoster extends CursorUtil {

    public static volatile MainThreadPoster instance;
    public final HandlerFactory handlerFactory = new HandlerFactory();

    public static final NavigationItem executor = new NavigationItem(1);

    /**
     * Double-checked lazy singleton. The volatile field makes threads that skip the lock see a
     * fully built instance.
     */
    public static MainThreadPoster getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (MainThreadPoster.class) {
            if (instance == null) {
                instance = new MainThreadPoster();
            }
        }

        return instance;
    }

    /**
     * Posts the runnable to the main thread
     *
     * @param runnable runnable work to be done on main thread
     */
    public final void post(Runnable runnable) {
        HandlerFactory factory = handlerFactory;
        // Lazily create the main-thread handler with double-checked locking
        if (factory.mainHandler == null) {
            synchronized (factory.lock) {
                if (factory.mainHandler == null) {
                    factory.mainHandler = HandlerFactory.createHandler(Looper.getMainLooper());
                }
            }
        }
        // Handler.post always queues the runnable, so it runs after the current main-thread
        // message, even when called from the main thread.
        factory.mainHandler.post(runnable);
    }
}
