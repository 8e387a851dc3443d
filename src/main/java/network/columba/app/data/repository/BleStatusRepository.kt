package network.columba.app.data.repository

import android.bluetooth.BluetoothManager
import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import network.columba.app.rns.api.RnsTransportAdmin

/**
 * The state of the BLE mesh: the phone's Bluetooth switch and the peer connections the network
 * stack reports.
 */
@Singleton
class BleStatusRepository
    @Inject
    constructor(
        private val context: Context,
        private val transportAdmin: RnsTransportAdmin,
    ) {
        /** The connection details as the stack reports them: the current ones first, then each change. */
        val connectionDetails: Flow<String> =
            flow {
                emit(transportAdmin.getBleConnectionDetails())
                emitAll(transportAdmin.bleConnectionsFlow)
            }

        fun isBluetoothEnabled(): Boolean = context.getSystemService(BluetoothManager::class.java)?.adapter?.isEnabled == true
    }
