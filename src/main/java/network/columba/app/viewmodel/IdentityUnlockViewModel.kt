package network.columba.app.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import network.columba.app.data.repository.IdentityRepository
import network.columba.app.repository.SettingsRepository
import network.columba.app.rns.api.RnsCore

/**
 * Backs the screen that restores the identity after a reinstall.
 * No screen of the tree calls it yet, so it holds only its dependencies.
 */
@HiltViewModel
class IdentityUnlockViewModel
    @Inject
    constructor(
        @param:ApplicationContext private val context: Context,
        private val identityRepository: IdentityRepository,
        private val settingsRepository: SettingsRepository,
        private val rnsCore: RnsCore,
    ) : ViewModel()
