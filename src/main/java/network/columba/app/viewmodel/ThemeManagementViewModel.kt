/*
 * Exposes the stored custom themes as a StateFlow and deletes them by id in the view model's
 * scope. The list starts empty until the repository's flow first emits. The upstream flow stays
 * collected for 5 seconds after the last subscriber leaves, so a short configuration change does
 * not restart it.
 */
package network.columba.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import network.columba.app.data.repository.CustomThemeData
import network.columba.app.data.repository.CustomThemeRepository

/**
 * Backs the custom-theme list screen: the stored themes and their deletion.
 */
@HiltViewModel
class ThemeManagementViewModel
    @Inject
    constructor(
        private val customThemeRepository: CustomThemeRepository,
    ) : ViewModel() {
        val themes: StateFlow<List<CustomThemeData>> =
            customThemeRepository
                .getAllThemes()
                .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

        // Returns at once; the deletion runs in viewModelScope and is cancelled if the view model
        // is cleared first.
        fun deleteTheme(id: Long) {
            viewModelScope.launch { customThemeRepository.deleteTheme(id) }
        }
    }
