/*
 * Keeps the running stack's interfaces in line with the device's default network. start records
 * the current transport and registers a default-network callback, and each event from it launches
 * onTransportMaybeChanged on the caller's scope. That method takes a fresh snapshot and compares
 * it with lastTransport under a mutex. When the transport has changed and some enabled interface
 * is restricted, it hands the filtered list to reloadInterfaces. stop unregisters the callback so
 * that start can register again.
 */
package network.columba.app.service.manager

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import network.columba.app.repository.InterfaceRepository
import network.columba.app.rns.api.RnsTransportAdmin
import network.columba.app.rns.api.model.NetworkRestriction
import network.columba.app.rns.host.manager.NetworkTransport
import network.columba.app.rns.host.manager.filterByTransport

/**
 * Watches which network the device is on and, when it changes, reloads the enabled interfaces
 * that the new network allows (see [filterByTransport]).
 */
@Singleton
class InterfaceTransportObserver
    @Inject
    constructor(
        @ApplicationContext private val context: Context,
        private val interfaceRepository: InterfaceRepository,
        private val transportAdmin: RnsTransportAdmin,
    ) {
        // The transport last applied; each new snapshot is compared with it, so repeated events
        // for the same network cause no reload.
        private var lastTransport: NetworkTransport? = null
        private var callback: ConnectivityManager.NetworkCallback? = null
        private val reloadLock = Mutex()

        private val connectivity: ConnectivityManager?
            get() = context.getSystemService(ConnectivityManager::class.java)

        /** The transport of the active network now, or null without one. */
        fun snapshotTransport(): NetworkTransport? {
            val manager = connectivity ?: return null
            val caps = manager.getNetworkCapabilities(manager.activeNetwork ?: return null) ?: return null
            return when {
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkTransport.WIFI
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkTransport.CELLULAR
                else -> NetworkTransport.OTHER
            }
        }

        /** Starts listening for network changes; each change is applied on [scope]. */
        fun start(scope: CoroutineScope) {
            // callback doubles as the started flag, so a second start registers nothing.
            if (callback != null) return
            // Recorded before registering, because Android reports the current default network to
            // a new callback right away; that first event then matches and is ignored.
            lastTransport = snapshotTransport()
            val cb =
                object : ConnectivityManager.NetworkCallback() {
                    override fun onCapabilitiesChanged(
                        network: Network,
                        networkCapabilities: NetworkCapabilities,
                    ) {
                        // Callbacks arrive on a ConnectivityManager thread and fire on any
                        // capability change, not just a transport switch, so the work moves onto
                        // scope and is filtered there.
                        scope.launch { onTransportMaybeChanged() }
                    }

                    override fun onLost(network: Network) {
                        scope.launch { onTransportMaybeChanged() }
                    }
                }
            connectivity?.registerDefaultNetworkCallback(cb)
            callback = cb
        }

        fun stop() {
            callback?.let { connectivity?.unregisterNetworkCallback(it) }
            callback = null
        }

        /** Reloads the interfaces when the transport differs from the last one applied. */
        suspend fun onTransportMaybeChanged(): Unit = reloadLock.withLock {
            val transport = snapshotTransport()
            // Because this runs under reloadLock, only the first of two events launched together
            // sees the change and reloads; returning here also releases the lock.
            if (transport == lastTransport) return
            // Updated before the reload, so a failed reload is not attempted again until the
            // transport changes once more.
            lastTransport = transport
            val enabled = interfaceRepository.getEnabledInterfaces().first()
            // Only a change that touches a restricted interface needs the stack reloaded.
            if (enabled.none { it.networkRestriction != NetworkRestriction.ANY }) return
            Log.i(TAG, "Network transport is now $transport; reloading interfaces")
            try {
                transportAdmin.reloadInterfaces(filterByTransport(enabled, transport))
            } catch (e: kotlinx.coroutines.CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.w(TAG, "Reloading interfaces for $transport failed", e)
            }
        }

        private companion object {
            const val TAG = "InterfaceTransportObserver"
        }
    }
