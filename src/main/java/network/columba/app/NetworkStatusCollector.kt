/*
 * Handles each emitted network status by turning it into a service status string. It saves that
 * string on the IO dispatcher, then updates the service notification with the same text.
 */
package network.columba.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.rns.api.model.NetworkStatus

internal class NetworkStatusCollector(
    private val application: ColumbaApplication,
) : FlowCollector<NetworkStatus> {
    override suspend fun emit(value: NetworkStatus) {
        val serviceStatus = application.networkStatusToServiceString(value)
        // withContext suspends until the save returns, so the notification updates only after
        // saving.
        withContext(Dispatchers.IO) {
            ServiceStatusSaver(application, serviceStatus).invoke(this)
        }
        application.updateServiceNotification(serviceStatus)
    }
}
