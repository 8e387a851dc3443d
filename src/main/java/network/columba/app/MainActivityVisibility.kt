package network.columba.app

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Whether MainActivity is on screen; an incoming call is shown in the app then rather than as a
 * notification.
 */
@Singleton
class MainActivityVisibility
    @Inject
    constructor() {
        private val _isVisible = MutableStateFlow(false)
        val isVisible: StateFlow<Boolean> = _isVisible.asStateFlow()

        fun setVisible(visible: Boolean) {
            _isVisible.value = visible
        }
    }
