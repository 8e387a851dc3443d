package network.columba.app.viewmodel

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import network.columba.app.data.repository.BleStatusRepository
import network.columba.app.repository.InterfaceRepository
import network.columba.app.rns.api.RnsBackend
import network.columba.app.rns.api.RnsTransportAdmin
import network.columba.app.service.InterfaceConfigManager
import network.columba.app.service.manager.InterfaceTransportObserver

/**
 * Backs the list of configured network interfaces.
 * No screen of the tree calls it yet, so it holds only its dependencies.
 */
@HiltViewModel
class InterfaceManagementViewModel
    @Inject
    constructor(
        private val interfaceRepository: InterfaceRepository,
        private val configManager: InterfaceConfigManager,
        private val bleStatusRepository: BleStatusRepository,
        private val transportAdmin: RnsTransportAdmin,
        private val transportObserver: InterfaceTransportObserver,
        private val rnsBackend: RnsBackend,
    ) : ViewModel()
