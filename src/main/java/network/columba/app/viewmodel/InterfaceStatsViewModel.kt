package network.columba.app.viewmodel

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import network.columba.app.repository.InterfaceRepository
import network.columba.app.rns.api.RnsTransportAdmin
import network.columba.app.service.InterfaceConfigManager

/**
 * Backs the statistics screen of one interface, named in the navigation arguments.
 * No screen of the tree calls it yet, so it holds only its dependencies.
 */
@HiltViewModel
class InterfaceStatsViewModel
    @Inject
    constructor(
        private val savedStateHandle: SavedStateHandle,
        private val interfaceRepository: InterfaceRepository,
        private val transportAdmin: RnsTransportAdmin,
        private val configManager: InterfaceConfigManager,
        @param:ApplicationContext private val context: Context,
    ) : ViewModel()
