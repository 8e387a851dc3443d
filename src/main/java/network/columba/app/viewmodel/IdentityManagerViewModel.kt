package network.columba.app.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import network.columba.app.data.crypto.IdentityKeyProvider
import network.columba.app.data.repository.IdentityRepository
import network.columba.app.rns.api.RnsCore
import network.columba.app.service.InterfaceConfigManager

/**
 * Backs the identity manager: create, import, export, rename, switch and delete identities.
 * No screen of the tree calls it yet, so it holds only its dependencies.
 */
@HiltViewModel
class IdentityManagerViewModel
    @Inject
    constructor(
        @param:ApplicationContext private val context: Context,
        private val identityRepository: IdentityRepository,
        private val identityKeyProvider: IdentityKeyProvider,
        private val rnsCore: RnsCore,
        private val interfaceConfigManager: InterfaceConfigManager,
    ) : ViewModel()
