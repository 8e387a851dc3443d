package network.columba.app.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import network.columba.app.data.repository.CustomThemeRepository
import network.columba.app.repository.SettingsRepository

/**
 * Backs the custom-theme editor; the theme id comes from the navigation arguments.
 * No screen of the tree calls it yet, so it holds only its dependencies.
 */
@HiltViewModel
class ThemeEditorViewModel
    @Inject
    constructor(
        private val customThemeRepository: CustomThemeRepository,
        private val settingsRepository: SettingsRepository,
        private val savedStateHandle: SavedStateHandle,
    ) : ViewModel()
