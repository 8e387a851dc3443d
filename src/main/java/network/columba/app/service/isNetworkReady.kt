/*
 * Treats the network as ready only when the status is READY; any other status yields false.
 */
package network.columba.app.service

import network.columba.app.rns.api.model.NetworkStatus

internal suspend fun isNetworkReady(status: NetworkStatus): Boolean {
    return status is NetworkStatus.READY
}
