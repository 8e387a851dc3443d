package network.columba.app

import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.viewmodel.SharedImageViewModel
import network.columba.app.viewmodel.SharedTextViewModel

/**
 * Collects NavController back stack entries and manages pending share lifecycle.
 *
 * When leaving Chats or Contacts (top-level navigation), clears unassigned shares so they don't
 * persist across unrelated navigation.
 */
class LastRouteCollector(
    private val sharedTextViewModel: SharedTextViewModel,
    private val sharedImageViewModel: SharedImageViewModel,
    private val lastRoute: MutableState<String?>,
) : FlowCollector<NavBackStackEntry> {
    override suspend fun emit(value: NavBackStackEntry) {
        val newRoute = value.destination.route
        val wasInChatsOrContacts =
            lastRoute.value == Screen.Chats.route ||
                lastRoute.value == Screen.Contacts.route
        val isNowInChatsOrContacts =
            newRoute == Screen.Chats.route ||
                newRoute == Screen.Contacts.route
        // Clears only on the transition out of Chats or Contacts. Switching between the two, or
        // moving among other screens, keeps the pending shares.
        if (wasInChatsOrContacts && !isNowInChatsOrContacts) {
            // Clear unassigned shared text and images when navigating away from top-level screens
            sharedTextViewModel.clearIfUnassigned()
            sharedImageViewModel.clearIfUnassigned()
        }
        // Updated after the comparison so the check above always sees the previous route; a null
        // route counts as outside Chats and Contacts.
        lastRoute.value = newRoute
    }
}
