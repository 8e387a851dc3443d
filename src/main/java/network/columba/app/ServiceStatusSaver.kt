/*
 * Persists one service status string as the last network status through the application's service
 * settings accessor.
 */
package network.columba.app

import kotlinx.coroutines.CoroutineScope

internal class ServiceStatusSaver(
    private val application: ColumbaApplication,
    private val serviceStatus: String,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        application.serviceSettingsAccessor.saveLastNetworkStatus(serviceStatus)
    }
}
