package concurrency;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executor for the callbacks of work that runs elsewhere (the biometric prompt's authentication
 * callbacks). The callbacks change views and fragments, so they run on the main thread.
 */
public abstract class BackgroundExecutors {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final Executor executor = new Executor() {
        @Override
        public void execute(Runnable command) {
            mainHandler.post(command);
        }
    };
}
