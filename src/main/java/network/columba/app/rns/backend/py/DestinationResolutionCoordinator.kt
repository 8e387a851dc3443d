/*
 * Runs one resolution per key at a time. A cache hit returns at once. Otherwise the first caller
 * to register a FutureTask runs it, and later callers block on that same task. The result goes
 * into the caller's cache, and the owner then drops its in-flight entry.
 */
package network.columba.app.rns.backend.py

import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask

/**
 * Deduplicates concurrent destination resolution for the same cache key.
 *
 * Concurrent callers for the same key join one in-flight resolver invocation.
 */
internal class DestinationResolutionCoordinator<T : Any>(
    internal var onJoinInFlight: ((String) -> Unit)? = null,
) {
    /**
     * Holds the task for each key only while its owner is running it.
     */
    private val inFlight = ConcurrentHashMap<String, FutureTask<T>>()

    fun resolve(
        key: String,
        cache: ConcurrentHashMap<String, T>,
        create: () -> T,
    ): T {
        cache[key]?.let { return it }

        val task = FutureTask(Callable { create() })
        // putIfAbsent is atomic, so only one task per key can be registered.
        val existing = inFlight.putIfAbsent(key, task)
        val ownsTask = existing == null
        val activeTask = existing ?: task

        if (ownsTask) {
            // The owner runs create on its own thread, and joiners wait in get below.
            activeTask.run()
        } else {
            onJoinInFlight?.invoke(key)
        }

        try {
            val resolved = activeTask.get()
            cache.putIfAbsent(key, resolved)
            return resolved
        } catch (e: ExecutionException) {
            // Unwrapping rethrows create's own exception. A failed result is never cached, so the
            // next call retries.
            throw e.cause ?: e
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
            throw e
        } finally {
            if (ownsTask) {
                // The two-argument remove deletes only this owner's task, never a newer one.
                inFlight.remove(key, activeTask)
            }
        }
    }
}
