package network.columba.app.rns.ipc.client

import android.os.Bundle
import android.os.Parcelable
import android.os.RemoteException
import android.util.Log
import androidx.core.os.BundleCompat
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import network.columba.app.rns.api.RnsError
import network.columba.app.rns.api.RnsException
import network.columba.app.rns.ipc.callback.IRnsBoolCallback
import network.columba.app.rns.ipc.callback.IRnsByteArrayCallback
import network.columba.app.rns.ipc.callback.IRnsIntCallback
import network.columba.app.rns.ipc.callback.IRnsResultCallback
import network.columba.app.rns.ipc.callback.IRnsStringCallback
import network.columba.app.rns.ipc.callback.IRnsStringListCallback
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

private const val TAG = "ClientRnsObserver"

/** The bound remote interface, waiting while the service is not connected. */
internal suspend fun <R : Any> StateFlow<R?>.awaitRemote(): R = filterNotNull().first()

/** Sends a one-way call without a callback once the remote is connected. */
internal fun <R : Any> StateFlow<R?>.sendLater(
    scope: CoroutineScope,
    call: (R) -> Unit,
) {
    scope.launch {
        try {
            call(awaitRemote())
        } catch (e: RemoteException) {
            Log.w(TAG, "one-way call failed; :reticulum backend dead", e)
        }
    }
}

/**
 * Makes one call and waits for its callback. A dead backend fails the call with
 * [RnsError.BackendNotReady]; an error from the backend fails it with that error.
 */
private suspend fun <T> awaitCallback(send: (CancellableContinuation<T>) -> Unit): T =
    suspendCancellableCoroutine { cont ->
        try {
            send(cont)
        } catch (e: RemoteException) {
            cont.resumeWithException(RnsException(RnsError.BackendNotReady))
        }
    }

private fun CancellableContinuation<*>.fail(error: RnsError?) = resumeWithException(RnsException(error ?: RnsError.BackendNotReady))

/** Result of a call answered through IRnsResultCallback, read from its reply Bundle by [read]. */
internal suspend fun <T> awaitResult(
    send: (IRnsResultCallback) -> Unit,
    read: (Bundle) -> T,
): Result<T> =
    runCatchingRns {
        val bundle =
            awaitCallback<Bundle> { cont ->
                send(
                    object : IRnsResultCallback.Stub() {
                        override fun onSuccess(result: Bundle?) = cont.resume(result ?: Bundle())

                        override fun onError(error: RnsError?) = cont.fail(error)
                    },
                )
            }
        bundle.classLoader = RnsError::class.java.classLoader
        read(bundle)
    }

/** A Parcelable of the reply Bundle. */
internal inline fun <reified T : Parcelable> Bundle.parcelable(key: String): T? = BundleCompat.getParcelable(this, key, T::class.java)

/** A Parcelable the reply must carry; its absence fails the call. */
internal inline fun <reified T : Parcelable> Bundle.required(key: String): T =
    parcelable<T>(key) ?: throw IllegalStateException("Reply lacks \"$key\"")

internal suspend fun awaitBool(send: (IRnsBoolCallback) -> Unit): Boolean =
    awaitCallback { cont ->
        send(
            object : IRnsBoolCallback.Stub() {
                override fun onSuccess(result: Boolean) = cont.resume(result)

                override fun onError(error: RnsError?) = cont.fail(error)
            },
        )
    }

/** An int answer; null when the backend reports no value. */
internal suspend fun awaitInt(send: (IRnsIntCallback) -> Unit): Int? =
    awaitCallback { cont ->
        send(
            object : IRnsIntCallback.Stub() {
                override fun onSuccess(
                    value: Int,
                    hasValue: Boolean,
                ) = cont.resume(if (hasValue) value else null)

                override fun onError(error: RnsError?) = cont.fail(error)
            },
        )
    }

internal suspend fun awaitString(send: (IRnsStringCallback) -> Unit): String? =
    awaitCallback { cont ->
        send(
            object : IRnsStringCallback.Stub() {
                override fun onSuccess(result: String?) = cont.resume(result)

                override fun onError(error: RnsError?) = cont.fail(error)
            },
        )
    }

internal suspend fun awaitStringList(send: (IRnsStringListCallback) -> Unit): List<String> =
    awaitCallback { cont ->
        send(
            object : IRnsStringListCallback.Stub() {
                override fun onSuccess(result: List<String>?) = cont.resume(result.orEmpty())

                override fun onError(error: RnsError?) = cont.fail(error)
            },
        )
    }

internal suspend fun awaitBytes(send: (IRnsByteArrayCallback) -> Unit): ByteArray? =
    awaitCallback { cont ->
        send(
            object : IRnsByteArrayCallback.Stub() {
                override fun onSuccess(result: ByteArray?) = cont.resume(result)

                override fun onError(error: RnsError?) = cont.fail(error)
            },
        )
    }

/**
 * The values of one binder observer. On every connected remote a callback made by [callback]
 * is registered, and unregistered when collection stops or the remote is replaced.
 */
@OptIn(ExperimentalCoroutinesApi::class)
internal fun <R : Any, CB, T> StateFlow<R?>.observe(
    callback: (ProducerScope<T>) -> CB,
    register: R.(CB) -> Unit,
    unregister: R.(CB) -> Unit,
): Flow<T> =
    filterNotNull().flatMapLatest { remote ->
        callbackFlow {
            val cb = callback(this)
            try {
                remote.register(cb)
            } catch (e: RemoteException) {
                Log.w(TAG, "observer registration failed; :reticulum backend dead", e)
                close()
                return@callbackFlow
            }
            awaitClose { runCatching { remote.unregister(cb) } }
        }
    }

/** Runs a throwing client call as a Result, letting cancellation through. */
internal suspend fun <T> runCatchingRns(call: suspend () -> T): Result<T> =
    try {
        Result.success(call())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }
