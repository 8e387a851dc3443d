package network.columba.app.rns.ipc.server

import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/**
 * Fans a flow out to binder observers. Each registered callback gets its own collection of
 * [upstream] on [scope], so a state flow hands every new observer its current value; the
 * collection ends when the callback is unregistered or its process has died.
 *
 * Callbacks are told apart by their binder, since each transaction brings a new proxy object
 * for the same remote callback.
 */
class ObserverHub<T, CB : Any>(
    private val scope: CoroutineScope,
    private val upstream: () -> Flow<T>,
    private val asBinder: (CB) -> IBinder,
    private val deliver: (CB, T) -> Unit,
) {
    private val collections = ConcurrentHashMap<IBinder, Job>()

    fun register(callback: CB) {
        val binder = asBinder(callback)
        val job =
            scope.launch(start = CoroutineStart.LAZY) {
                try {
                    upstream().collect { deliver(callback, it) }
                } catch (e: RemoteException) {
                    Log.w(TAG, "Observer process gone, dropping it", e)
                } finally {
                    collections.remove(binder, coroutineContext.job)
                }
            }
        // A second registration of the same callback replaces the first.
        collections.put(binder, job)?.cancel()
        job.start()
    }

    fun unregister(callback: CB) {
        collections.remove(asBinder(callback))?.cancel()
    }

    private companion object {
        const val TAG = "ObserverHub"
    }
}
