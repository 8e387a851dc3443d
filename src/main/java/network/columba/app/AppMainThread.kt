package network.columba.app

import android.os.Handler
import android.os.Looper

/**
 * Replaceable hooks for posting work to the main thread and for checking whether the
 * current thread is the main thread.
 */
object AppMainThread {
    /** Enqueue [runnable] on the main thread. */
    @Volatile
    var post: (Runnable) -> Unit = { runnable -> Handler(Looper.getMainLooper()).post(runnable) }

    /** Whether the current thread is the main thread. */
    @Volatile
    var isMainThread: () -> Boolean = { Looper.myLooper() == Looper.getMainLooper() }
}
