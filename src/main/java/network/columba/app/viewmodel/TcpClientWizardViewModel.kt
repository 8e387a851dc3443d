package network.columba.app.viewmodel

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import network.columba.app.repository.InterfaceRepository
import network.columba.app.service.InterfaceConfigManager

/**
 * Backs the wizard that adds a TCP client interface.
 * No screen of the tree calls it yet, so it holds only its dependencies.
 */
@HiltViewModel
class TcpClientWizardViewModel
    @Inject
    constructor(
        private val interfaceRepository: InterfaceRepository,
        private val configManager: InterfaceConfigManager,
    ) : ViewModel()
