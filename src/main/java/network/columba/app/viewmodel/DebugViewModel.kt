package network.columba.app.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import network.columba.app.data.repository.IdentityRepository
import network.columba.app.di.IoDispatcher
import network.columba.app.repository.InterfaceRepository
import network.columba.app.repository.SettingsRepository
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.api.RnsLxmf
import network.columba.app.rns.api.RnsTransportAdmin
import network.columba.app.service.InterfaceConfigManager

/**
 * Backs the network status screen: interfaces, test announce, service restart.
 * No screen of the tree calls it yet, so it holds only its dependencies.
 */
@HiltViewModel
class DebugViewModel
    @Inject
    constructor(
        @param:ApplicationContext private val context: Context,
        private val rnsCore: RnsCore,
        private val rnsLxmf: RnsLxmf,
        private val rnsTransportAdmin: RnsTransportAdmin,
        private val settingsRepository: SettingsRepository,
        private val identityRepository: IdentityRepository,
        private val interfaceConfigManager: InterfaceConfigManager,
        private val interfaceRepository: InterfaceRepository,
        @param:IoDispatcher private val ioDispatcher: CoroutineDispatcher,
    ) : ViewModel()
