package network.columba.app.viewmodel

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.rns.api.model.NetworkStatus

/**
 * FlowCollector that re-loads the discovered interface list whenever the network reaches READY status.
 */
internal class ReadyStatusCollector(
    private val model: DiscoveredInterfacesViewModel,
) : FlowCollector<NetworkStatus> {
    /**
     * Every value received triggers a reload whatever its status, so filtering to READY must
     * happen upstream, as ReadyNetworkStatusFlow does.
     */
    override suspend fun emit(value: NetworkStatus) {
        Log.d("DiscoveredIfacesVM", "networkStatus → READY, re-loading discovery state")
        model.loadDiscoveredInterfaces()
    }
}
