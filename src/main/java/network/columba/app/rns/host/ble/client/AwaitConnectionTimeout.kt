package network.columba.app.rns.host.ble.client

import kotlinx.coroutines.delay

internal suspend fun awaitConnectionTimeout(
  client: BleGattClient,
  address: String,
) {
  // Reports a timeout if the connection attempt is still running after 30 seconds
  delay(30_000L)
  // Cancelling this coroutine during the delay stops the timeout report, because delay is
  // cancellable.
  client.handleConnectionTimeout(address)
}
