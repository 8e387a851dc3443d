package network.columba.app.rns.ipc.server

import android.os.Bundle
import android.os.RemoteException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import network.columba.app.rns.api.RnsError
import network.columba.app.rns.api.RnsException
import network.columba.app.rns.ipc.callback.IRnsBoolCallback
import network.columba.app.rns.ipc.callback.IRnsResultCallback
import network.columba.app.rns.ipc.callback.IRnsStringCallback
import network.columba.app.rns.ipc.callback.IRnsStringListCallback

/** Delivers [bundle] to [callback]; a caller that has died is dropped silently. */
internal fun safeSuccess(
    callback: IRnsResultCallback,
    bundle: Bundle,
) {
    try {
        callback.onSuccess(bundle)
    } catch (_: RemoteException) {
        // Caller gone; nobody is left to answer.
    }
}

// Both call forms are used; the JVM name keeps their signatures apart.
@JvmName("safeSuccessOf")
internal fun IRnsResultCallback.safeSuccess(bundle: Bundle) = safeSuccess(this, bundle)

/** Delivers [error] to [callback]; a caller that has died is dropped silently. */
internal fun safeError(
    callback: IRnsResultCallback,
    error: RnsError,
) {
    try {
        callback.onError(error)
    } catch (_: RemoteException) {
        // Caller gone; nobody is left to answer.
    }
}

@JvmName("safeErrorOf")
internal fun IRnsResultCallback.safeError(error: RnsError) = safeError(this, error)

/** The error an [RnsException] carries, or a generic error with this throwable's text. */
internal fun Throwable.toRnsError(): RnsError =
    (this as? RnsException)?.error ?: RnsError.Generic(message ?: javaClass.name, stackTraceToString())

@JvmName("toRnsErrorOf")
internal fun toRnsError(t: Throwable): RnsError = t.toRnsError()

/** An empty reply Bundle for a successful [Result]; a failed one throws its exception. */
internal fun Result<*>.bundleOrThrow(): Bundle {
    getOrThrow()
    return Bundle()
}

@JvmName("bundleOrThrowOf")
internal fun bundleOrThrow(result: Result<*>): Bundle = result.bundleOrThrow()

/** Runs [block] on this scope and answers [callback] with its Bundle, or with what it throws. */
internal fun CoroutineScope.launchAnswer(
    callback: IRnsResultCallback,
    block: suspend () -> Bundle,
): Job =
    launch {
        try {
            safeSuccess(callback, block())
        } catch (t: Throwable) {
            safeError(callback, t.toRnsError())
        }
    }

/** Like [launchAnswer] for a Boolean reply. */
internal fun CoroutineScope.launchAnswer(
    callback: IRnsBoolCallback,
    block: suspend () -> Boolean,
): Job =
    launch {
        try {
            val value = block()
            ignoreDeadCaller { callback.onSuccess(value) }
        } catch (t: Throwable) {
            ignoreDeadCaller { callback.onError(t.toRnsError()) }
        }
    }

/** Like [launchAnswer] for a nullable String reply. */
internal fun CoroutineScope.launchAnswer(
    callback: IRnsStringCallback,
    block: suspend () -> String?,
): Job =
    launch {
        try {
            val value = block()
            ignoreDeadCaller { callback.onSuccess(value) }
        } catch (t: Throwable) {
            ignoreDeadCaller { callback.onError(t.toRnsError()) }
        }
    }

/** Like [launchAnswer] for a list-of-strings reply. */
internal fun CoroutineScope.launchAnswer(
    callback: IRnsStringListCallback,
    block: suspend () -> List<String>,
): Job =
    launch {
        try {
            val value = block()
            ignoreDeadCaller { callback.onSuccess(value) }
        } catch (t: Throwable) {
            ignoreDeadCaller { callback.onError(t.toRnsError()) }
        }
    }

/** Runs a one-way callback call, dropping it when the caller's process has died. */
internal inline fun ignoreDeadCaller(call: () -> Unit) {
    try {
        call()
    } catch (_: RemoteException) {
        // Caller gone; nobody is left to answer.
    }
}
