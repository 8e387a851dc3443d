package network.columba.app.rns.host.ble.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Shared dispatchers for BLE operations.
 */
object BleDispatchers {
    /**
     * Dispatcher for BLE operations. Uses IO dispatcher limited to 1 thread
     * to serialize BLE operations.
     */
    val ble: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(1)
}
