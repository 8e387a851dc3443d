package network.columba.app.rns.ipc.server

import android.os.IBinder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import network.columba.app.rns.ipc.callback.IRnsStringEventCallback

// Fans out each String from the upstream flow to the registered string event callbacks.
fun stringHub(scope: CoroutineScope, upstream: () -> Flow<String>) =
    ObserverHub<String, IRnsStringEventCallback>(scope, upstream, IRnsStringEventCallback::asBinder) { cb, v -> cb.onString(v) }
