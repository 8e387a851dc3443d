package network.columba.app.viewmodel

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import network.columba.app.data.repository.CustomThemeRepository

/**
 * Backs the custom-theme list screen.
 * No screen of the tree calls it yet, so it holds only its dependencies.
 */
@HiltViewModel
class ThemeManagementViewModel
    @Inject
    constructor(
        private val customThemeRepository: CustomThemeRepository,
    ) : ViewModel()
