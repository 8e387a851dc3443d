package network.columba.app.viewmodel

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import network.columba.app.data.repository.BleStatusRepository

/**
 * Backs the BLE connection status screen.
 * No screen of the tree calls it yet, so it holds only its dependencies.
 */
@HiltViewModel
class BleConnectionsViewModel
    @Inject
    constructor(
        private val bleStatusRepository: BleStatusRepository,
    ) : ViewModel()
